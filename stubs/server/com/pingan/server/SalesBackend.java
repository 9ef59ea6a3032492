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
 * products and orders, think-tank news, rankings and work time, added to AppBackend. In memory; it answers from what it was sent.
 * <p>
 * Orders: state "01" reserved, "02" reservation confirmed, "03" sale confirmed. The order lists
 * (prodOrderStatus "01" reservations, "02" placements, "03" sales) answer from them; a list's
 * confirmOrderCounts is the number of the product's confirmed orders.
 * Think tank: channel groups with child channels; articles belong to a child channel; each user
 * has his own channels. Work time: cycles shared by all users, one sheet per user and cycle.
 */
public class SalesBackend {
    /** Page size of the think-tank article lists (the app takes a shorter page as the last). */
    static final int ARTICLE_PAGE = 48;
    /** Articles a latest-news group shows. */
    static final int LATEST_PER_GROUP = 4;

    private static final JSONObject SIGN_IN = AppBackend.answer("001", "登录已失效，请重新登录", null);

    private final AppBackend app;
    /** products offered for clues: productCode, productName */
    private final List<JSONObject> offered = new ArrayList<>();
    /** capital sources: ID, NAME, PID, VAL */
    private final List<JSONObject> capitalSources = new ArrayList<>();
    /** order id -> order */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** channel groups: curRowId, curVal, childrenChannelList[rowId, name, val] */
    private final List<JSONObject> channelGroups = new ArrayList<>();
    /** phone -> my channels (MyChannel: empId, channelName, order, channelVal, channelId) */
    private final Map<String, List<JSONObject>> myChannels = new HashMap<>();
    /** articles, newest last: articleId, channelId, tiele/title, author, isHot, publishTiming, content, HTML_ADDRESS */
    private final List<JSONObject> articles = new ArrayList<>();
    /** identification ("0" rankings, "1" guests) -> entries */
    private final Map<String, List<JSONObject>> searchEntries = new HashMap<>();
    /** work-time cycles: periodId, periodTitle */
    private final List<JSONObject> cycles = new ArrayList<>();
    /** phone + "/" + periodId -> sheet: opeType, returnOption, returnSubject, taskTimeList */
    private final Map<String, JSONObject> sheets = new HashMap<>();
    /** projects a work-time row can name: optyId, optyName, accntId, accntName, taskTimeType */
    private final List<JSONObject> projects = new ArrayList<>();
    private int nextId = 1;

    public SalesBackend(AppBackend app) {
        this.app = app;
        app.register("do/app/product/inquiryProduct.do", (req, user) -> inquiryProduct(user));
        app.register("do/app/product/queryCapitalSourceAndCustomerProp.do", (req, user) -> capitalSources(user));
        app.register("do/app/order/commitProductOrder.do", this::commitOrder);
        app.register("do/app/order/queryProdOrderInfoList.do", this::orderList);
        app.register("do/app/order/orderConfirmReservation.do", this::confirmReservation);
        app.register("do/app/order/orderSalesConfirm.do", this::confirmSale);
        app.register("do/app/witstorage/channelSet.do", this::channelSet);
        app.register("do/app/witstorage/queryLatestNews.do", (req, user) -> latestNews(user));
        app.register("do/app/witstorage/queryLatestNewsArticleList.do", (req, user) -> latestArticles(user));
        app.register("do/app/witstorage/witstorageList.do", this::articleList);
        app.register("do/app/witstorage/showText.do", this::showText);
        app.register("do/app/search/searchList.do", this::search);
        app.register("do/app/manHour/queryManHourCycle.do", (req, user) -> cycles(user));
        app.register("do/app/manHour/queryManHourContent.do", this::sheet);
        app.register("do/app/manHour/saveOrCommitManHour.do", this::saveSheet);
        app.register("do/app/manHour/queryProjectOrCustomer.do", this::projects);
    }

    // ---------------------------------------------------------------- Java API for tests

    /** A product offered for clues (the "provide an opportunity" list). */
    public synchronized void addOfferedProduct(String productCode, String productName) throws Exception {
        offered.add(new JSONObject().put("productCode", productCode).put("productName", productName));
    }

    /** A capital source (the app keeps those whose NAME contains "INST_"). */
    public synchronized void addCapitalSource(String id, String name, String val) throws Exception {
        capitalSources.add(new JSONObject().put("ID", id).put("NAME", name).put("PID", "").put("VAL", val));
    }

    /** A reservation booked earlier (state "01"); returns its id. */
    public synchronized String addOrder(String prodId, String accountName, String amount, String rate, String manager) throws Exception {
        String id = "B" + nextId++;
        orders.put(id, new JSONObject().put("id", id).put("prodId", prodId).put("accountId", "")
                .put("accountName", accountName).put("reservationAmount", amount).put("intentionRate", rate)
                .put("salesManagerName", manager).put("dateAppointment", now()).put("state", "01"));
        return id;
    }

    /** The orders of a product, in booking order (fields as stored, state "01".."03"). */
    public synchronized List<JSONObject> orders(String prodId) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (o.optString("prodId").equals(prodId)) {
                list.add(new JSONObject(o.toString()));
            }
        }
        return list;
    }

    /** A think-tank channel group with its child channels, each given as {rowId, name, val}. */
    public synchronized void addChannelGroup(String curRowId, String curVal, String[]... children) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] c : children) {
            list.put(new JSONObject().put("rowId", c[0]).put("name", c[1]).put("val", c[2]));
        }
        channelGroups.add(new JSONObject().put("curRowId", curRowId).put("curVal", curVal).put("childrenChannelList", list));
    }

    /** The user's channels, by child channel rowId, in order. */
    public synchronized void setMyChannels(String phone, String... rowIds) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String rowId : rowIds) {
            list.add(myChannel(app.account(phone), child(rowId), list.size() + 1));
        }
        myChannels.put(phone, list);
    }

    /** The child-channel rowIds of the user's channels, in order. */
    public synchronized List<String> myChannels(String phone) {
        List<String> ids = new ArrayList<>();
        List<JSONObject> list = myChannels.get(phone);
        if (list != null) {
            for (JSONObject c : list) {
                ids.add(c.optString("channelId"));
            }
        }
        return ids;
    }

    /** Publishes an article in a child channel (newest last); htmlAddress may be null. Returns its id. */
    public synchronized String addArticle(String channelId, String title, String author, boolean hot, String content, String htmlAddress) throws Exception {
        String id = "A" + nextId++;
        articles.add(new JSONObject().put("articleId", id).put("channelId", channelId).put("title", title)
                .put("author", author).put("isHot", hot ? "1" : "0").put("publishTiming", now())
                .put("content", content).put("HTML_ADDRESS", htmlAddress == null ? "" : htmlAddress));
        return id;
    }

    /** A ranking ("0") or guest ("1") entry, as the app's ChartsDto reads it (userName, listName, organize, ...). */
    public synchronized void addSearchEntry(String identification, JSONObject entry) {
        List<JSONObject> list = searchEntries.get(identification);
        if (list == null) {
            list = new ArrayList<>();
            searchEntries.put(identification, list);
        }
        list.add(entry);
    }

    /** A work-time cycle (the first one added is the default). */
    public synchronized void addCycle(String periodId, String periodTitle) throws Exception {
        cycles.add(new JSONObject().put("periodId", periodId).put("periodTitle", periodTitle));
    }

    /** Rows the user has for a cycle, with its state ("save", "submit" or "return" with a reason). */
    public synchronized void putSheet(String phone, String periodId, String opeType, String returnOption, JSONArray rows) throws Exception {
        sheets.put(phone + "/" + periodId, new JSONObject().put("opeType", opeType)
                .put("returnOption", returnOption == null ? "" : returnOption).put("returnSubject", "")
                .put("taskTimeList", new JSONArray(rows.toString())));
    }

    /** The user's sheet for a cycle (opeType, returnOption, taskTimeList), or null. */
    public synchronized JSONObject sheetOf(String phone, String periodId) throws Exception {
        JSONObject s = sheets.get(phone + "/" + periodId);
        return s == null ? null : new JSONObject(s.toString());
    }

    /** A project a work-time row can name. */
    public synchronized void addProject(String optyId, String optyName, String accntId, String accntName, String taskTimeType) throws Exception {
        projects.add(new JSONObject().put("optyId", optyId).put("optyName", optyName).put("accntId", accntId)
                .put("accntName", accntName).put("taskTimeType", taskTimeType));
    }

    public synchronized void reset() {
        offered.clear();
        capitalSources.clear();
        orders.clear();
        channelGroups.clear();
        myChannels.clear();
        articles.clear();
        searchEntries.clear();
        cycles.clear();
        sheets.clear();
        projects.clear();
        nextId = 1;
    }

    // ---------------------------------------------------------------- products and orders

    private synchronized JSONObject inquiryProduct(AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("productList", new JSONArray(offered)));
    }

    private synchronized JSONObject capitalSources(AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("capitalSourceList", new JSONArray(capitalSources)));
    }

    /**
     * One order per row of orderInfo ({"orderInfo":[{reserVationAmount[, intentionRate]}]}); a bond
     * product's rows need a rate. Missing product, customer or amount: refused with "002".
     */
    private synchronized JSONObject commitOrder(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        boolean bond = "Y".equals(text(req, "isBondUnderwriting"));
        JSONArray rows;
        try {
            rows = new JSONObject(text(req, "orderInfo")).getJSONArray("orderInfo");
        } catch (Exception e) {
            rows = new JSONArray();
        }
        boolean complete = !text(req, "prodId").isEmpty() && !text(req, "accountId").isEmpty() && rows.length() > 0;
        for (int i = 0; complete && i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            complete = !text(row, "reserVationAmount").isEmpty() && (!bond || !text(row, "intentionRate").isEmpty());
        }
        if (!complete) {
            return AppBackend.answer("002", "预约信息不完整", null);
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String id = "B" + nextId++;
            orders.put(id, new JSONObject().put("id", id).put("prodId", text(req, "prodId"))
                    .put("accountId", text(req, "accountId")).put("accountName", text(req, "accountName"))
                    .put("custNeed", text(req, "custNeed")).put("prodType", text(req, "prodType"))
                    .put("clientProperty", text(req, "clientProperty")).put("sourcesFunding", text(req, "sourcesFunding"))
                    .put("reservationAmount", text(row, "reserVationAmount")).put("intentionRate", text(row, "intentionRate"))
                    .put("salesManagerName", user.userName != null ? user.userName : user.phone)
                    .put("dateAppointment", now()).put("state", "01"));
        }
        return AppBackend.answer("000", "预约成功", null);
    }

    /** prodOrderStatus "01": every order (confirmed ones read "已确认"); "02" and "03": the confirmed ones. */
    private synchronized JSONObject orderList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        String status = text(req, "prodOrderStatus");
        JSONArray list = new JSONArray();
        int confirmed = 0;
        for (JSONObject o : orders.values()) {
            if (!o.optString("prodId").equals(text(req, "productId"))) {
                continue;
            }
            String state = o.optString("state");
            if (!"01".equals(state)) {
                confirmed++;
            }
            JSONObject row = new JSONObject().put("prodBookingId", o.optString("id")).put("idProdBookAcc", o.optString("id"))
                    .put("accountName", o.optString("accountName")).put("reservationAmount", o.optString("reservationAmount"))
                    .put("salesManagerName", o.optString("salesManagerName")).put("dateAppointment", o.optString("dateAppointment"));
            if ("01".equals(status)) {
                list.put(row.put("intentionRate", o.optString("intentionRate")).put("orderStatus", "01".equals(state) ? "待确认" : "已确认"));
            } else if ("02".equals(status) && !"01".equals(state)) {
                list.put(row.put("intentionRate", o.optString("intentionRate")).put("orderStatus", state));
            } else if ("03".equals(status) && !"01".equals(state)) {
                list.put(row.put("INTENTION_RATE", o.optString("intentionRate")).put("orderStatus", state)
                        .put("purchaseAmount", o.optString("purchaseAmount")));
            }
        }
        JSONObject body = new JSONObject().put("confirmOrderCounts", String.valueOf(confirmed)).put("prodOrderList", list);
        return AppBackend.answer("000", "成功", new JSONObject().put("body", body));
    }

    /** bookId, revationMoney[, intentionRate]: a reserved order becomes confirmed (orderStatus "02"). */
    private synchronized JSONObject confirmReservation(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        JSONObject o = orders.get(text(req, "bookId"));
        if (o == null || !"01".equals(o.optString("state")) || text(req, "revationMoney").isEmpty()) {
            return AppBackend.answer("002", "订单不可确认", null);
        }
        o.put("reservationAmount", text(req, "revationMoney")).put("state", "02");
        if (req.has("intentionRate")) {
            o.put("intentionRate", text(req, "intentionRate"));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", new JSONObject().put("orderStatus", "02")));
    }

    /** idProdBookAcc, purchaseAmount: a confirmed reservation becomes a sale (confirmSaleStatus "success"). */
    private synchronized JSONObject confirmSale(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        JSONObject o = orders.get(text(req, "idProdBookAcc"));
        if (o == null || !"02".equals(o.optString("state")) || text(req, "purchaseAmount").isEmpty()) {
            return AppBackend.answer("000", "订单不可确认销售", new JSONObject().put("confirmSaleStatus", "fail"));
        }
        o.put("purchaseAmount", text(req, "purchaseAmount")).put("state", "03");
        return AppBackend.answer("000", "成功", new JSONObject().put("confirmSaleStatus", "success"));
    }

    // ---------------------------------------------------------------- think tank

    /**
     * Without channelData: the user's channels and every channel group. With channelData (array of
     * {channelId, channelName, channelVal, operation add/del, order}): the dels, then the adds in
     * order; an unknown channel is refused with "002".
     */
    private synchronized JSONObject channelSet(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        List<JSONObject> mine = myChannels.get(user.phone);
        if (mine == null) {
            mine = new ArrayList<>();
            myChannels.put(user.phone, mine);
        }
        if (req.has("channelData")) {
            Object data = req.get("channelData");
            JSONArray ops = data instanceof JSONArray ? (JSONArray) data : new JSONArray(String.valueOf(data));
            List<JSONObject> kept = new ArrayList<>(mine);
            List<JSONObject> added = new ArrayList<>();
            for (int i = 0; i < ops.length(); i++) {
                JSONObject op = ops.getJSONObject(i);
                String id = text(op, "channelId");
                if ("del".equals(text(op, "operation"))) {
                    for (int j = kept.size() - 1; j >= 0; j--) {
                        if (kept.get(j).optString("channelId").equals(id)) {
                            kept.remove(j);
                        }
                    }
                } else if ("add".equals(text(op, "operation"))) {
                    if (child(id) == null) {
                        return AppBackend.answer("002", "频道不存在", null);
                    }
                    added.add(op);
                }
            }
            for (JSONObject op : added) {
                kept.add(myChannel(user, child(text(op, "channelId")), kept.size() + 1));
            }
            mine.clear();
            mine.addAll(kept);
        }
        JSONObject body = new JSONObject().put("myChannelList", new JSONArray(mine))
                .put("thinkTankChannelList", new JSONArray(channelGroups));
        return AppBackend.answer("000", "成功", new JSONObject().put("body", body));
    }

    /** The newest article of the channels named PolicyInterpretation and NoticeAnnouncement. */
    private synchronized JSONObject latestNews(AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        JSONObject body = new JSONObject();
        JSONObject policy = newestNamed("PolicyInterpretation");
        JSONObject notice = newestNamed("NoticeAnnouncement");
        if (policy != null) {
            body.put("policyInterpretation", brief(policy).toString());
        }
        if (notice != null) {
            body.put("noticeAnnouncement", brief(notice).toString());
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", body));
    }

    /** One entry per channel group: its newest articles (at most LATEST_PER_GROUP). */
    private synchronized JSONObject latestArticles(AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : channelGroups) {
            List<String> ids = new ArrayList<>();
            JSONArray children = g.getJSONArray("childrenChannelList");
            for (int i = 0; i < children.length(); i++) {
                ids.add(children.getJSONObject(i).optString("rowId"));
            }
            JSONArray newest = new JSONArray();
            for (int i = articles.size() - 1; i >= 0 && newest.length() < LATEST_PER_GROUP; i--) {
                if (ids.contains(articles.get(i).optString("channelId"))) {
                    newest.put(brief(articles.get(i)));
                }
            }
            list.put(new JSONObject().put("rowId", g.optString("curRowId")).put("val", g.optString("curVal"))
                    .put("orgId", "").put("respNameList", "").put("marketreSearchArticlelist", newest));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", new JSONObject().put("latestNewsTitleList", list)));
    }

    /** channelId (or channelName: the channels of that name), pageNum from 1: newest first, ARTICLE_PAGE a page. */
    private synchronized JSONObject articleList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        List<String> ids = new ArrayList<>();
        if (req.has("channelName")) {
            for (JSONObject c : children()) {
                if (c.optString("name").equals(text(req, "channelName"))) {
                    ids.add(c.optString("rowId"));
                }
            }
        } else {
            ids.add(text(req, "channelId"));
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (ids.contains(articles.get(i).optString("channelId"))) {
                found.add(articles.get(i));
            }
        }
        int page = Math.max(1, req.optInt("pageNum", 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * ARTICLE_PAGE; i < found.size() && i < page * ARTICLE_PAGE; i++) {
            JSONObject a = found.get(i);
            list.put(new JSONObject().put("articleId", a.optString("articleId")).put("title", a.optString("title"))
                    .put("author", a.optString("author")).put("isHead", "N").put("isHot", a.optString("isHot"))
                    .put("isRead", "N").put("publishTiming", a.optString("publishTiming")));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", new JSONObject().put("thinkTankArticleList", list)));
    }

    /** articleId: the article's text (an empty list for an unknown one). */
    private synchronized JSONObject showText(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        JSONArray list = new JSONArray();
        for (JSONObject a : articles) {
            if (a.optString("articleId").equals(text(req, "articleId"))) {
                list.put(new JSONObject().put("thinktankId", a.optString("articleId")).put("title", a.optString("title"))
                        .put("publishTiming", a.optString("publishTiming")).put("author", a.optString("author"))
                        .put("content", a.optString("content")).put("HTML_ADDRESS", a.optString("HTML_ADDRESS")));
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", new JSONObject().put("questThinktankList", list)));
    }

    // ---------------------------------------------------------------- rankings and guests

    /** content (in userName, listName, organize or positionpost), identification, pageSize, pageIndex from 1. */
    private synchronized JSONObject search(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        String content = text(req, "content");
        List<JSONObject> found = new ArrayList<>();
        List<JSONObject> entries = searchEntries.get(text(req, "identification"));
        if (entries != null) {
            for (JSONObject e : entries) {
                for (String f : new String[] {"userName", "listName", "organize", "positionpost"}) {
                    if (!content.isEmpty() && e.optString(f).contains(content)) {
                        found.add(e);
                        break;
                    }
                }
            }
        }
        int size = Math.max(1, number(text(req, "pageSize"), 48));
        int page = Math.max(1, number(text(req, "pageIndex"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.put(found.get(i));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("resultMap", list));
    }

    // ---------------------------------------------------------------- work time

    private synchronized JSONObject cycles(AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("taskTimeCycleList", new JSONArray(cycles)));
    }

    /** periodId: the user's sheet of that cycle (a new one is empty, opeType "save"); an unknown cycle is refused. */
    private synchronized JSONObject sheet(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        if (!hasCycle(text(req, "periodId"))) {
            return AppBackend.answer("002", "工时周期不存在", null);
        }
        JSONObject s = sheets.get(user.phone + "/" + text(req, "periodId"));
        if (s == null) {
            s = new JSONObject().put("opeType", "save").put("returnOption", "").put("returnSubject", "")
                    .put("taskTimeList", new JSONArray());
        }
        return AppBackend.answer("000", "成功", new JSONObject(s.toString()));
    }

    /**
     * parRowId, taskTimeListStr (rows; opeType "submit" submits the sheet)[, returnSubject]: the
     * rows replace the sheet's. An unknown cycle, or a sheet already submitted, is refused.
     */
    private synchronized JSONObject saveSheet(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        String periodId = text(req, "parRowId");
        if (!hasCycle(periodId)) {
            return AppBackend.answer("002", "工时周期不存在", null);
        }
        String key = user.phone + "/" + periodId;
        JSONObject s = sheets.get(key);
        if (s != null && "submit".equals(s.optString("opeType"))) {
            return AppBackend.answer("003", "工时已提交", null);
        }
        JSONArray rows = new JSONArray(text(req, "taskTimeListStr"));
        boolean submit = rows.length() > 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("taskTimeId", "T" + nextId++);
            submit &= "submit".equals(row.optString("opeType"));
        }
        sheets.put(key, new JSONObject().put("opeType", submit ? "submit" : "save").put("returnOption", "")
                .put("returnSubject", text(req, "returnSubject")).put("taskTimeList", rows));
        return AppBackend.answer("000", "成功", null);
    }

    /** findValue (in optyName or accntName; none: all), pageNum from 1, pageSize. */
    private synchronized JSONObject projects(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return SIGN_IN;
        }
        String find = text(req, "findValue");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : projects) {
            if (p.optString("optyName").contains(find) || p.optString("accntName").contains(find)) {
                found.add(p);
            }
        }
        int size = Math.max(1, number(text(req, "pageSize"), 40));
        int page = Math.max(1, number(text(req, "pageNum"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.put(found.get(i));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("optyAccountList", list));
    }

    // ---------------------------------------------------------------- helpers

    /** A field as text; absent or JSON null gives "". */
    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? "" : o.optString(key).trim();
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private boolean hasCycle(String periodId) {
        for (JSONObject c : cycles) {
            if (c.optString("periodId").equals(periodId)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> children() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject g : channelGroups) {
            JSONArray children = g.getJSONArray("childrenChannelList");
            for (int i = 0; i < children.length(); i++) {
                list.add(children.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject child(String rowId) throws Exception {
        for (JSONObject c : children()) {
            if (c.optString("rowId").equals(rowId)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject myChannel(AppBackend.Account user, JSONObject child, int order) throws Exception {
        return new JSONObject().put("empId", user == null ? "" : user.umId).put("channelName", child.optString("name"))
                .put("order", String.valueOf(order)).put("channelVal", child.optString("val"))
                .put("channelId", child.optString("rowId"));
    }

    private JSONObject newestNamed(String name) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JSONObject c : children()) {
            if (c.optString("name").equals(name)) {
                ids.add(c.optString("rowId"));
            }
        }
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (ids.contains(articles.get(i).optString("channelId"))) {
                return articles.get(i);
            }
        }
        return null;
    }

    /** An article as the latest-news lists give it (the title field is named "tiele"). */
    private static JSONObject brief(JSONObject a) throws Exception {
        return new JSONObject().put("articleId", a.optString("articleId")).put("tiele", a.optString("title"))
                .put("author", a.optString("author")).put("isHot", a.optString("isHot"))
                .put("pubLishTiming", a.optString("publishTiming"));
    }
}
