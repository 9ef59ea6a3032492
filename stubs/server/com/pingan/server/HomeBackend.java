package com.pingan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * home screens, the bridge's page-host calls, messages and push, added to AppBackend. In memory; it answers from what it was sent.
 * <p>
 * A test tells it, through the Java API below, what the backend would hold for a user (the home
 * menus granted, a frozen account, the shop, banners, pending projects, messages); the endpoints
 * answer from that and keep what the app sends (the role switched to, messages read).
 */
public class HomeBackend {
    private final AppBackend app;

    /** One message to a user, in one role's message centre. */
    public static class Msg {
        public final String id;
        final String phone;
        /** "1" internal / "2" outside: the message centre it shows in */
        final String role;
        final String type;
        final String typeStr;
        final String title;
        final String body;
        /** page under app/html/ (or manhourReturn/phoneMeeting), opened when the message is tapped or pushed */
        final String skipUrl;
        final String actionType;
        final String date;
        public boolean read;

        Msg(String id, String phone, String role, String type, String typeStr, String title, String body,
                String skipUrl, String actionType, String date) {
            this.id = id;
            this.phone = phone;
            this.role = role;
            this.type = type;
            this.typeStr = typeStr;
            this.title = title;
            this.body = body;
            this.skipUrl = skipUrl;
            this.actionType = actionType;
            this.date = date;
        }
    }

    /** phone -> home menu codes granted, in the order given */
    private final Map<String, List<String>> menus = new HashMap<>();
    /** phone -> menu code -> extra info of that menu (menuListOtherInfo) */
    private final Map<String, JSONObject> menuInfo = new HashMap<>();
    private final Map<String, Boolean> frozen = new HashMap<>();
    /** phone -> {shopId, shopState} */
    private final Map<String, JSONObject> shops = new HashMap<>();
    /** phone -> has customers to look after (hasFavor) */
    private final Map<String, Boolean> customers = new HashMap<>();
    private final Map<String, Integer> pendingProjects = new HashMap<>();
    /** "<userRoleCode>/<bannerAdsType or empty>" -> banners */
    private final Map<String, JSONArray> banners = new HashMap<>();
    /** phone -> the role the user now acts in ("1"/"2"), once switched */
    private final Map<String, String> actingRole = new HashMap<>();
    private final Map<String, Msg> messages = new LinkedHashMap<>();
    /** message id -> the pushed content or ad it carries: {id, title, status, content} */
    private final Map<String, JSONObject> webOperators = new HashMap<>();
    private int nextMessageId = 1;

    public HomeBackend(AppBackend app) {
        this.app = app;
        app.register("do/app/user/queryRoleList.do", (req, user) -> roleList(user));
        app.register("do/app/user/queryFreezeInner.do", (req, user) -> freezeInner(user));
        app.register("do/app/shop/queryUserShopById.do", (req, user) -> shop(user));
        app.register("do/app/banner/queryBannerList.do", (req, user) -> bannerList(req, user));
        app.register("do/app/ipad/flow/commonFlow.do", (req, user) -> commonFlow(req, user));
        app.register("do/app/user/changeRole.do", (req, user) -> changeRole(req, user));
        app.register("do/app/user/changeUserRoleCode.do", (req, user) -> changeRole(req, user));
        app.register("do/app/user/queryUserRoleCode.do", (req, user) -> userRole(user));
        app.register("do/app/message/listSystemMessage.do", (req, user) -> systemMessages(req, user));
        app.register("do/app/list/listMessage.do", (req, user) -> messageList(req, user));
        app.register("do/app/message/insertHaveReadMsg.do", (req, user) -> haveRead(req, user));
        app.register("do/app/message/queryMsgPushParams.do", (req, user) -> pushParams(req, user));
        app.register("do/app/message/listWebOperatorMessage.do", (req, user) -> webOperator(req, user));
    }

    // ---------------------------------------------------------------- Java API for tests

    /** The home menus (menuCode_role_...) granted to the user, in the order given. */
    public synchronized void grantMenus(String phone, String... menuCodes) {
        List<String> list = new ArrayList<>();
        for (String code : menuCodes) {
            list.add(code);
        }
        menus.put(phone, list);
    }

    /** Extra info of one granted menu (e.g. the work-time rights of menuCode_role_GSGL). */
    public synchronized void menuInfo(String phone, String menuCode, JSONObject info) throws Exception {
        JSONObject all = menuInfo.get(phone);
        if (all == null) {
            all = new JSONObject();
            menuInfo.put(phone, all);
        }
        all.put(menuCode, info);
    }

    /** A frozen internal account may not open the menus the app marks as frozen ones. */
    public synchronized void freeze(String phone, boolean isFrozen) {
        frozen.put(phone, isFrozen);
    }

    public synchronized void shop(String phone, String shopId, String shopState) throws Exception {
        shops.put(phone, new JSONObject().put("shopId", shopId).put("shopState", shopState));
    }

    public synchronized void hasCustomers(String phone, boolean has) {
        customers.put(phone, has);
    }

    /** Projects waiting for the user (the home's project badge). */
    public synchronized void pendingProjects(String phone, int count) {
        pendingProjects.put(phone, count);
    }

    /** Publishes a banner (bannerName, bannerImg, bannerUrl, idBanner, ...) to users of a role; adsType "popupad" for the pop-up ad, null for the home carousel. */
    public synchronized void addBanner(String roleCode, String adsType, JSONObject banner) {
        String key = roleCode + "/" + (adsType == null ? "" : adsType);
        JSONArray list = banners.get(key);
        if (list == null) {
            list = new JSONArray();
            banners.put(key, list);
        }
        list.put(banner);
    }

    /** Adds an unread message for the user in the role's message centre; returns its id. */
    public synchronized String addMessage(String phone, String role, String type, String typeStr, String title,
            String body, String skipUrl, String actionType) {
        String id = "M" + nextMessageId++;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        messages.put(id, new Msg(id, phone, role, type, typeStr, title, body, skipUrl, actionType, date));
        return id;
    }

    /**
     * The content (a "content_list" message) or ad (a "banner_list" message) a pushed message
     * carries. status: for content "true" published; for an ad "true" deleted.
     */
    public synchronized void webOperator(String msgId, String id, String title, String status, String content) throws Exception {
        webOperators.put(msgId, new JSONObject().put("id", id).put("title", title).put("status", status)
                .put("content", content));
    }

    public synchronized Msg message(String id) {
        return messages.get(id);
    }

    /** The role the user acts in now ("1"/"2"): the last one switched to, else the account's own. */
    public synchronized String roleOf(String phone) {
        String role = actingRole.get(phone);
        return role != null ? role : app.account(phone).roleCode;
    }

    public synchronized void reset() {
        menus.clear();
        menuInfo.clear();
        frozen.clear();
        shops.clear();
        customers.clear();
        pendingProjects.clear();
        banners.clear();
        actingRole.clear();
        messages.clear();
        webOperators.clear();
        nextMessageId = 1;
    }

    // ---------------------------------------------------------------- endpoints

    private static JSONObject refused() {
        return AppBackend.answer("001", "登录已失效，请重新登录", null);
    }

    private synchronized JSONObject roleList(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONArray codes = new JSONArray();
        List<String> granted = menus.get(user.phone);
        if (granted != null) {
            for (String code : granted) {
                codes.put(code);
            }
        }
        JSONObject info = menuInfo.get(user.phone);
        return AppBackend.answer("000", "成功", new JSONObject().put("menuList", codes)
                .put("menuListOtherInfo", info == null ? new JSONObject() : info));
    }

    private synchronized JSONObject freezeInner(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        return AppBackend.answer("000", "成功",
                new JSONObject().put("freezeFlag", Boolean.TRUE.equals(frozen.get(user.phone)) ? "Y" : "N"));
    }

    private synchronized JSONObject shop(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONObject shop = shops.get(user.phone);
        JSONObject roleBody = new JSONObject().put("hasFavor", Boolean.TRUE.equals(customers.get(user.phone)) ? "Y" : "N")
                .put("resultFlag", true);
        return AppBackend.answer("000", "成功", new JSONObject()
                .put("shopInfo", shop == null ? new JSONObject() : shop)
                .put("roleMap", new JSONObject().put("role", "menuCode_role_KHGL").put("body", roleBody)));
    }

    private synchronized JSONObject bannerList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONArray list = banners.get(req.optString("userRoleCode") + "/" + req.optString("bannerAdsType", ""));
        return AppBackend.answer("000", "成功", new JSONObject().put("bannerShowList", list == null ? new JSONArray() : list));
    }

    /**
     * The flow calls: QUERY_PENDING_OPTY_LIST_PHONE (pendCount); QUERY_ALL_UNDER_NAME (underNameList:
     * this part holds no customers, so none); any other flow (page statistics) is taken and answered empty.
     */
    private synchronized JSONObject commonFlow(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String flow = req.optString("url");
        if ("QUERY_PENDING_OPTY_LIST_PHONE".equals(flow)) {
            Integer count = pendingProjects.get(user.phone);
            return AppBackend.answer("000", "成功", new JSONObject().put("pendCount", String.valueOf(count == null ? 0 : count)));
        }
        if ("QUERY_ALL_UNDER_NAME".equals(flow)) {
            return AppBackend.answer("000", "成功", new JSONObject().put("underNameList", new JSONArray()));
        }
        return AppBackend.answer("000", "成功", new JSONObject());
    }

    /** An internal user may act as either role; an outside user only as an outside one. */
    private synchronized JSONObject changeRole(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String wanted = req.optString("userRoleCode");
        boolean ok = ("1".equals(wanted) || "2".equals(wanted)) && ("1".equals(user.roleCode) || wanted.equals(user.roleCode));
        if (ok) {
            actingRole.put(user.phone, wanted);
        }
        return AppBackend.answer("000", ok ? "成功" : "无权切换到该角色", new JSONObject().put("resultFlag", ok));
    }

    private synchronized JSONObject userRole(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("userRoleCode", roleOf(user.phone)));
    }

    /** One row a message type: its newest message and how many are unread. */
    private synchronized JSONObject systemMessages(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String role = req.optString("userRoleCode");
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        for (Msg m : messages.values()) {
            if (!m.phone.equals(user.phone) || !m.role.equals(role)) {
                continue;
            }
            JSONObject row = rows.get(m.type);
            if (row == null) {
                row = new JSONObject().put("msgType", m.type).put("msgTypeStr", m.typeStr).put("notReadCount", 0);
                rows.put(m.type, row);
            }
            row.put("lastMsgDate", m.date).put("lastMsgText", m.title);
            if (!m.read) {
                row.put("notReadCount", row.getInt("notReadCount") + 1);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : rows.values()) {
            list.put(row);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("systemMsgs", list));
    }

    /** The messages of one type (messageKind), newest first, page pageNumber of pageSize. */
    private synchronized JSONObject messageList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        List<Msg> found = new ArrayList<>();
        for (Msg m : messages.values()) {
            if (m.phone.equals(user.phone) && m.role.equals(req.optString("userRoleCode"))
                    && m.type.equals(req.optString("messageKind"))) {
                found.add(0, m);
            }
        }
        int size = Math.max(1, req.optInt("pageSize", 48));
        int from = (Math.max(1, req.optInt("pageNumber", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            Msg m = found.get(i);
            list.put(new JSONObject().put("idMessageInfo", m.id).put("messageTitle", m.title).put("messageBody", m.body)
                    .put("skipUrl", m.skipUrl).put("actionType", m.actionType).put("messageType", m.type)
                    .put("isRead", m.read ? "1" : "0").put("dateCreateStr", m.date));
        }
        return AppBackend.answer("000", "成功", list);
    }

    /**
     * Marks read: the message msgId (no session needed: the start marks a tapped notification's
     * message before it logs in); else every message of messageType in the userRoleCode centre;
     * else the whole centre. Answers the owner's unread counts left (inCount internal, outCount outside).
     */
    private synchronized JSONObject haveRead(JSONObject req, AppBackend.Account user) throws Exception {
        String msgId = req.optString("msgId");
        String phone = user != null ? user.phone : messages.containsKey(msgId) ? messages.get(msgId).phone : null;
        if (phone == null) {
            return refused();
        }
        String type = req.optString("messageType");
        String role = req.optString("userRoleCode");
        for (Msg m : messages.values()) {
            if (!m.phone.equals(phone)) {
                continue;
            }
            if (!msgId.isEmpty() ? m.id.equals(msgId) : m.role.equals(role) && (type.isEmpty() || m.type.equals(type))) {
                m.read = true;
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("inCount", unread(phone, "1"))
                .put("outCount", unread(phone, "2")));
    }

    private int unread(String phone, String role) {
        int n = 0;
        for (Msg m : messages.values()) {
            if (m.phone.equals(phone) && m.role.equals(role) && !m.read) {
                n++;
            }
        }
        return n;
    }

    /** What a pushed message (msgId) opens: its page, the role it is for, its type. */
    private synchronized JSONObject pushParams(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        Msg m = messages.get(req.optString("msgId"));
        if (m == null || !m.phone.equals(user.phone)) {
            return AppBackend.answer("001", "消息不存在", null);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("url", m.skipUrl)
                .put("messageUserRole", m.role).put("messageType", m.type));
    }

    /** The content (type "0") or ad (type "1") the user's pushed message idMsgPushLog carries. */
    private synchronized JSONObject webOperator(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        Msg m = messages.get(req.optString("idMsgPushLog"));
        JSONObject operator = webOperators.get(req.optString("idMsgPushLog"));
        String type = m == null ? null : "content_list".equals(m.type) ? "0" : "banner_list".equals(m.type) ? "1" : null;
        if (operator == null || type == null || !m.phone.equals(user.phone) || !req.optString("type").equals(type)) {
            return AppBackend.answer("001", "内容不存在", null);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("webOperator", new JSONObject(operator.toString())));
    }
}
