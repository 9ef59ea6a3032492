package com.pingan.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replacement (not part of the app): the IM user server's directory part, asked by
 * {@link ImServer} for the paths it does not serve itself: friends (add, remove, blacklist and
 * unblock, remark name), group management (group_* of res/xml/config_pa.xml) and public-account
 * search, and the version config of the app's update check. It keeps in memory what it is told and answers from it; the users, friendships, groups
 * and follows are ImServer's, the remarks, blacklists, group nicknames and group switches are kept
 * here. Every answer is {code, body}; a request that names an unknown user or group is refused.
 * An invite, kick, quit, rename or portrait sends the group's members the notice of it (JOIN_ROOM,
 * KICK_ROOM, LEAVE_ROOM, UPDATE_ROOMNAME, UPDATE_ROOM_PORTRAIT), as {@link ImServer#renameGroup} does.
 */
public class ImDirectory {

    private final ImServer im;
    /** username -> friend -> remark name */
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** username -> the users it has blacklisted */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** groupId -> member -> nickname in the group */
    private final Map<String, Map<String, String>> groupNicknames = new HashMap<>();
    /** groupId -> the members that saved the group to their contacts */
    private final Map<String, Set<String>> savedGroups = new HashMap<>();
    /** username -> the groups / chats whose message reminder it switched off */
    private final Map<String, Set<String>> muted = new HashMap<>();
    /** not reset: a group id is never handed out twice */
    private int nextGroup = 1;
    /** the version code published for the app's update check (urlCheckVersion), or null */
    private Integer latestVersion;
    /** the published version's description and download address */
    private String latestDetails, latestAddress;

    ImDirectory(ImServer im) {
        this.im = im;
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Whether the two are friends. */
    public boolean areFriends(String a, String b) {
        synchronized (im) {
            return im.roster(a).containsKey(b);
        }
    }

    /** The remark name the user gave the friend, or null. */
    public String remark(String username, String friend) {
        synchronized (im) {
            return remarks(username).get(friend);
        }
    }

    /** Whether the user has blacklisted the other. */
    public boolean isBlacklisted(String username, String other) {
        synchronized (im) {
            return blacklist(username).contains(other);
        }
    }

    /** The group (members in order, the owner first), or null. */
    public ImServer.Group group(String groupId) {
        synchronized (im) {
            return im.groups.get(groupId);
        }
    }

    /** The member's nickname in the group, or null. */
    public String groupNickname(String groupId, String member) {
        synchronized (im) {
            return nicknames(groupId).get(member);
        }
    }

    /** Whether the member saved the group to its contacts. */
    public boolean isSavedToContacts(String groupId, String member) {
        synchronized (im) {
            return saved(groupId).contains(member);
        }
    }

    /** Whether the user switched off the message reminder of the group or chat. */
    public boolean isMuted(String username, String refid) {
        synchronized (im) {
            return muted(username).contains(refid);
        }
    }

    /**
     * Publishes the app's latest version code with its description and download address, which the
     * version check (urlCheckVersion) then answers.
     */
    public void publishVersion(int versionCode, String updateDetails, String updateAddress) {
        synchronized (im) {
            latestVersion = versionCode;
            latestDetails = updateDetails;
            latestAddress = updateAddress;
        }
    }

    /** Forgets everything kept here (ImServer.reset calls it). */
    void reset() {
        synchronized (im) {
            remarks.clear();
            blacklists.clear();
            groupNicknames.clear();
            savedGroups.clear();
            muted.clear();
            latestVersion = null;
        }
    }

    /**
     * The version config CheckVersionUtil reads (XML, "Application/Android_LatestVersion",
     * "Android_forceUpdateDetails", "Android_UpdateAddress"), or null when no version is published.
     */
    String versionConfig() {
        synchronized (im) {
            return latestVersion == null ? null
                    : "<Application><Android_LatestVersion>" + latestVersion + "</Android_LatestVersion><Android_forceUpdateDetails>"
                    + ImSocket.esc(latestDetails) + "</Android_forceUpdateDetails><Android_UpdateAddress>"
                    + ImSocket.esc(latestAddress) + "</Android_UpdateAddress></Application>";
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** The answer for the path, or null when it is not served here. */
    JSONObject route(String path, JSONObject req, ImServer.User u) throws Exception {
        synchronized (im) {
            switch (path) {
                case "/im/login/newcreateroster":
                    return addFriend(u, req);
                case "/im/login/removeroster":
                    return removeFriend(u, req);
                case "/im/login/batchRosterDeny":
                    return blacklist(u, req);
                case "/im/login/verificationNewFriend":
                    return agree(u, req);
                case "/im/login/editRosterNick":
                    return editRemark(u, req);
                case "/im/group/createGroup":
                    return createGroup(u, req);
                case "/im/group/inviteJoinGroup":
                    return invite(u, req);
                case "/im/group/kickMember":
                    return kick(u, req);
                case "/im/group/memberQuitGroup":
                    return quit(u, req);
                case "/im/group/updateGroupName":
                    return rename(u, req);
                case "/im/group/setPortrait":
                    return setPortrait(u, req);
                case "/im/group/updateNickName":
                    return memberNickname(u, req);
                case "/im/group/msgRemindSwitch":
                    return remindSwitch(u, req);
                case "/im/group/saveToContact":
                    return saveToContact(u, req);
                case "/im/group/getGroupVersion":
                    return groupVersion(u, req);
                case "/im/group/synGroupAndMemberInfo":
                    return groupAndMembers(u, req);
                case "/pub/public/search":
                    return searchPublic(req);
                default:
                    return null;
            }
        }
    }

    /**
     * The viewer's own side of a user record: the remark name ("nickname") and, for a friend, the
     * roster group ("blacklist" when blacklisted).
     */
    JSONObject view(ImServer.User viewer, JSONObject user) throws Exception {
        String name = user.optString("username");
        String remark = remarks(viewer.username).get(name);
        user.put("nickname", remark == null ? "" : remark);
        if (blacklist(viewer.username).contains(name)) {
            user.put("groupName", "blacklist");
        }
        return user;
    }

    // ---------------------------------------------------------------- friends

    /** jid or username -> a known username, or null. */
    private String known(String jid) {
        String name = jid.split("@")[0];
        return im.users.containsKey(name) ? name : null;
    }

    /** Adds the friendship (no verification step), with the remark the request gives. */
    private JSONObject addFriend(ImServer.User u, JSONObject req) throws Exception {
        String f = known(req.optString("jid"));
        if (f == null || f.equals(u.username)) {
            return ImServer.answer(404, "用户不存在", null);
        }
        if (im.roster(u.username).containsKey(f)) {
            return ImServer.answer(200, null, null);
        }
        im.addFriend(u.username, f);
        if (!req.optString("nickname").isEmpty()) {
            remarks(u.username).put(f, req.optString("nickname"));
        }
        return ImServer.answer(200, null, null);
    }

    /** Ends the friendship on both sides and forgets the remark and the blacklisting. */
    private JSONObject removeFriend(ImServer.User u, JSONObject req) throws Exception {
        String f = known(req.optString("jid"));
        if (f == null || im.roster(u.username).remove(f) == null) {
            return ImServer.answer(404, "不是好友", null);
        }
        im.roster(f).remove(u.username);
        remarks(u.username).remove(f);
        blacklist(u.username).remove(f);
        return ImServer.answer(200, null, null);
    }

    private JSONObject blacklist(ImServer.User u, JSONObject req) throws Exception {
        JSONArray jids = req.optJSONArray("jids");
        List<String> names = new ArrayList<>();
        for (int i = 0; jids != null && i < jids.length(); i++) {
            String f = known(jids.optString(i));
            if (f == null) {
                return ImServer.answer(404, "用户不存在", null);
            }
            names.add(f);
        }
        if (names.isEmpty()) {
            return ImServer.answer(400, "缺少jids", null);
        }
        blacklist(u.username).addAll(names);
        return ImServer.answer(200, null, null);
    }

    /** rosterstatus "Agree": the other is (again) a friend and off the blacklist. */
    private JSONObject agree(ImServer.User u, JSONObject req) throws Exception {
        String f = known(req.optString("jid"));
        if (f == null || !"Agree".equals(req.optString("rosterstatus"))) {
            return ImServer.answer(400, "参数错误", null);
        }
        blacklist(u.username).remove(f);
        if (!im.roster(u.username).containsKey(f)) {
            im.addFriend(u.username, f);
        }
        return ImServer.answer(200, null, null);
    }

    private JSONObject editRemark(ImServer.User u, JSONObject req) throws Exception {
        String f = known(req.optString("jid"));
        if (f == null || !im.roster(u.username).containsKey(f)) {
            return ImServer.answer(404, "不是好友", null);
        }
        String remark = req.optString("nickname");
        if (remark.isEmpty()) {
            remarks(u.username).remove(f);
        } else {
            remarks(u.username).put(f, remark);
        }
        return ImServer.answer(200, null, null);
    }

    // ---------------------------------------------------------------- groups

    /** The group the user is a member of, or null. */
    private ImServer.Group memberGroup(ImServer.User u, JSONObject req) {
        ImServer.Group g = im.groups.get(req.optString("groupid"));
        return g != null && g.members.contains(u.username) ? g : null;
    }

    /** Names from a JSON array or the JSON text of one. */
    private List<String> names(JSONObject req, String key) throws Exception {
        Object v = req.opt(key);
        JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray(v == null || "".equals(v) ? "[]" : v.toString());
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            String name = known(a.optString(i));
            if (name == null) {
                return null;
            }
            list.add(name);
        }
        return list;
    }

    private JSONObject createGroup(ImServer.User u, JSONObject req) throws Exception {
        List<String> invited = names(req, "invite_usernames");
        if (invited == null || req.optString("groupname").isEmpty()) {
            return ImServer.answer(400, "参数错误", null);
        }
        String id;
        do {
            id = "g" + (nextGroup++);
        } while (im.groups.containsKey(id));
        List<String> members = new ArrayList<>();
        members.add(u.username);
        for (String m : invited) {
            if (!members.contains(m)) {
                members.add(m);
            }
        }
        im.addGroup(id, req.optString("groupname"), members.toArray(new String[0]));
        return ImServer.answer(200, null, new JSONObject().put("groupId", id).put("maxUsers", 200)
                .put("groupType", req.optString("grouptype", "0")));
    }

    private JSONObject invite(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        List<String> invited = names(req, "invite_usernames");
        if (g == null || invited == null || invited.isEmpty()) {
            return ImServer.answer(400, "参数错误", null);
        }
        for (String m : invited) {
            if (!g.members.contains(m)) {
                g.members.add(m);
            }
        }
        changed(g);
        im.groupNotice(g, u.username, "JOIN_ROOM", u.nickname + "邀请" + nicknames(invited) + "加入了群聊", "joinjid", String.join(",", invited));
        return ImServer.answer(200, null, null);
    }

    /** Only the owner (the first member) kicks; 601: already gone. */
    private JSONObject kick(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null || !g.members.get(0).equals(u.username)) {
            return ImServer.answer(403, "不是群主", null);
        }
        String kicked = req.optString("kick").split("@")[0];
        if (!g.members.contains(kicked)) {
            return ImServer.answer(601, "成员已不在群中", null);
        }
        im.groupNotice(g, u.username, "KICK_ROOM", u.nickname + "将" + im.users.get(kicked).nickname + "移出了群聊", "leavejid",
                kicked + "@" + ImServer.SERVER_NAME); // the kicked member too
        g.members.remove(kicked);
        nicknames(g.groupId).remove(kicked);
        changed(g);
        return ImServer.answer(200, null, null);
    }

    private JSONObject quit(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null) {
            return ImServer.answer(404, "不在群中", null);
        }
        g.members.remove(u.username);
        nicknames(g.groupId).remove(u.username);
        saved(g.groupId).remove(u.username);
        changed(g);
        im.groupNotice(g, u.username, "LEAVE_ROOM", u.nickname + "退出了群聊", "leavejid", u.username + "@" + ImServer.SERVER_NAME);
        return ImServer.answer(200, null, null);
    }

    private JSONObject rename(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null || req.optString("groupname").trim().isEmpty()) {
            return ImServer.answer(400, "参数错误", null);
        }
        g.name = req.optString("groupname");
        changed(g);
        im.groupNotice(g, u.username, "UPDATE_ROOMNAME", u.nickname + "修改群名为“" + g.name + "”", "newroomname", g.name);
        return ImServer.answer(200, null, null);
    }

    private JSONObject setPortrait(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null || req.optString("portraiturl").isEmpty()) {
            return ImServer.answer(400, "参数错误", null);
        }
        g.portraitUrl = req.optString("portraiturl");
        changed(g);
        im.groupNotice(g, u.username, "UPDATE_ROOM_PORTRAIT", u.nickname + "修改了群头像", "newalbumurl", g.portraitUrl);
        return ImServer.answer(200, null, null);
    }

    private JSONObject memberNickname(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null) {
            return ImServer.answer(404, "不在群中", null);
        }
        nicknames(g.groupId).put(u.username, req.optString("nickname"));
        changed(g);
        return ImServer.answer(200, null, null);
    }

    /** state "1": reminders on for refid, "0": off. */
    private JSONObject remindSwitch(ImServer.User u, JSONObject req) throws Exception {
        String refid = req.optString("refid").split("@")[0];
        if (refid.isEmpty()) {
            return ImServer.answer(400, "参数错误", null);
        }
        if ("0".equals(req.optString("state"))) {
            muted(u.username).add(refid);
        } else {
            muted(u.username).remove(refid);
        }
        return ImServer.answer(200, null, null);
    }

    /** state "0": saved to the contacts, otherwise removed from them. */
    private JSONObject saveToContact(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null) {
            return ImServer.answer(404, "不在群中", null);
        }
        if ("0".equals(req.optString("state"))) {
            saved(g.groupId).add(u.username);
        } else {
            saved(g.groupId).remove(u.username);
        }
        return ImServer.answer(200, null, null);
    }

    /** {gversion}: the group's data version, which a member compares with the one it synced. */
    private JSONObject groupVersion(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null) {
            return ImServer.answer(404, "不在群中", null);
        }
        return ImServer.answer(200, null, new JSONObject().put("gversion", String.valueOf(g.version)));
    }

    /**
     * The group, a page (pageno from 1, 50 a page) of its members and the version:
     * {groupInfo, memberList [{jid, nickName (in the group), userNick, memberPortrait, affiliation
     * ("10" owner, "20" member), status ("0": in the group)}], isEnd, adrBookSwitch ("0": saved), gversion}.
     */
    private JSONObject groupAndMembers(ImServer.User u, JSONObject req) throws Exception {
        ImServer.Group g = memberGroup(u, req);
        if (g == null) {
            return ImServer.answer(404, "不在群中", null);
        }
        int from = (Math.max(1, req.optInt("pageno", 1)) - 1) * 50;
        JSONArray members = new JSONArray();
        for (int i = from; i < Math.min(g.members.size(), from + 50); i++) {
            ImServer.User m = im.users.get(g.members.get(i));
            members.put(new JSONObject().put("jid", m.username + "@" + ImServer.SERVER_NAME)
                    .put("nickName", nicknames(g.groupId).getOrDefault(m.username, "")).put("userNick", m.nickname)
                    .put("memberPortrait", m.albumurl).put("affiliation", i == 0 ? "10" : "20").put("status", "0"));
        }
        JSONObject info = new JSONObject().put("groupId", g.groupId).put("groupType", "0").put("maxUsers", 200)
                .put("name", g.name).put("nameStatus", "1").put("portraitUrl", g.portraitUrl);
        return ImServer.answer(200, null, new JSONObject().put("groupInfo", info).put("memberList", members)
                .put("isEnd", from + 50 >= g.members.size()).put("adrBookSwitch", saved(g.groupId).contains(u.username) ? "0" : "1")
                .put("gversion", String.valueOf(g.version)));
    }

    private void changed(ImServer.Group g) {
        g.version = im.tick();
    }

    // ---------------------------------------------------------------- public accounts

    /** Public accounts whose name or id contains the keywords, from offset, at most fetchCount. */
    private JSONObject searchPublic(JSONObject req) throws Exception {
        String q = req.optString("keywords").trim();
        int offset = Math.max(0, req.optInt("offset"));
        int count = Math.max(1, req.optInt("fetchCount", 20));
        JSONArray list = new JSONArray();
        int seen = 0;
        for (ImServer.PublicAccount p : im.publicAccounts.values()) {
            if (!q.isEmpty() && (p.name.contains(q) || p.username.contains(q)) && seen++ >= offset && list.length() < count) {
                list.put(new JSONObject().put("username", p.username).put("name", p.name).put("description", p.description)
                        .put("albumUrl", p.albumUrl).put("heartID", "").put("hideable", 0).put("menu", "")
                        .put("verificationContent", "").put("verificationType", ""));
            }
        }
        return ImServer.answer(200, null, new JSONObject().put("list", list));
    }

    // ---------------------------------------------------------------- state

    private Map<String, String> remarks(String username) {
        return remarks.computeIfAbsent(username, k -> new HashMap<>());
    }

    private Set<String> blacklist(String username) {
        return blacklists.computeIfAbsent(username, k -> new HashSet<>());
    }

    /** The users' nicknames, joined with 、. */
    private String nicknames(List<String> names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(im.users.get(name).nickname);
        }
        return String.join("、", list);
    }

    private Map<String, String> nicknames(String groupId) {
        return groupNicknames.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
    }

    private Set<String> saved(String groupId) {
        return savedGroups.computeIfAbsent(groupId, k -> new HashSet<>());
    }

    private Set<String> muted(String username) {
        return muted.computeIfAbsent(username, k -> new HashSet<>());
    }
}
