/*
 * Holds process-wide static state. The endpoint and page URLs are built from the server root, and
 * the local paths from the external storage root, at class initialisation. The working directories
 * are created when the class loads. The remaining fields are mutable statics that any screen can
 * read or overwrite: the login result, the role, flags, caches and location. Static initialisers
 * run in textual order, so the path fields exist before the directory block uses them.
 */
package com.pingan.eztpro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pingan.eztpro.dto.ProductDto;
import com.pingan.eztpro.dto.userdto.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态：服务器地址、接口地址、本地目录和登录后的用户信息
 */
public class AppState {

	/**
	 * 服务器根地址，只由系统属性 eztpro.server 决定（默认 http://127.0.0.1:8090），
	 * 下面所有接口地址都从它得出
	 */
	private static final String SERVER = System.getProperty("eztpro.server", "http://127.0.0.1:8090");

	/**
	 * Every URL below is concatenated from this value while the class initialises, so assigning
	 * Base_url later does not change any of them.
	 */
	public static String Base_url = SERVER + "/fc/";

	/** 通信报文 AES 密钥（与服务器一致） */
	public static String dataKey = "eztpro0123456789";

	/** 万里通 */
	public static String WANGLITONGkEY = "wanlitong0123456";
	public static String WANGLITONGAPPID = "eztpro";
	/**
	 * The .html entries are web pages served under the base; the .do entries are API calls.
	 */
	public static String WANGLITONGURL = Base_url + "wanlitong/index.html";
	public static String WANLITONGLIST = Base_url + "wanlitong/pointList.html";
	public static String WANGLITONGBINDFINISH = Base_url + "wanlitong/wanlitongBindFinishUrl.html";
	public static String WANGLITONG = Base_url + "do/app/wanlitong/bindMember.do";
	public static String WANLITONSCORE = Base_url + "do/app/wanlitong/queryScore.do";

	/** 接口地址 */
	public static String BANNERURL = Base_url + "do/app/banner/queryBannerList.do";
	/**
	 * All endpoints are under do/app except CHANGEPWD, DOWNLOAD_FILE and UPDATEIMAGEURL, which are
	 * under do/web.
	 */
	public static String CHANGEPWD = Base_url + "do/web/user/changePassword.do";
	public static String CHANGEROLE = Base_url + "do/app/user/changeRole.do";
	public static String CHANGEUERROLECODE = Base_url + "do/app/user/changeUserRoleCode.do";
	public static String CHANGEUSERTOSHOPSTATUS = Base_url + "do/app/user/changeUserToShopStatus.do";
	public static String CREATE_ACTIVITYS = Base_url + "do/app/activity/createActivity.do";
	public static String DOWNLOAD_FILE = Base_url + "do/web/file/downloadFile.do";
	public static String ESBQUERYCOMPANY = Base_url + "do/app/esb/esbQuerycompany.do";
	public static String ESBQUERYMO = Base_url + "do/app/esb/esbQueryMo.do";
	public static String FREEZEINNER = Base_url + "do/app/user/queryFreezeInner.do";
	public static String GETIMAGEURL = Base_url + "do/app/iobs/getImageUrl.do";
	public static String GETYUNTOKEN = Base_url + "do/app/iobs/getYunToken.do";
	public static String INQUIRYPRODUCT = Base_url + "do/app/product/inquiryProduct.do";
	public static String QRCODEDOWN = Base_url + "do/app/version/qrCodeDownload.do";
	public static String QUERYACTIVITYLIST = Base_url + "do/app/activity/queryActivityList.do";
	public static String QUERYCUSTOMERCODE = Base_url + "do/app/customer/queryCustomerSecrecyCode.do";
	public static String QUERYMSGPUSHPARAMS = Base_url + "do/app/message/queryMsgPushParams.do";
	public static String QUERYUSERROLECODE = Base_url + "do/app/user/queryUserRoleCode.do";
	public static String QUERYUSERSHOPBYID = Base_url + "do/app/shop/queryUserShopById.do";
	public static String ROLELIST = Base_url + "do/app/user/queryRoleList.do";
	public static String SAVESYSTELOG = Base_url + "do/app/statistics/saveSysteLog.do";
	public static String SEARCHACTIVITY = Base_url + "do/app/activity/queryActivityCalendar.do";
	public static String SEARCH_LIST = Base_url + "do/app/search/searchList.do";
	public static String SELECTUNDERLIST = Base_url + "do/app/activity/selectUnderList.do";
	public static String SHOWTEXTURL = Base_url + "do/app/witstorage/showText.do";
	public static String SSOLOGIN = Base_url + "do/app/esb/ssoLogin.do";
	public static String SUGGESTION = Base_url + "do/app/user/suggestion.do";
	public static String UNDERACTIVITY = Base_url + "do/app/activity/queryUnderActivity.do";
	public static String UNDERACTIVITYDAY = Base_url + "do/app/activity/queryUnderCalendarDays.do";
	public static String UNDERMEETING = Base_url + "do/app/activity/queryUnderMeeting.do";
	public static String UNIVERSALURL = Base_url + "do/app/ipad/flow/commonFlow.do";
	public static String UPDATEIMAGEURL = Base_url + "do/web/file/updateImageUrl.do";

	/** 本地目录 */
	public static String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/eztpro";
	/**
	 * Every local directory sits in an eztpro folder under the external storage root.
	 */
	public static String RESOURCE_USER_TEMP_PATH = STORAGE_PATH + "/temp";
	public static String RESOURCE_USER_DOWNLOAD_TEMP_PATH = STORAGE_PATH + "/download";
	public static String RESOURCE_USER_IMAGE_CACHE_PATH = STORAGE_PATH + "/imageCache";
	public static String RESOURCE_USER_IMAGE_TEMP_PATH = STORAGE_PATH + "/image";
	public static String RESOURCE_USER_WEBVIEW_TEMP_PATH = STORAGE_PATH + "/webview";
	/** 拍照的图片（PhotoPop 的 captureTemp.png），也是裁剪后的图片 */
	public static String RESOURCE_TEMP_PATH = RESOURCE_USER_IMAGE_CACHE_PATH + "/captureTemp.png";
	/** 选择的原图副本 */
	public static String RESOURCE_TEMP_PATH_BIG = RESOURCE_USER_TEMP_PATH + "/clip_big.png";

	static {
		// Runs once, when AppState is first used, and creates each directory along with any
		// missing parents. mkdirs returns false without throwing when a directory cannot be
		// created, and these calls do not check that result.
		new File(RESOURCE_USER_TEMP_PATH).mkdirs();
		new File(RESOURCE_USER_DOWNLOAD_TEMP_PATH).mkdirs();
		new File(RESOURCE_USER_IMAGE_CACHE_PATH).mkdirs();
		new File(RESOURCE_USER_IMAGE_TEMP_PATH).mkdirs();
		new File(RESOURCE_USER_WEBVIEW_TEMP_PATH).mkdirs();
	}

	/** 登录结果 */
	public static Result result = new Result();
	/** 当前角色 1 内部员工 2 外部用户 */
	public static String UserState = "";
	public static String isRealName;
	/**
	 * Starts at 0 and stays unchanged until other code assigns it.
	 */
	public static int isLoginPAIM = 0;

	/**
	 * These flags start false and last as long as the process, so a value set on one screen is
	 * still seen after that screen closes.
	 */
	public static boolean isreload = false;
	public static boolean isReloadFirstPage = false;
	public static boolean isGotoProjectList = false;
	public static boolean isUpdatePersonalCustomer = false;

	/** H5 选择页回传给原生页面的数据 */
	public static Map<String, Object> tempMap;
	/** H5 页面缓存数据 */
	public static Map<String, String> h5Cache = new HashMap<String, String>();
	/**
	 * Stays null until something assigns it.
	 */
	public static Bitmap headBitmap;
	/**
	 * Starts as an empty list rather than null.
	 */
	public static List<ProductDto> plist = new ArrayList<ProductDto>();
	/**
	 * Holds the Activity references put into it under their keys until they are removed.
	 */
	public static Map<String, Activity> fragmentMap = new HashMap<String, Activity>();
	public static int mUnreadCount = 0;
	/** 上传头像后回调的 JS 方法 */
	public static String CALL_BACK;

	/**
	 * The IP and location strings start null until they are assigned.
	 */
	public static String ip_address;
	public static String longitude;
	public static String latitude;
}
