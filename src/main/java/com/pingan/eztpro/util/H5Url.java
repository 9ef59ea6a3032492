package com.pingan.eztpro.util;

/**
 * Holds page and data locations inside the app's private files directory, plus one remote https
 * page (HappyPA). CheckIndexUrl and CHECKPERSON point to the same page, and so do EprojectList and
 * PROJECT_MANAGER.
 */
public class H5Url {

	/** The app's own files directory, where fc_web.zip is unpacked. */
	private static final String FILES = com.pingan.eztpro.FcApplication2.getInstance().getFilesDir().getAbsolutePath() + "/";

	public static String BaseUrl1 = "file://" + FILES;

	/**
	 * The fields are public and not final, but each URL built from BaseUrl is fixed when the class
	 * loads. Reassigning BaseUrl later changes none of them.
	 */
	public static String BaseUrl = BaseUrl1 + "app/html/";

	/**
	 * This and the following paths are plain file paths, not URLs.
	 */
	public static String BaseImgUrl = FILES + "menuIcon/";

	public static String BaseRoleImgUrl = FILES + "roleIcon/";

	public static String BaseRoleBannerImgUrl = FILES;

	/**
	 * 菜单XML
	 */
	public static String BaseSlidingXml = FILES + "xmlData/menuList.xml";

	/**
	 * 合协议 XML
	 */
	public static String BASEXieYiXml = FILES + "xmlData/internalGuestAgreement.xml";

	/**
	 * 内部 访客 XML
	 */
	public static String BASEInsideMenuXml = FILES + "xmlData/roleList.xml";

	/**
	 * 角色 Banner XML
	 */
	public static String BASERoleBannerXml = FILES + "xmlData/roleBannerData.xml";

	/**
	 * 登录
	 */
	public static String LoginUrl = BaseUrl + "user/login.html";

	/**
	 * 主页 首页 页面 主页
	 */
	public static String FirstPageListUrl = BaseUrl + "list/firstPageList.html";

	/**
	 * 主页 首页 页面 门店管理
	 */
	public static String ShopManagIndexUrl = BaseUrl
			+ "list/shopManagIndex.html";

	/**
	 * 主页 首页 页面 门店审核
	 */
	public static String CheckIndexUrl = BaseUrl + "user/checkPerson.html";

	/**
	 * 主页 个人主页 页面
	 */
	public static String PersonalInformationUrl = BaseUrl
			+ "list/personalInformation.html";

	/**
	 * 项目列表 页面
	 */
	public static String ProjectListOuterUrl = BaseUrl
			+ "list/projectListOuter.html";

	/**
	 * 编辑 真实姓名
	 */
	public static String EditPersonNameUrl = BaseUrl
			+ "user/editPersonName.html";

	/**
	 * 主页 电子名片页 活动详情
	 */
	public static String ActivityDetail = BaseUrl
			+ "ecpub/activityDetail.html";

	/***
	 * 主页 电子名片页 看房会详情
	 */
	public static String MeetingDetail = BaseUrl + "ecpub/meetingDetail.html";

	/**
	 * 公客报备
	 */
	public static String FirstStep = BaseUrl + "list/takeTask_firstStep.html";

	/**
	 * 客户列表
	 */
	public static String CustomerList = BaseUrl + "list/customerList.html";

	/**
	 * 我的线索 列表 页面
	 */
	public static String Cluemanager = BaseUrl + "list/projectList.html";

	/**
	 * 我的线索 详情页面
	 */
	public static String ClueDetail = BaseUrl + "list/projectDetail.html";

	/**
	 * 电子名片 -- 项目详情
	 */
	public static String projectDetail = BaseUrl
			+ "ecpub/projectDetailManage.html";

	/**
	 * 主页 内部访客 页面 公告栏
	 */
	public static String BillBoardList = BaseUrl + "list/billBoardList.html";

	/**
	 * 我的页面门店管理
	 */
	public static String ShopManager = BaseUrl
			+ "user/queryShopManageInfo.html";

	/**
	 * 我的页面 产品上架
	 */
	public static String ProductShelves = BaseUrl
			+ "products/productShelves.html";

	/**
	 * 安心售
	 */
	public static String HappyPA = "https://ssl.partner.example/app/mobile/prd/mobile.html";

	/***
	 * 门店临时页面
	 */
	public static String storePage = BaseUrl + "list/storePage.html";

	/**
	 * 电子名片 -- 项目列表
	 */
	public static String EprojectList = BaseUrl + "ecpub/eProjectList.html";

	/**
	 * 个人业务审核页面 店员信息编辑修改 校验人信息-
	 */
	public static String CHECKPERSON = BaseUrl + "user/checkPerson.html";

	/**
	 * 本地错误页面
	 */
	public static String ErrorPage = BaseUrl1 + "app/js/common/netError.html";

	/**
	 * 内部访客校验UM码是否存在
	 */
	public static String CHECKUM = BaseUrl + "user/checkUM.html";

	/**
	 * 请选择客户 页面
	 */
	public static String CUSTOMER_LIST = BaseUrl
			+ "products/myCustomers.html";

	/**
	 * 选择房函姓名联系方式
	 */
	public static String CONTACT_LIST = BaseUrl
			+ "ecpub/choiceContacts.html";
	/**
	 * 选择负责人
     */
	public static String RESPONSIBLE_PERSION = BaseUrl
			+ "ecpub/choiceResponsiblePerson.html";

	/*
	 *承接人、陪访人
     */
	public static String ACCOMPANY_PERSION=BaseUrl
            + "ecpub/choiceAccompanyPerson.html";

	/**
	 * 访客详情
	 */
	public static String GUEST_LIST = BaseUrl
			+ "list/insideListDetails.html";

	/**
	 * 公客详情
	 */
	public static String COMPANY_LISTDETAILS = BaseUrl
			+ "list/companyListDetails.html";

	/**
	 * 项目管理器入口
	 */
	public static String PROJECT_MANAGER = BaseUrl
			+ "ecpub/eProjectList.html";

	/**
	 * 工时申报
	 */
	public static String WORKTIME_SUBMIT = BaseUrl
			+ "ecpub/dist/views/managementTime/workingHours.html";

	/**
	 * 审批流
	 */
	public static String WORKTIME_APPLY = BaseUrl
			+ "ecpub/dist/views/managementTime/approvalList.html";

}
