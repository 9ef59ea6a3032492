package com.pingan.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * the telephone conference, added to AppBackend. In memory; it answers from what it was sent.
 * <p>
 * It keeps the company directory (people and organisations, seeded by a test through
 * {@link #addOrg} and {@link #addPerson}), the meetings booked or started through the app with
 * their attendees and who is on the line, the phone number each user keeps for meetings, and a
 * single-sign-on token per user for the H5 phone-meeting page.
 * <p>
 * Meeting states as the app reads them: "2" booked and waiting, "1" running, "0" ended. An
 * attendee travels as "name,phone,1|0,UMID" (1 = moderator). The list and control actions
 * answer {resultMsg: "<JSON text>"} inside resultBody, as the app parses them.
 */
public class MeetingBackend {
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** One person of the directory. */
    public static class Person {
        public final String uid;
        public final String name;
        public final String orgCode;
        public final String mobile;
        public final String ipTel;
        public final String ipNoOffice;

        Person(String uid, String name, String orgCode, String mobile, String ipTel, String ipNoOffice) {
            this.uid = uid;
            this.name = name;
            this.orgCode = orgCode;
            this.mobile = mobile == null ? "" : mobile;
            this.ipTel = ipTel == null ? "" : ipTel;
            this.ipNoOffice = ipNoOffice == null ? "" : ipNoOffice;
        }
    }

    /** One organisation; level "1" is a first-level one. */
    static class Org {
        String code;
        String name;
        String level;
        String parent;
    }

    /** One attendee of a meeting and the state of their line. */
    public static class Attendee {
        public final String id;
        public String name;
        public String phone;
        public boolean moderator;
        public String umId;
        /** "2" on the line, "0" not */
        public String connectState = "0";

        Attendee(String id, String name, String phone, boolean moderator, String umId) {
            this.id = id;
            this.name = name;
            this.phone = phone;
            this.moderator = moderator;
            this.umId = umId;
        }
    }

    /** One meeting. */
    public static class Meeting {
        public final String id;
        public String name;
        public final String booker;
        public final String conferenceCode;
        /** "2" booked, "1" running, "0" ended */
        public String state;
        public String reservedStart = "";
        public String reservedEnd = "";
        public String startTime = "";
        public String endTime = "";
        public boolean smsNotice;
        public final List<Attendee> attendees = new ArrayList<>();
        /** UMIDs of the users who deleted it from their list */
        final Set<String> hiddenFor = new HashSet<>();

        Meeting(String id, String booker, String conferenceCode) {
            this.id = id;
            this.booker = booker;
            this.conferenceCode = conferenceCode;
        }

        public Attendee attendee(String umIdOrPhone) {
            for (Attendee a : attendees) {
                if (umIdOrPhone.equals(a.umId) || umIdOrPhone.equals(a.phone)) {
                    return a;
                }
            }
            return null;
        }

        Attendee moderator() {
            for (Attendee a : attendees) {
                if (a.moderator) {
                    return a;
                }
            }
            return null;
        }
    }

    private final AppBackend app;
    private final Map<String, Org> orgs = new LinkedHashMap<>();
    private final Map<String, Person> people = new LinkedHashMap<>();
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    /** UMID -> the phone the user keeps for meetings */
    private final Map<String, String> meetingPhones = new HashMap<>();
    /** UMID -> single-sign-on token */
    private final Map<String, String> ssoTokens = new HashMap<>();
    private int nextId = 1;

    public MeetingBackend(AppBackend app) {
        this.app = app;
        app.register("do/app/ipad/tele/instantTeleconference.do", (req, user) -> start(req, user));
        app.register("do/app/ipad/tele/bookTeleconference.do", (req, user) -> book(req, user, null));
        app.register("do/app/ipad/tele/modifyTeleconference.do", (req, user) -> modify(req, user));
        app.register("do/app/common/padMyMeetingAction.do", (req, user) -> myMeeting(req, user));
        app.register("do/app/common/padConferenceControlAction.do", (req, user) -> control(req, user));
        app.register("do/app/common/sessionAction.do", (req, user) -> session(req, user));
        app.register("do/app/common/padEntryAction.do", (req, user) -> user == null ? refused() : AppBackend.answer("000", "成功", null));
        app.register("do/app/esb/esbQuerycompany.do", (req, user) -> company(req, user));
        app.register("do/app/esb/esbQueryMo.do", (req, user) -> numbers(req, user));
        app.register("do/app/esb/ssoLogin.do", (req, user) -> sso(user));
        app.register("do/app/user/queryFirstLevelMechanism.do", (req, user) -> firstLevel(user));
        app.register("do/app/user/queryOrgPersonAndSubOrg.do", (req, user) -> orgPeople(req, user));
        app.register("do/app/user/searchPersonByParam.do", (req, user) -> search(req, user));
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Adds an organisation of the directory (parent null for a first-level one, level "1"). */
    public synchronized void addOrg(String code, String name, String level, String parent) {
        Org o = new Org();
        o.code = code;
        o.name = name;
        o.level = level;
        o.parent = parent;
        orgs.put(code, o);
    }

    /** Adds a person of the directory; any of the numbers may be null. */
    public synchronized Person addPerson(String uid, String name, String orgCode, String mobile, String ipTel, String ipNoOffice) {
        Person p = new Person(uid, name, orgCode, mobile, ipTel, ipNoOffice);
        people.put(uid, p);
        return p;
    }

    /**
     * Starts an instant meeting as the booker's app does (attendees "name!@!phone!@!UMID"); the
     * answer as the app gets it.
     */
    public JSONObject instant(AppBackend.Account booker, String subject, String moderatorPhone, boolean bookerJoins,
                              String... attendees) throws Exception {
        return start(request(subject, moderatorPhone, bookerJoins, attendees), booker);
    }

    /** Books a meeting as the booker's app does (times "yyyy-MM-dd HH:mm:ss"); the answer as the app gets it. */
    public JSONObject booked(AppBackend.Account booker, String subject, String start, String end, String moderatorPhone,
                             boolean bookerJoins, String... attendees) throws Exception {
        JSONObject req = request(subject, moderatorPhone, bookerJoins, attendees)
                .put("bookConferenceStartTime", start).put("bookConferenceEndTime", end).put("isSMSNotice", "true");
        return book(req, booker, null);
    }

    private static JSONObject request(String subject, String moderatorPhone, boolean bookerJoins, String... attendees) throws Exception {
        return new JSONObject().put("platform", "AnPHONE").put("confSubject", subject).put("moderatorPhone", moderatorPhone)
                .put("isUserJoinConference", String.valueOf(bookerJoins)).put("attendances", new JSONArray(attendees).toString());
    }

    /** The meetings the server keeps, oldest first. */
    public synchronized List<Meeting> meetings() {
        return new ArrayList<>(meetings.values());
    }

    /** The phone the user with this UMID keeps for meetings, or null. */
    public synchronized String meetingPhone(String umId) {
        return meetingPhones.get(umId);
    }

    /** The single-sign-on token handed to the user with this UMID, or null. */
    public synchronized String ssoToken(String umId) {
        return ssoTokens.get(umId);
    }

    public synchronized void reset() {
        orgs.clear();
        people.clear();
        meetings.clear();
        meetingPhones.clear();
        ssoTokens.clear();
    }

    // ---------------------------------------------------------------- booking

    /** An instant meeting: running at once, everyone called. */
    private synchronized JSONObject start(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        Meeting m = newMeeting(req, user);
        if (m == null) {
            return AppBackend.answer("001", "请添加参会人", null);
        }
        m.state = "1";
        m.startTime = now();
        for (Attendee a : m.attendees) {
            a.connectState = "2";
        }
        meetings.put(m.id, m);
        return AppBackend.answer("000", "会议已开始", new JSONObject().put("cid", m.id).put("conferenceCode", m.conferenceCode));
    }

    /** A booked meeting (or, with old set, the new form of it): waiting for its moderator. */
    private synchronized JSONObject book(JSONObject req, AppBackend.Account user, Meeting old) throws Exception {
        if (user == null) {
            return refused();
        }
        String start = req.optString("bookConferenceStartTime");
        String end = req.optString("bookConferenceEndTime");
        Date from;
        Date to;
        try {
            from = new SimpleDateFormat(TIME).parse(start);
            to = new SimpleDateFormat(TIME).parse(end);
        } catch (Exception e) {
            return AppBackend.answer("001", "预约时间有误", null);
        }
        if (from.getTime() < System.currentTimeMillis()) {
            return AppBackend.answer("001", "会议开始时间已过", null);
        }
        if (!to.after(from)) {
            return AppBackend.answer("001", "会议结束时间须晚于开始时间", null);
        }
        Meeting m = newMeeting(req, user);
        if (m == null) {
            return AppBackend.answer("001", "请添加参会人", null);
        }
        Meeting kept = old == null ? m : old;
        if (old != null) {
            old.name = m.name;
            old.attendees.clear();
            old.attendees.addAll(m.attendees);
        }
        kept.state = "2";
        kept.reservedStart = start;
        kept.reservedEnd = end;
        kept.smsNotice = "true".equals(req.optString("isSMSNotice"));
        meetings.put(kept.id, kept);
        return AppBackend.answer("000", old == null ? "预约成功" : "修改成功", new JSONObject().put("cid", kept.id));
    }

    /** Only the booker changes a meeting, and only while it waits. */
    private synchronized JSONObject modify(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        Meeting m = meetings.get(req.optString("cid"));
        if (m == null || !m.booker.equals(user.umId)) {
            return AppBackend.answer("001", "无权修改该会议", null);
        }
        if (!"2".equals(m.state)) {
            return AppBackend.answer("001", "会议已开始或已结束", null);
        }
        return book(req, user, m);
    }

    /**
     * The attendees sent ("name!@!phone!@!UMID"), the user too when they join; the moderator is
     * the one with moderatorPhone. Null when nobody attends.
     */
    private Meeting newMeeting(JSONObject req, AppBackend.Account user) throws Exception {
        Meeting m = new Meeting(String.valueOf(nextId), user.umId, String.valueOf(80000000 + nextId));
        JSONArray sent = new JSONArray(req.optString("attendances", "[]"));
        String moderatorPhone = req.optString("moderatorPhone");
        if ("true".equals(req.optString("isUserJoinConference"))) {
            String phone = phoneOf(user);
            m.attendees.add(new Attendee(m.id + "-0", nameOf(user), phone, phone.equals(moderatorPhone), user.umId));
        }
        for (int i = 0; i < sent.length(); i++) {
            String[] f = sent.getString(i).split("!@!", -1);
            String phone = f.length > 1 ? f[1] : "";
            if (phone.isEmpty() || m.attendee(phone) != null) {
                continue;
            }
            String umId = f.length > 2 && !"null".equals(f[2]) ? f[2] : "";
            m.attendees.add(new Attendee(m.id + "-" + (i + 1), f[0], phone, phone.equals(moderatorPhone), umId));
        }
        if (m.attendees.isEmpty()) {
            return null;
        }
        nextId++;
        m.name = req.optString("confSubject");
        return m;
    }

    // ---------------------------------------------------------------- my meetings

    private synchronized JSONObject myMeeting(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONObject p = params(req);
        String action = p.optString("action");
        Meeting m = meetings.get(p.optString("cid"));
        JSONObject msg = new JSONObject();
        switch (action) {
            case "Action_MyMeeting":
            case "Action_MyEndMeeting":
                msg.put("conferences", list(user, p, "Action_MyEndMeeting".equals(action)));
                break;
            case "Action_DeleteConference":
                msg.put("isSuccess", String.valueOf(delete(m, user, "true".equals(p.optString("isFinish")))));
                break;
            case "Action_Canopenagain":
                msg.put("canOpenagain", String.valueOf(m != null && "0".equals(m.state) && leads(m, user)));
                break;
            case "Action_OpenBookingConference":
                return resultMsg(open(m, user, "moderator".equals(p.optString("postStr"))));
            default:
                return AppBackend.answer("001", "未知操作", null);
        }
        return resultMsg(msg);
    }

    /** The user's meetings (booked by them or attending) in the date window, a page of them. */
    private JSONArray list(AppBackend.Account user, JSONObject p, boolean ended) throws Exception {
        String[] window = p.optString("postStr").split(",");
        List<Meeting> mine = new ArrayList<>();
        for (Meeting m : meetings.values()) {
            boolean involved = m.booker.equals(user.umId) || m.attendee(user.umId) != null;
            String day = (m.reservedStart.isEmpty() ? m.startTime : m.reservedStart).substring(0, 10);
            boolean inWindow = window.length == 2 && day.compareTo(window[0]) >= 0 && day.compareTo(window[1]) <= 0;
            if (involved && inWindow && !m.hiddenFor.contains(user.umId) && "0".equals(m.state) == ended) {
                mine.add(m);
            }
        }
        int rows = Math.max(1, p.optInt("row", 15));
        int page = Math.max(1, p.optInt("page", 1));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(mine.size(), page * rows); i++) {
            out.put(json(mine.get(i)));
        }
        return out;
    }

    private static JSONObject json(Meeting m) throws Exception {
        JSONArray parts = new JSONArray();
        for (Attendee a : m.attendees) {
            parts.put(a.name + "," + a.phone + "," + (a.moderator ? "1" : "0") + "," + a.umId);
        }
        return new JSONObject().put("id", m.id).put("name", m.name).put("parts", parts)
                .put("ctype", m.reservedStart.isEmpty() ? "instant" : "booking")
                .put("conferenceCode", m.conferenceCode).put("starttime", m.startTime).put("endtime", m.endTime)
                .put("reservedstartdate", m.reservedStart).put("reservedenddate", m.reservedEnd)
                .put("counttime", "").put("booker", m.booker).put("state", m.state);
    }

    /** An ended meeting leaves the user's list; a waiting one is called off by its booker or moderator. */
    private boolean delete(Meeting m, AppBackend.Account user, boolean ended) {
        if (m == null) {
            return false;
        }
        if (ended) {
            if (!"0".equals(m.state)) {
                return false;
            }
            m.hiddenFor.add(user.umId);
            return true;
        }
        if (!"2".equals(m.state) || !leads(m, user)) {
            return false;
        }
        meetings.remove(m.id);
        return true;
    }

    /** The moderator opens a waiting meeting (everyone is called); others join a running one. */
    private JSONObject open(Meeting m, AppBackend.Account user, boolean asModerator) throws Exception {
        JSONObject msg = new JSONObject().put("status", "fase");
        Attendee me = m == null ? null : m.attendee(user.umId);
        if (me == null) {
            return msg.put("retMsg", "您不是该会议的参会人");
        }
        if ("0".equals(m.state)) {
            return msg.put("retMsg", "会议已结束");
        }
        if (asModerator && me.moderator) {
            if ("2".equals(m.state)) {
                m.state = "1";
                m.startTime = now();
                for (Attendee a : m.attendees) {
                    a.connectState = "2";
                }
            }
        } else if (!"1".equals(m.state)) {
            return msg.put("retMsg", "主持人尚未进入会议");
        }
        me.connectState = "2";
        return msg.put("status", "true").put("retMsg", "已呼叫您的电话" + me.phone);
    }

    // ---------------------------------------------------------------- conference control

    private synchronized JSONObject control(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONObject p = params(req);
        Meeting m = meetings.get(p.optString("cid"));
        if (m == null) {
            return AppBackend.answer("001", "会议不存在", null);
        }
        switch (p.optString("action")) {
            case "Action_GetConferenceDetails": {
                JSONArray conferees = new JSONArray();
                for (Attendee a : m.attendees) {
                    conferees.put(new JSONObject().put("connectState", a.connectState)
                            .put("isLeaveConf", String.valueOf(!"2".equals(a.connectState)))
                            .put("isNoise", "false").put("isTalking", "false").put("ismod", a.moderator ? "1" : "0")
                            .put("mute", "false").put("name", a.name).put("phone", a.phone).put("requestTalk", "")
                            .put("id", a.id).put("UMID", a.umId));
                }
                String status = "0".equals(m.state) ? "closed" : "1".equals(m.state) ? "open" : "waiting";
                return resultMsg(new JSONObject().put("cstatus", status).put("conferees", conferees));
            }
            case "Action_CloseConference": {
                boolean done = "1".equals(m.state) && leads(m, user);
                if (done) {
                    m.state = "0";
                    m.endTime = now();
                    for (Attendee a : m.attendees) {
                        a.connectState = "0";
                    }
                }
                return resultMsg(new JSONObject().put("actionStatus", String.valueOf(done)));
            }
            case "Action_DropConferee": {
                // postStr "personId:phone"; the moderator may drop anyone, others only themselves
                String[] f = p.optString("postStr").split(":", -1);
                Attendee a = null;
                for (Attendee x : m.attendees) {
                    if (x.id.equals(f[0]) || (f.length > 1 && x.phone.equals(f[1]))) {
                        a = x;
                        break;
                    }
                }
                Attendee me = m.attendee(user.umId);
                boolean done = a != null && "1".equals(m.state) && "2".equals(a.connectState)
                        && (a == me || (me != null && me.moderator));
                if (done) {
                    a.connectState = "0";
                }
                return resultMsg(new JSONObject().put("actionStatus", String.valueOf(done)));
            }
            default:
                return AppBackend.answer("001", "未知操作", null);
        }
    }

    // ---------------------------------------------------------------- the user's meeting phone

    private synchronized JSONObject session(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONObject p = params(req);
        if ("Action_UpdateUserInfo".equals(p.optString("action"))) {
            meetingPhones.put(user.umId, p.optString("telPhone"));
            return resultMsg(new JSONObject().put("isSuccess", "true"));
        }
        String phone = meetingPhones.get(user.umId);
        return resultMsg(new JSONObject().put("UMID", user.umId).put("userPhone", phone == null ? "" : phone));
    }

    // ---------------------------------------------------------------- directory

    /** fuzzyWord against name, UID and numbers: USERINFO [{SURNAME, UID, ORG_NAME}]. */
    private synchronized JSONObject company(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String word = req.optString("fuzzyWord").trim();
        JSONArray found = new JSONArray();
        for (Person p : people.values()) {
            if (!word.isEmpty() && (p.name.contains(word) || p.uid.equalsIgnoreCase(word) || p.mobile.contains(word)
                    || p.ipTel.contains(word) || p.ipNoOffice.contains(word))) {
                found.put(new JSONObject().put("SURNAME", p.name).put("UID", p.uid).put("ORG_NAME", orgName(p)));
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("USERINFO", found));
    }

    /** queryUM: the person's entry with all numbers, queryList [...]. */
    private synchronized JSONObject numbers(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONArray found = new JSONArray();
        Person p = people.get(req.optString("queryUM"));
        if (p != null) {
            found.put(new JSONObject().put("SURNAME", p.name).put("UID", p.uid).put("ORG_NAME", orgName(p))
                    .put("ORG_ID", p.orgCode).put("MOBILE_NO", p.mobile).put("IP_TEL", p.ipTel).put("IP_NO_OFFICE", p.ipNoOffice));
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("queryList", found));
    }

    private synchronized JSONObject firstLevel(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        JSONArray out = new JSONArray();
        for (Org o : orgs.values()) {
            if (o.parent == null) {
                out.put(new JSONObject().put("orgName", o.name).put("orgCode", o.code).put("orgLevel", o.level));
            }
        }
        return AppBackend.answer("000", "成功", out);
    }

    /** The people of an organisation and of all organisations under it. */
    private synchronized JSONObject orgPeople(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String code = req.optString("orgCode");
        JSONArray out = new JSONArray();
        for (Person p : people.values()) {
            if (within(p.orgCode, code)) {
                out.put(entry(p));
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("personList", out));
    }

    /** searchParam against name, UM account, numbers and organisation name. */
    private synchronized JSONObject search(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String word = req.optString("searchParam").trim();
        JSONArray out = new JSONArray();
        for (Person p : people.values()) {
            if (!word.isEmpty() && (p.name.contains(word) || p.uid.equalsIgnoreCase(word) || p.mobile.contains(word)
                    || p.ipTel.contains(word) || orgName(p).contains(word))) {
                out.put(entry(p));
            }
        }
        return AppBackend.answer("000", "成功", new JSONObject().put("personList", out));
    }

    private synchronized JSONObject sso(AppBackend.Account user) throws Exception {
        if (user == null) {
            return refused();
        }
        String token = ssoTokens.get(user.umId);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            ssoTokens.put(user.umId, token);
        }
        return AppBackend.answer("000", "成功", new JSONArray().put(new JSONObject().put("key", "PASESSION").put("value", token)));
    }

    private JSONObject entry(Person p) throws Exception {
        Org o = orgs.get(p.orgCode);
        return new JSONObject().put("name", p.name).put("umId", p.uid)
                .put("telephone", !p.mobile.isEmpty() ? p.mobile : !p.ipTel.isEmpty() ? p.ipTel : p.ipNoOffice)
                .put("orgName", orgName(p)).put("orgCode", p.orgCode).put("orgLevel", o == null ? "" : o.level);
    }

    private boolean within(String orgCode, String top) {
        for (String c = orgCode; c != null; ) {
            if (c.equals(top)) {
                return true;
            }
            Org o = orgs.get(c);
            c = o == null ? null : o.parent;
        }
        return false;
    }

    private String orgName(Person p) {
        Org o = orgs.get(p.orgCode);
        return o == null ? "" : o.name;
    }

    // ---------------------------------------------------------------- helpers

    /** The booker or the moderator. */
    private static boolean leads(Meeting m, AppBackend.Account user) {
        Attendee me = m.attendee(user.umId);
        return m.booker.equals(user.umId) || (me != null && me.moderator);
    }

    /** The phone the user keeps for meetings, else their directory mobile, else their account phone. */
    private String phoneOf(AppBackend.Account user) {
        String phone = meetingPhones.get(user.umId);
        Person p = people.get(user.umId);
        if (phone == null || phone.isEmpty()) {
            phone = p != null && !p.mobile.isEmpty() ? p.mobile : user.phone;
        }
        return phone;
    }

    private static String nameOf(AppBackend.Account user) {
        return user.userName != null ? user.userName : user.nickname != null ? user.nickname : user.phone;
    }

    /** The action's fields: "params" as an object or as JSON text. */
    private static JSONObject params(JSONObject req) throws Exception {
        Object p = req.opt("params");
        return p instanceof JSONObject ? (JSONObject) p : new JSONObject(p == null ? "{}" : p.toString());
    }

    private static JSONObject resultMsg(JSONObject msg) throws Exception {
        return AppBackend.answer("000", "成功", new JSONObject().put("resultMsg", msg.toString()));
    }

    private static JSONObject refused() {
        return AppBackend.answer("001", "登录已失效，请重新登录", null);
    }

    private static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
