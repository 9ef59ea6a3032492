/*
 * Sends operation statistics to the server and defines the string constants that callers pass to
 * it. statistics builds one shared MyHttpFactory from the first Context it is given. It then packs
 * its six string arguments into a map and posts them from a new background thread, so the caller
 * neither waits for nor receives the result. The server's reply is only written to the debug log.
 * The nested classes group the values for operationName, objRange, objType and requestUrl; in
 * requestUrl, child labels join the parent label and their own segment with a hyphen.
 */
package com.pingan.eztpro.util;

import android.content.Context;
import android.util.Log;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.net.MyHttpFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 运营统计功能
 */
public class StatisticsUtil {
	/**
	 * Shared by every call and created once on first use, so it keeps the Context passed in that
	 * first call.
	 */
	private static MyHttpFactory factory;

	/**
	 * 发送统计消息
	 * 
	 * @param requestUrl
	 *            请求url
	 * @param currentWindowUrl
	 *            页面url
	 * @param objId
	 *            对象Id
	 * @param objType
	 *            对象类型
	 * @param objRange
	 *            数据范围
	 * @param operationName
	 *            操作名称
	 */
	public static void statistics(final String requestUrl, final String currentWindowUrl, final String objId, final String objType,
								  final String objRange, final String operationName, final Context context) {
		// This check runs on the caller's thread before the worker starts, so the worker always
		// finds a factory.
		if (factory == null) {
			factory = new MyHttpFactory(context);
		}
		// A new thread is started for each call and no handle is kept, so callers cannot wait for,
		// cancel or inspect the request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The keys must match the server's parameter names; HashMap accepts null, so a
				// null argument is put into the map unchanged.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("requestUrl", requestUrl);
				map.put("currentWindowUrl", currentWindowUrl);
				map.put("objId", objId);
				map.put("objType", objType);
				map.put("objRange", objRange);
				map.put("operationName", operationName);
				// The endpoint path is appended to AppState.Base_url, so changing that base
				// changes where statistics are sent.
				JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/statistics/operationDataStatistics.do", map);
				// The response is only logged; nothing is returned to the caller and a failed post
				// is not retried.
				Log.d("tttt", "统计结果:" + object);
			}
		}).start();
	}
	
	/**
	 * Values for the operationName argument; NAME_BROWSE is a plain token, while the other three
	 * are Chinese action labels.
	 */
	public static class operationName {
		public static final String NAME_BROWSE = "browse";
		public static final String NAME_SHENPI = "项目审批";
		public static final String NAME_TOUPIAO = "投票";
		public static final String NAME_YIJIAN = "出具意见";
	}
	
	/**
	 * Values for objRange, widening from a single object to an organisation area to everything.
	 */
	public static class obj_range {
		public static final String OBJ_RANGE_SINGLE = "single";
		public static final String OBJ_RANGE_ORG_AREA = "orgArea";
		public static final String OBJ_RANGE_ALL = "all";
	}

	/**
	 * Values for objType, one for each kind of business object that can be reported.
	 */
	public static class obj_type {
		public static final String OBJ_TYPE_ORG_CLIENT = "orgClient";
		public static final String OBJ_TYPE_PS_CLIENT = "psClient";
		public static final String OBJ_TYPE_OPTY = "opty";
		public static final String OBJ_TYPE_THINKTANK = "thinkTank";
		public static final String OBJ_TYPE_ACTIVITY = "activity";
	}

	/**
	 * Values for the requestUrl argument; despite the name they are page labels rather than
	 * addresses. A nested label repeats its parent's text and adds one segment after a hyphen.
	 */
	public static class requestUrl {
		/* 首页 */
		public static final String MAIN_PAGE = "首页";
		/* TT通用 */
		/* ----TT--------------------- */
		public static final String TT = "智库";
		/* ----TT----MR---- */
		public static final String TT_MR = "市场研究";
		/* ----TT----MR-----FI---- */
		public static final String TT_MR_FI = "市场研究-固定收益";
		/**
		 * Each FI child is TT_MR_FI's text plus "-" plus its own segment, so renaming the parent
		 * means editing every child by hand.
		 */
		public static final String TT_MR_FI_NEWS = "市场研究-固定收益-每日新闻";
		public static final String TT_MR_FI_MACRO = "市场研究-固定收益-宏观分析";
		public static final String TT_MR_FI_BOND_MARKET = "市场研究-固定收益-债券市场";
		public static final String TT_MR_FI_PRODUCT = "市场研究-固定收益-固收产品";
		/* ----TT----MR-----IN---- */
		public static final String TT_MR_IN = "市场研究-金融同业";
		public static final String TT_MR_IN_BRIEF = "市场研究-金融同业-信息简报";
		public static final String TT_MR_IN_ASSET_PRODUCT = "市场研究-金融同业-资管产品";
		/* ----TT----MR-----E---- */
		public static final String TT_MR_E = "市场研究-股权";
		public static final String TT_MR_E_MARKET_TREND = "市场研究-股权-市场动态";
		public static final String TT_MR_E_INDUSTRY_TREND = "市场研究-股权-行业动态";
		/* ----TT----PNR---- */
		public static final String TT_PNR = "政策法规";
		public static final String TT_PNR_PNR = "政策法规-政策法规";
		public static final String TT_PNR_INTERPRETATION = "政策法规-政策解读";
		public static final String TT_PNR_SYSTEM = "政策法规-内部制度";
		public static final String TT_PNR_NOTICE = "政策法规-通知公告";
		/* ----TT----IBW---- */
		public static final String TT_IBW = "投行项目战报";
		/* ----TT----PMO----- */
		public static final String PMO_COLUMN = "每日资讯-PMO专栏";

		/* 协同通用 */
		/* ----OPTY------------------ */
		public static final String OPTY = "项目";
		/* ----OPTY----WORKBENCH---- */
		public static final String OPTY_WORKBENCH = "内核工作台";
		/**
		 * The workbench children likewise start with OPTY_WORKBENCH's text; the server sees only
		 * the final strings, not the hierarchy.
		 */
		public static final String OPTY_WORKBENCH_QUERY = "内核工作台-项目查询";
		public static final String OPTY_WORKBENCH_PENDING = "内核工作台-待处理项目";
		public static final String OPTY_WORKBENCH_DISPOSED = "内核工作台-已处理项目";
		public static final String OPTY_WORKBENCH_MEETING = "内核工作台-内核会议";
		public static final String OPTY_WORKBENCH_DRAFT = "内核工作台-底稿管理";
		/* --------项目管理 ---------- */
		public static final String OPTY_MANAGER = "项目管理";
		public static final String OPTY_MANAGER_QUERY = "项目管理-项目管理";
		/* ----OPTY----MY---- */
		public static final String OPTY_MY = "我的项目";
		public static final String OPTY_MY_CREATE = "我的项目-新建项目商机";
		public static final String OPTY_MY_VIEW_PROGRESS = "我的项目-进展汇报";
		public static final String OPTY_MY_PERFORMANCE = "我的项目-绩效提奖";

		/* ----OPTY----UNDER---- */
		public static final String OPTY_UNDER = "下属项目";
		public static final String OPTY_UNDER_QUERY = "下属项目-项目检视";

		/* ----CLIENT----------------- */
		public static final String CLIENT = "客户";
		/* --------我的客户---------- */
		public static final String CLIENT_MY = "我的客户";
		public static final String CLIENT_MY_PS = "我的客户-个人客户";
		public static final String CLIENT_MY_ORG = "我的客户-企业客户";
		/* --------下属客户---------- */
		public static final String CLIENT_UNDER = "下属客户";
		public static final String CLIENT_UNDER_PS = "下属客户-个人客户";
		public static final String CLIENT_UNDER_ORG = "下属客户-企业客户";
		/* --------管理员客户---------- */
		public static final String CLIENT_MANAGER = "管理员客户";
		public static final String CLIENT_MANAGER_PS = "管理员客户-个人客户";
		public static final String CLIENT_MANAGER_ORG = "管理员客户-企业客户";



		/* 客户 */
		public static final String CLIENT_CREATE = "新建客户";
		/**
		 * These four creation-source labels have no parent prefix, unlike CLIENT_CREATE_PS and
		 * CLIENT_CREATE_ORG below them.
		 */
		public static final String CLIENT_CREATE_FROMMANUAL = "手动新增";
		public static final String CLIENT_CREATE_FROMCARD = "名片扫描新增";
		public static final String CLIENT_CREATE_FROMADDRESS = "通讯录新增";
		public static final String CLIENT_CREATE_FROMEDIT = "编辑";
		public static final String CLIENT_CREATE_PS = "新建客户-个人客户";
		public static final String CLIENT_CREATE_ORG = "新建客户-企业客户";

		public static final String CLIENT_DETAIL = "客户详情";
		/* 项目 */
		public static final String OPTY_DETAIL = "项目详情";
		/**
		 * The MERGER children carry the full product-manual prefix, and MERGER itself is declared
		 * after them.
		 */
		public static final String MERGER_ProductBrief = "产品手册-并购重组-产品简介";
		public static final String MERGER_TrainingMaterial = "产品手册-并购重组-培训案例";
		public static final String MERGER_ProductTemplate = "产品手册-并购重组-项目模板";
		public static final String MERGER = "产品手册-并购重组";

	}
}
