package com.pingan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * the activity calendar, customers, projects and the organisation picker, added to AppBackend. In memory; it answers from what it was sent.
 * <p>
 * The organisation tree (area "1" → branch "2" → team "3"), its members and who leads which part
 * of it are given by a test through the Java API; a user's subordinates are the members of the
 * parts he leads. Activities and personal customers are what the app creates (a test may add a
 * subordinate's activity or meeting, a company customer or a project, which the app creates
 * elsewhere). Dates are kept as the app sends them ("yyyy-MM-dd HH:mm").
 */
public class CrmBackend {
    private final AppBackend app;

    /** One unit of the organisation tree. */
    static class Org {
        String rowId, name, level, parRowId;
    }

    /** One activity or meeting (type "Activity" / "Meeting"). */
    static class Act {
        String id, type, ownerUm, ownerName, subject, todoCD, status;
        String start, end;
        String accountId, accountName, optyId, optyName;
        List<String> accompany = new ArrayList<>();
        JSONObject sent;
    }

    /** One project (商机). */
    static class Project {
        String id, name, accountId, accountName, ownerUm, ownerName, lastUpd;
        List<String> memberNames = new ArrayList<>();
    }

    private final Map<String, Org> orgs = new LinkedHashMap<>();
    /** org rowId -> members (loginName -> userName) */
    private final Map<String, Map<String, String>> members = new LinkedHashMap<>();
    /** umId -> org rowIds he leads */
    private final Map<String, Set<String>> leads = new LinkedHashMap<>();
    private final Map<String, Act> acts = new LinkedHashMap<>();
    /** psAccntId -> customer record (what createCustomer/editCustomer were sent, plus owner) */
    private final Map<String, JSONObject> customers = new LinkedHashMap<>();
    private final Map<String, Project> projects = new LinkedHashMap<>();
    /** umId -> the customer secrecy code handed to him */
    private final Map<String, String> secrecyCodes = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    public CrmBackend(AppBackend app) {
        this.app = app;
        app.register("do/app/activity/selectUnderList.do", this::underList);
        app.register("do/app/activity/queryActivityList.do", (req, user) -> activityList(req, user, false));
        app.register("do/app/activity/queryUnderActivityList.do", (req, user) -> activityList(req, user, true));
        app.register("do/app/activity/queryActivityCalendar.do", this::calendar);
        app.register("do/app/activity/queryUnderCalendarDays.do", this::underCalendarDays);
        app.register("do/app/activity/queryUnderActivity.do", (req, user) -> underDay(req, user, "Activity"));
        app.register("do/app/activity/queryUnderMeeting.do", (req, user) -> underDay(req, user, "Meeting"));
        app.register("do/app/activity/createActivity.do", this::createActivity);
        app.register("do/app/org/queryOrgAuthList.do", this::orgAuthList);
        app.register("do/app/org/queryOrgAuthMember.do", this::orgAuthMember);
        app.register("do/app/customer/queryMyCustomerList.do", (req, user) -> customerList(req, user, false));
        app.register("do/app/customer/queryUnderCustomerList.do", (req, user) -> customerList(req, user, true));
        app.register("do/app/customer/queryPersonalClientInfo.do", this::clientInfo);
        app.register("do/app/customer/createCustomer.do", (req, user) -> saveCustomer(req, user, false));
        app.register("do/app/customer/editCustomer.do", (req, user) -> saveCustomer(req, user, true));
        app.register("do/app/customer/querySameNameCustomer.do", this::sameName);
        app.register("do/app/customer/queryCustomerSecrecyCode.do", this::secrecyCode);
        app.register("do/app/project/searchProject.do", this::searchProject);
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Adds a unit: level "1" area, "2" branch, "3" team; parRowId "" for an area. */
    public synchronized void addOrg(String rowId, String name, String level, String parRowId) {
        Org o = new Org();
        o.rowId = rowId;
        o.name = name;
        o.level = level;
        o.parRowId = parRowId;
        orgs.put(rowId, o);
    }

    /** Puts a person (UM login name and display name) into a unit. */
    public synchronized void addMember(String orgRowId, String loginName, String userName) {
        Map<String, String> m = members.get(orgRowId);
        if (m == null) {
            m = new LinkedHashMap<>();
            members.put(orgRowId, m);
        }
        m.put(loginName, userName);
    }

    /** Makes umId the leader of a unit: its members and everything under it are his subordinates. */
    public synchronized void lead(String umId, String orgRowId) {
        Set<String> s = leads.get(umId);
        if (s == null) {
            s = new LinkedHashSet<>();
            leads.put(umId, s);
        }
        s.add(orgRowId);
    }

    /** An activity (type "Activity") or meeting ("Meeting") of a person, e.g. a subordinate's; returns its id. */
    public synchronized String addActivity(String ownerUm, String type, String subject, String start, String end) {
        Act a = new Act();
        a.id = "ACT" + (nextId++);
        a.type = type;
        a.ownerUm = ownerUm;
        a.ownerName = nameOf(ownerUm, ownerUm);
        a.subject = subject;
        a.todoCD = "拜访洽谈";
        a.status = "未完成";
        a.start = start;
        a.end = end;
        acts.put(a.id, a);
        return a.id;
    }

    /** A project of a person with its customer (the app creates projects on an H5 page); returns its id. */
    public synchronized String addProject(String ownerUm, String name, String accountId, String accountName, String... memberNames) {
        Project p = new Project();
        p.id = "OPTY" + (nextId++);
        p.name = name;
        p.accountId = accountId;
        p.accountName = accountName;
        p.ownerUm = ownerUm;
        p.ownerName = nameOf(ownerUm, ownerUm);
        p.lastUpd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String m : memberNames) {
            p.memberNames.add(m);
        }
        projects.put(p.id, p);
        return p.id;
    }

    /**
     * A personal customer of a person, with the fields as the app's form sends them (lastName,
     * mobile, sex, riskPrefer, interest codes "Y", ...); returns its id.
     */
    public synchronized String addPersonalCustomer(String ownerUm, String ownerName, JSONObject fields) throws Exception {
        String id = "PS" + (nextId++);
        customers.put(id, new JSONObject(fields.toString()).put("psAccntId", id).put("ownerUm", ownerUm)
                .put("ownerName", ownerName).put("accountType", "PersonCust"));
        return id;
    }

    /** What an activity was sent with when the app created it (null for one added here). */
    public synchronized JSONObject activity(String id) {
        Act a = acts.get(id);
        return a == null ? null : a.sent;
    }

    /** Ids of the activities and meetings kept, in the order they came. */
    public synchronized List<String> activityIds() {
        return new ArrayList<>(acts.keySet());
    }

    /** The customer record as last saved (the fields the app sent, plus ownerUm), or null. */
    public synchronized JSONObject customer(String psAccntId) {
        return customers.get(psAccntId);
    }

    public synchronized List<String> customerIds() {
        return new ArrayList<>(customers.keySet());
    }

    public synchronized void reset() {
        orgs.clear();
        members.clear();
        leads.clear();
        acts.clear();
        customers.clear();
        projects.clear();
        secrecyCodes.clear();
    }

    // ---------------------------------------------------------------- people and the tree

    private static String nameOf(AppBackend.Account user) {
        if (user.userName != null) {
            return user.userName;
        }
        return user.nickname != null ? user.nickname : user.phone;
    }

    private String nameOf(String umId, String fallback) {
        for (Map<String, String> m : members.values()) {
            if (m.containsKey(umId)) {
                return m.get(umId);
            }
        }
        return fallback;
    }

    /** The unit and every unit under it. */
    private Set<String> subtree(String rowId) {
        Set<String> out = new LinkedHashSet<>();
        if (!orgs.containsKey(rowId)) {
            return out;
        }
        out.add(rowId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Org o : orgs.values()) {
                if (!out.contains(o.rowId) && out.contains(o.parRowId)) {
                    out.add(o.rowId);
                    grown = true;
                }
            }
        }
        return out;
    }

    /** Units the user may look into: the subtrees he leads. */
    private Set<String> authorised(String umId) {
        Set<String> out = new LinkedHashSet<>();
        Set<String> roots = leads.get(umId);
        if (roots != null) {
            for (String r : roots) {
                out.addAll(subtree(r));
            }
        }
        return out;
    }

    /** loginName -> userName of the members of the units, without the user himself. */
    private Map<String, String> people(Set<String> units, String exceptUm) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String u : units) {
            Map<String, String> m = members.get(u);
            if (m != null) {
                for (Map.Entry<String, String> e : m.entrySet()) {
                    if (!e.getKey().equals(exceptUm)) {
                        out.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return out;
    }

    private Map<String, String> subordinates(AppBackend.Account user) {
        return people(authorised(user.umId), user.umId);
    }

    /** The subordinates a request picks: selectedUser, else everyone under selectedOrg, else all of them. */
    private Set<String> selected(JSONObject req, AppBackend.Account user) {
        Map<String, String> all = subordinates(user);
        String person = req.optString("selectedUser", "");
        String org = req.optString("selectedOrg", "");
        Set<String> out = new LinkedHashSet<>();
        if (!person.isEmpty()) {
            if (all.containsKey(person)) {
                out.add(person);
            }
        } else if (!org.isEmpty()) {
            if (authorised(user.umId).contains(org)) {
                out.addAll(people(subtree(org), user.umId).keySet());
            }
        } else {
            out.addAll(all.keySet());
        }
        return out;
    }

    private static JSONObject noSession() {
        return AppBackend.answer("001", "登录已失效，请重新登录", null);
    }

    // ---------------------------------------------------------------- organisation picker

    private synchronized JSONObject underList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : subordinates(user).entrySet()) {
            list.put(new JSONObject().put("underId", e.getKey()).put("underName", e.getValue()));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("underList", list));
    }

    private synchronized JSONObject orgAuthList(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        JSONArray area = new JSONArray(), branch = new JSONArray(), team = new JSONArray();
        for (String rowId : authorised(user.umId)) {
            Org o = orgs.get(rowId);
            JSONObject j = new JSONObject().put("rowId", o.rowId).put("name", o.name)
                    .put("xOrgLevel", o.level).put("parRowId", o.parRowId);
            ("1".equals(o.level) ? area : "2".equals(o.level) ? branch : team).put(j);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("area", area).put("branch", branch).put("team", team));
    }

    private synchronized JSONObject orgAuthMember(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        String rowId = req.optString("rowId", "");
        if (!authorised(user.umId).contains(rowId)) {
            return AppBackend.answer("001", "无权查看该机构", null);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> e : people(subtree(rowId), user.umId).entrySet()) {
            list.put(new JSONObject().put("userName", e.getValue()).put("loginName", e.getKey()));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("body", new JSONObject().put("selectOrgPersonList", list)));
    }

    // ---------------------------------------------------------------- activities

    private static String day(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    /** A day sent as y-M-d, padded or not (2026-8-01, 2026-08-1), as yyyy-MM-dd; "" stays "". */
    private static String date(String ymd) throws Exception {
        return ymd.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(ymd));
    }

    /** The days yyyy-MM-dd an activity spans (its end day when it has no end: its start day). */
    private static List<String> days(Act a) {
        List<String> out = new ArrayList<>();
        String from = day(a.start);
        String to = day(a.end).isEmpty() ? from : day(a.end);
        if (from.isEmpty()) {
            return out;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(f.parse(from));
            Date last = f.parse(to);
            for (int i = 0; i < 400 && !c.getTime().after(last); i++) {
                out.add(f.format(c.getTime()));
                c.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            out.add(from);
        }
        return out;
    }

    private static boolean mine(Act a, String umId) {
        return a.ownerUm.equals(umId) || a.accompany.contains(umId);
    }

    private JSONObject row(Act a, int total, AppBackend.Account user) throws Exception {
        return new JSONObject().put("activityId", a.id).put("type", a.type).put("subject", a.subject)
                .put("ownerPer", a.ownerUm.equals(user.umId) ? nameOf(user) : a.ownerName).put("loginName", a.ownerUm)
                .put("planStartDate", a.start).put("planEndDate", a.end)
                .put("status", a.status).put("todoStatus", a.todoCD)
                .put("accompanyList", names(a.accompany))
                .put("meetingEmpMust", "Meeting".equals(a.type) ? a.ownerName : "")
                .put("managerFeedFlag", "N").put("accompanyFeedFlag", "N")
                .put("totalCount", String.valueOf(total));
    }

    /** The display names of people given by UM login name, comma separated. */
    private String names(List<String> umIds) {
        List<String> out = new ArrayList<>();
        for (String um : umIds) {
            out.add(nameOf(um, um));
        }
        return String.join(",", out);
    }

    private static List<JSONObject> page(List<JSONObject> rows, JSONObject req) {
        int size = Math.max(1, req.optInt("pageSize", 20));
        int num = Math.max(1, req.optInt("pageNum", 1));
        int from = Math.min(rows.size(), (num - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /**
     * The user's own (or, under, his subordinates') activities and meetings, by start time:
     * on activityDate (the calendar), or matching itemName and starting between minChooseDate and
     * maxChooseDate (the search).
     */
    private synchronized JSONObject activityList(JSONObject req, AppBackend.Account user, boolean under) throws Exception {
        if (user == null) {
            return noSession();
        }
        Set<String> owners = under ? subordinates(user).keySet() : null;
        String onDay = req.optString("activityDate", "");
        String name = req.optString("itemName", req.optString("activityName", ""));
        String min = date(req.optString("minChooseDate", ""));
        String max = date(req.optString("maxChooseDate", ""));
        List<Act> found = new ArrayList<>();
        for (Act a : acts.values()) {
            if (under ? !owners.contains(a.ownerUm) : !mine(a, user.umId)) {
                continue;
            }
            if (!onDay.isEmpty() && !days(a).contains(onDay)) {
                continue;
            }
            if (!name.isEmpty() && !a.subject.contains(name) && !(under && a.ownerName.contains(name))) {
                continue;
            }
            String start = day(a.start);
            if (!min.isEmpty() && start.compareTo(min) < 0 || !max.isEmpty() && start.compareTo(max) > 0) {
                continue;
            }
            found.add(a);
        }
        found.sort((x, y) -> x.start.compareTo(y.start));
        List<JSONObject> rows = new ArrayList<>();
        for (Act a : found) {
            rows.add(row(a, found.size(), user));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("activityList", new JSONArray(page(rows, req))));
    }

    private static String monthDays(Iterable<Act> list, String month, String type) {
        Set<String> out = new TreeSet<>();
        for (Act a : list) {
            if (type.equals(a.type)) {
                for (String d : days(a)) {
                    if (d.startsWith(month)) {
                        out.add(d);
                    }
                }
            }
        }
        return String.join(",", out);
    }

    private synchronized JSONObject calendar(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        List<Act> own = new ArrayList<>();
        for (Act a : acts.values()) {
            if (mine(a, user.umId)) {
                own.add(a);
            }
        }
        String month = req.optString("calendarMonth", "");
        JSONObject map = new JSONObject().put("activityCalendar", monthDays(own, month, "Activity"))
                .put("meetingCalendar", monthDays(own, month, "Meeting"));
        return AppBackend.answer("000", "成功", new JSONObject().put("calendarMap", map));
    }

    private List<Act> ofPeople(Set<String> people) {
        List<Act> out = new ArrayList<>();
        for (Act a : acts.values()) {
            if (people.contains(a.ownerUm)) {
                out.add(a);
            }
        }
        return out;
    }

    private synchronized JSONObject underCalendarDays(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        String type = "meeting".equals(req.optString("calendarType")) ? "Meeting" : "Activity";
        String days = monthDays(ofPeople(selected(req, user)), req.optString("calendarMonth", ""), type);
        return AppBackend.answer("000", "成功", new JSONObject().put("calendarDays", days));
    }

    private synchronized JSONObject underDay(JSONObject req, AppBackend.Account user, String type) throws Exception {
        if (user == null) {
            return noSession();
        }
        String onDay = req.optString("activityDate", "");
        List<Act> found = new ArrayList<>();
        for (Act a : ofPeople(selected(req, user))) {
            if (type.equals(a.type) && days(a).contains(onDay)) {
                found.add(a);
            }
        }
        found.sort((x, y) -> x.start.compareTo(y.start));
        List<JSONObject> rows = new ArrayList<>();
        for (Act a : found) {
            JSONObject r = row(a, found.size(), user);
            if ("Meeting".equals(type)) {
                r.put("meetingId", a.id);
            }
            rows.add(r);
        }
        String key = "Meeting".equals(type) ? "meetingList" : "activityList";
        return AppBackend.answer("000", "成功", new JSONObject().put(key, new JSONArray(page(rows, req))));
    }

    /** The fields CreateActivitiesActivity sends; the planned end comes as "playEndDate". */
    private synchronized JSONObject createActivity(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        String status = req.optString("activityStatus", "");
        boolean done = "已完成".equals(status);
        String start = req.optString(done ? "actlStartDate" : "planStartDate", "");
        String end = req.optString(done ? "actlEndDate" : "playEndDate", "");
        String missing = req.optString("subject", "").isEmpty() ? "活动描述"
                : req.optString("todoCD", "").isEmpty() ? "类型"
                : !done && !"未完成".equals(status) ? "状态"
                : start.isEmpty() ? "开始时间"
                : end.isEmpty() ? "结束时间" : null;
        if (missing != null) {
            return AppBackend.answer("001", missing + "为必填项", null);
        }
        if (end.compareTo(start) < 0) {
            return AppBackend.answer("001", "结束时间不能小于开始时间", null);
        }
        Act a = new Act();
        a.id = "ACT" + (nextId++);
        a.type = "Activity";
        String owner = req.optString("ownerPerId", "");
        a.ownerUm = owner.isEmpty() ? user.umId : owner;
        a.ownerName = owner.isEmpty() || owner.equals(user.umId) ? nameOf(user) : nameOf(owner, owner);
        a.subject = req.optString("subject");
        a.todoCD = req.optString("todoCD");
        a.status = status;
        a.start = start;
        a.end = end;
        a.accountId = req.optString("accountId", "");
        a.accountName = req.optString("accountName", "");
        a.optyId = req.optString("optyId", "");
        a.optyName = req.optString("optyName", "");
        for (String id : req.optString("accompanyList", "").split(",")) {
            if (!id.trim().isEmpty()) {
                a.accompany.add(id.trim());
            }
        }
        a.sent = new JSONObject(req.toString());
        acts.put(a.id, a);
        return AppBackend.answer("000", "成功", new JSONObject().put("activityId", a.id));
    }

    // ---------------------------------------------------------------- customers

    /** The customer fields that are not Y/N marks of an interest or an investment. */
    private static final Set<String> FIELDS = new LinkedHashSet<>(java.util.Arrays.asList(
            "lastName", "mobile", "riskPrefer", "sex", "interestMore", "npCountryReg", "idCardType", "idCard",
            "npProvinceReg", "npCityReg", "birthDay", "wechat", "email", "marry", "department", "postn",
            "incoming", "degree", "school", "investDesc", "orderIvest", "treasureEvaluate", "investEvaluate",
            "workUnitId", "orgName", "orgId", "addrAttrDataListStr", "socialPostnDataListStr",
            "contactDataListStr", "religion", "religionMore", "psAccntId", "psAccnId", "appSession",
            "enpCtFlag", "enpSeniorMgrFlag", "enpContactFlag", "citizenship", "ownerUm", "ownerName",
            "accountType", "detailInfoType", "accountId"));

    private JSONObject listRow(JSONObject c, int total) throws Exception {
        return new JSONObject().put("PSACCNTID", c.optString("psAccntId")).put("PSACCNTNAME", c.optString("lastName"))
                .put("MOBILEPHONE", c.optString("mobile")).put("ABCARVENAME", c.optString("ownerName"))
                .put("ACCOUNTTYPE", c.optString("accountType", "PersonCust"))
                .put("totalRecordNum", String.valueOf(total));
    }

    /** Mine: the user's customers by customerName; under: his subordinates' by customerName or underName (the owner's name). */
    private synchronized JSONObject customerList(JSONObject req, AppBackend.Account user, boolean under) throws Exception {
        if (user == null) {
            return noSession();
        }
        Set<String> owners = under ? subordinates(user).keySet() : java.util.Collections.singleton(user.umId);
        String name = req.optString("customerName", "");
        String underName = req.optString("underName", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : customers.values()) {
            if (owners.contains(c.optString("ownerUm")) && c.optString("lastName").contains(name)
                    && c.optString("ownerName").contains(underName)) {
                found.add(c);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : found) {
            rows.add(listRow(c, found.size()));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("accountList", new JSONArray(page(rows, req))));
    }

    private static JSONArray pairs(JSONObject c, boolean interests) throws Exception {
        JSONArray out = new JSONArray();
        Iterator<String> keys = c.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            String v = c.optString(k);
            if (!FIELDS.contains(k) && ("Y".equals(v) || "N".equals(v))) {
                out.put(new JSONObject().put("name", k).put("val", v));
            }
        }
        String more = interests ? "interestMore" : "investDesc";
        out.put(new JSONObject().put("name", more).put("val", c.optString(more)));
        return out;
    }

    private static JSONArray list(JSONObject c, String key) {
        try {
            Object v = c.opt(key);
            return v instanceof JSONArray ? (JSONArray) v : new JSONArray(v == null ? "[]" : v.toString());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private synchronized JSONObject clientInfo(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        JSONObject c = customers.get(req.optString("accountId"));
        if (c == null || !c.optString("ownerUm").equals(user.umId) && !subordinates(user).containsKey(c.optString("ownerUm"))) {
            return AppBackend.answer("001", "客户不存在", null);
        }
        JSONObject info = new JSONObject().put("psAccntId", c.optString("psAccntId")).put("psAccntName", c.optString("lastName"))
                .put("mobile", c.optString("mobile")).put("sexStr", "M".equals(c.optString("sex")) ? "男" : "女")
                .put("riskPrefer", c.optString("riskPrefer")).put("email", c.optString("email"))
                .put("wechat", c.optString("wechat")).put("postn", c.optString("postn"))
                .put("department", c.optString("department")).put("country", c.optString("npCountryReg"))
                .put("province", c.optString("npProvinceReg")).put("city", c.optString("npCityReg"))
                .put("birthDay", c.optString("birthDay")).put("marry", c.optString("marry"))
                .put("degree", c.optString("degree")).put("school", c.optString("school"))
                .put("iDCarType", c.optString("idCardType")).put("iDCard", c.optString("idCard"))
                .put("workUnitId", c.optString("workUnitId")).put("workUnit", c.optString("orgName"))
                .put("incoming", c.optString("incoming")).put("investEvaluate", c.optString("investEvaluate"))
                .put("treasureEvaluate", c.optString("treasureEvaluate"))
                .put("contactList", list(c, "contactDataListStr"))
                .put("socialPostnList", list(c, "socialPostnDataListStr"))
                .put("religionList", new JSONArray().put(new JSONObject().put("name", "religion").put("val", c.optString("religion")))
                        .put(new JSONObject().put("name", "religionMore").put("val", c.optString("religionMore"))))
                .put("interestList", pairs(c, true)).put("investExperienceList", pairs(c, false));
        JSONArray addrs = list(c, "addrAttrDataListStr");
        for (int i = 0; i < addrs.length(); i++) {
            JSONObject addr = addrs.getJSONObject(i);
            info.put("homeAddr".equals(addr.optString("addrType")) ? "homeAddr" : "workAddr", addr);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("psAccntInfo", info));
    }

    /** Create or edit: a name and a mobile number are required; an edit must name one of the user's customers. */
    private synchronized JSONObject saveCustomer(JSONObject req, AppBackend.Account user, boolean edit) throws Exception {
        if (user == null) {
            return noSession();
        }
        JSONObject body = new JSONObject();
        String id = req.optString("psAccntId", "");
        JSONObject old = customers.get(id);
        if (edit && (old == null || !old.optString("ownerUm").equals(user.umId))) {
            return AppBackend.answer("000", "成功", body.put("retCode", "200").put("retMsg", "客户不存在"));
        }
        if (req.optString("lastName", "").trim().isEmpty() || req.optString("mobile", "").trim().isEmpty()) {
            return AppBackend.answer("000", "成功", body.put("retCode", "200").put("retMsg", "姓名和手机号不能为空"));
        }
        JSONObject c = new JSONObject(req.toString());
        c.remove("appSession");
        if (!edit) {
            id = "PS" + (nextId++);
        }
        c.put("psAccntId", id).put("ownerUm", user.umId).put("ownerName", nameOf(user)).put("accountType", "PersonCust");
        customers.put(id, c);
        return AppBackend.answer("000", "成功", body.put("retCode", "100").put("psAccntId", id));
    }

    /** The user's customers of exactly this name. */
    private synchronized JSONObject sameName(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        JSONArray list = new JSONArray();
        for (JSONObject c : customers.values()) {
            if (c.optString("ownerUm").equals(user.umId) && c.optString("lastName").equals(req.optString("name"))) {
                list.put(new JSONObject().put("psAccntId", c.optString("psAccntId")).put("psAccntName", c.optString("lastName"))
                        .put("mobile", c.optString("mobile")));
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("sameNameList", list));
    }

    /** A six-digit code per user, the same each time he asks. */
    private synchronized JSONObject secrecyCode(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        String code = secrecyCodes.get(user.umId);
        if (code == null) {
            code = String.format("%06d", random.nextInt(1000000));
            secrecyCodes.put(user.umId, code);
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("accountSecrecyCode", code));
    }

    // ---------------------------------------------------------------- projects

    /**
     * The user's and his subordinates' projects (ISUNDER "Y" for a subordinate's) whose name
     * (searchType opty), customer (customer) or member names (optyMember) contain optyName.
     */
    private synchronized JSONObject searchProject(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return noSession();
        }
        Map<String, String> under = subordinates(user);
        String key = req.optString("optyName", "");
        String by = req.optString("searchType", "opty");
        String me = nameOf(user);
        List<Project> found = new ArrayList<>();
        for (Project p : projects.values()) {
            boolean own = p.ownerUm.equals(user.umId) || p.memberNames.contains(me);
            if (!own && !under.containsKey(p.ownerUm)) {
                continue;
            }
            String field = "customer".equals(by) ? p.accountName : "optyMember".equals(by) ? String.join(",", p.memberNames) : p.name;
            if (field.contains(key)) {
                found.add(p);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Project p : found) {
            boolean own = p.ownerUm.equals(user.umId) || p.memberNames.contains(me);
            rows.add(new JSONObject().put("optyId", p.id).put("optyName", p.name).put("createName", p.ownerName)
                    .put("lastUPD", p.lastUpd).put("OptyMember", String.join(",", p.memberNames))
                    .put("accountName", p.accountName).put("ISUNDER", own ? "N" : "Y")
                    .put("TOTALRECORDNUM", String.valueOf(found.size())));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("optyList", new JSONArray(page(rows, req))));
    }
}
