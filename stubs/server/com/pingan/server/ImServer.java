package com.pingan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Server replacement (not part of the app): the IM user server (UserHost = /im) and public-account
 * server (PublicHost = /pub) the IM SDK talks to, plus the state the stanza socket ({@link ImSocket})
 * shares. It keeps in memory what it is told (users, friends, groups, public accounts) and what it
 * is sent (sessions, offline messages, files) and answers from it.
 * <p>
 * Transport as the SDK speaks it: POST JSON, answers JSON {code, body}; the session travels in the
 * cookie {@code username=..; loginsession=..}, a missing or stale one is answered {"code":611}.
 * Login (/im/login/loginRSAByByte) is the exception: the body is 'R' + len + RSA(license) + len +
 * DESede(JSON, license) and the answer raw DESede bytes of the JSON keyed with the SDK's reply key.
 * Keys are the loopback test values of res/xml/config_pa.xml (no real secret).
 */
public class ImServer implements HttpHandler {

    static final String SERVER_NAME = "im.loopback";
    static final String CONFERENCE_HOST = "conference.im.loopback";
    static final String PUBLIC_SPACE = "public.im.loopback";
    /** config_pa.xml SECRET_KEY: the login token is HMAC-SHA1 with it. */
    static final String SECRET_KEY = "LOOPBACK_TEST_SECRET_KEY";
    /** config_pa.xml PUBLICKEY_TXT and its private exponent (loopback test key). */
    static final BigInteger MODULUS = new BigInteger("B2AEE50B59AF9B5BEF61BF1B388BC12BA1BCDAF1EA16277811ECC4E344D320AE"
            + "6DB8AF38A080EB2EBC0FE05537B55E8305765C4B1E2C53A77B41AF715F9740934FF512DFDA6C42CD227D3BAB9B23730605B23B36"
            + "3B43A8ECFDFDE10B310C31E42C68293373A730279A1F24ACB2A013F53EE0DD1AF535AC89714F202B4C1D49C3", 16);
    static final BigInteger PRIVATE_EXPONENT = new BigInteger("88df84406f911f370b661ad8253698e06d62976cdc5de01a0fd108f8"
            + "f6cdaba9320f58d9cdc9335e775cca013d4d477aa2028aac580ea87e10e2be1be097a2346d20465b3afd074efe2ac2f7c60c186d1"
            + "ce3847e9b33906fa7d229138bce75c21c6b6463afe451fb484c5d6f70f1b1114b1af97bff1eb9ee67b47dcbcdd179b1", 16);
    /** The key LoginProcessing decrypts the login answer with. */
    static final String REPLY_KEY = "REPLACE_WITH_3DES_KEY";

    /** One IM user. Tests may set the public fields. */
    public static class User {
        public final String username;
        public String nickname;
        /** the id the third-party system logs in with (LoginAcitvity's customId); the username by default */
        public String customId;
        /** null: any source system */
        public String sourcesys;
        public String realname = "";
        public String mobilephone = "";
        public String email = "";
        public String sex = "2";
        public String region = "";
        public String signature = "";
        public String albumurl = "";
        long version;
        String accesstoken;
        String loginsession;
        String encryptkey;

        User(String username, String nickname) {
            this.username = username;
            this.nickname = nickname;
            this.customId = username;
        }
    }

    /** One group chat. */
    public static class Group {
        public final String groupId;
        public String name;
        public final List<String> members = new ArrayList<>();
        public String portraitUrl = "";
        long version;

        Group(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

    /** One public account. */
    public static class PublicAccount {
        public final String username;
        public String name;
        public String description = "";
        public String albumUrl = "";

        PublicAccount(String username, String name) {
            this.username = username;
            this.name = name;
        }
    }

    /** A followed (or unfollowed) public account and the version of that change. */
    static class Follow {
        boolean on;
        long version;
    }

    /** A message waiting for an offline user, and the fetch batch it was last handed out in. */
    static class Queued {
        final String xml;
        String batch;

        Queued(String xml) {
            this.xml = xml;
        }
    }

    /** A stored file. */
    static class StoredFile {
        byte[] data;
        String bizType;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<>();
    /** username -> friend -> version of the friendship */
    final Map<String, Map<String, Long>> rosters = new HashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, PublicAccount> publicAccounts = new LinkedHashMap<>();
    final Map<String, Map<String, Follow>> follows = new HashMap<>();
    final Map<String, List<Queued>> offline = new HashMap<>();
    /** upload token -> the time it runs out: it serves every upload until then (the app keeps one 14 minutes) */
    private final Map<String, Long> uploadTokens = new HashMap<>();
    private final Map<String, String> downloadTokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long clock;
    final ImSocket socket = new ImSocket(this);
    /** friends, groups and public-account search: the paths this class does not serve */
    public final ImDirectory directory = new ImDirectory(this);

    // ---------------------------------------------------------------- Java API for tests

    /** Adds a user the IM server knows (customId = username). */
    public synchronized User addUser(String username, String nickname) {
        User u = new User(username, nickname);
        u.version = ++clock;
        users.put(username, u);
        return u;
    }

    public synchronized User user(String username) {
        return users.get(username);
    }

    /** Makes a and b friends of each other. */
    public synchronized void addFriend(String a, String b) {
        roster(a).put(b, ++clock);
        roster(b).put(a, ++clock);
    }

    /** Adds a group with its members (the first is the owner). */
    public synchronized Group addGroup(String groupId, String name, String... members) {
        Group g = new Group(groupId, name);
        for (String m : members) {
            g.members.add(m);
        }
        g.version = ++clock;
        groups.put(groupId, g);
        return g;
    }

    public synchronized PublicAccount addPublicAccount(String username, String name) {
        PublicAccount p = new PublicAccount(username, name);
        publicAccounts.put(username, p);
        return p;
    }

    /** The user follows the public account (as if followed earlier: the next sync brings it). */
    public synchronized void follow(String username, String publicAccount) {
        Follow f = follows(username).computeIfAbsent(publicAccount, k -> new Follow());
        f.on = true;
        f.version = ++clock;
    }

    /** Whether the user follows the public account. */
    public synchronized boolean follows(String username, String publicAccount) {
        Follow f = follows(username).get(publicAccount);
        return f != null && f.on;
    }

    /**
     * A text message from one user to another as the SDK sends it (body JSON msgId, contentType 0,
     * content, createCST, sender), delivered live or queued offline; returns its id.
     */
    public synchronized String sendText(String from, String to, String text) {
        try {
            String id = "srv_" + token().substring(0, 12);
            JSONObject body = new JSONObject().put("msgId", id).put("contentType", 0).put("content", text)
                    .put("createCST", System.currentTimeMillis()).put("sender", from);
            socket.deliver(to, "<message id=\"" + id + "\" type=\"chat\" to=\"" + to + "@" + SERVER_NAME + "\" from=\"" + from
                    + "@" + SERVER_NAME + "\"><body>" + ImSocket.esc(body.toString()) + "</body></message>");
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A member renames the group: the name is kept and every member gets the group notice
     * (notify paic:msg:note, command UPDATE_ROOMNAME, newroomname); returns the notice id.
     */
    public synchronized String renameGroup(String groupId, String by, String name) {
        Group g = groups.get(groupId);
        g.name = name;
        g.version = ++clock;
        return groupNotice(g, by, "UPDATE_ROOMNAME", by + "修改群名为“" + name + "”", "newroomname", name);
    }

    /** A member sets the group's portrait: every member gets the UPDATE_ROOM_PORTRAIT notice (newalbumurl). */
    public synchronized String setGroupPortrait(String groupId, String by, String url) {
        Group g = groups.get(groupId);
        g.portraitUrl = url;
        g.version = ++clock;
        return groupNotice(g, by, "UPDATE_ROOM_PORTRAIT", by + "修改了群头像", "newalbumurl", url);
    }

    /** A member's text message to the group (from group@conference/member), to every other member; returns its id. */
    public synchronized String sendGroupText(String groupId, String from, String text) {
        try {
            String id = "srv_" + token().substring(0, 12);
            JSONObject body = new JSONObject().put("msgId", id).put("contentType", 0).put("content", text)
                    .put("createCST", System.currentTimeMillis()).put("sender", from);
            for (String member : groups.get(groupId).members) {
                if (!member.equals(from)) {
                    socket.deliver(member, "<message id=\"" + id + "\" type=\"groupchat\" to=\"" + member + "@" + SERVER_NAME
                            + "\" from=\"" + groupId + "@" + CONFERENCE_HOST + "/" + from + "\"><body>"
                            + ImSocket.esc(body.toString()) + "</body></message>");
                }
            }
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One notice stanza from the group to each member, live or queued; ownerJid names the owner (the first member). */
    String groupNotice(Group g, String by, String command, String content, String field, String value) {
        try {
            String id = "srv_" + token().substring(0, 12);
            for (String member : g.members) {
                socket.deliver(member, "<message id=\"" + id + "\" type=\"groupchat\" to=\"" + member + "@" + SERVER_NAME
                        + "\" from=\"" + g.groupId + "@" + CONFERENCE_HOST + "/" + by + "\"><notify xmlns=\"paic:msg:note\"><command>"
                        + command + "</command><content>" + ImSocket.esc(content) + "</content><createcst>"
                        + System.currentTimeMillis() + "</createcst><ownerJid>" + g.members.get(0) + "@" + SERVER_NAME + "</ownerJid><"
                        + field + ">" + ImSocket.esc(value) + "</" + field + "></notify></message>");
            }
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stanzas waiting for the user (offline messages not yet acknowledged). */
    public synchronized List<String> offlineMessages(String username) {
        List<String> list = new ArrayList<>();
        for (Queued q : queue(username)) {
            list.add(q.xml);
        }
        return list;
    }

    /** The bytes stored under a download URL the upload answered, or null. */
    public synchronized byte[] file(String url) {
        int at = url.indexOf("/im/file/");
        StoredFile f = at < 0 ? null : files.get(url.substring(at + "/im/file/".length()).split("\\?")[0]);
        return f == null ? null : f.data;
    }

    /** Whether the user's stanza socket is logged in. */
    public boolean isOnline(String username) {
        return socket.isOnline(username);
    }

    /** Forgets everything but the upload tokens handed out (each serves until it runs out) and drops every socket. */
    public synchronized void reset() {
        users.clear();
        rosters.clear();
        groups.clear();
        publicAccounts.clear();
        follows.clear();
        offline.clear();
        downloadTokens.clear();
        files.clear();
        socket.closeAll();
        directory.reset();
    }

    // ---------------------------------------------------------------- state helpers (locked by callers)

    Map<String, Long> roster(String username) {
        return rosters.computeIfAbsent(username, k -> new LinkedHashMap<>());
    }

    Map<String, Follow> follows(String username) {
        return follows.computeIfAbsent(username, k -> new LinkedHashMap<>());
    }

    List<Queued> queue(String username) {
        return offline.computeIfAbsent(username, k -> new ArrayList<>());
    }

    /** The data versions k1..k10 of what the user sees. */
    synchronized JSONObject versions(User u) throws Exception {
        long k3 = 0, k7 = 0, k10 = 0;
        for (long v : roster(u.username).values()) {
            k3 = Math.max(k3, v);
        }
        for (Follow f : follows(u.username).values()) {
            k7 = Math.max(k7, f.version);
        }
        for (Group g : groups.values()) {
            if (g.members.contains(u.username)) {
                k10 = Math.max(k10, g.version);
            }
        }
        JSONObject v = new JSONObject();
        for (int i = 1; i <= 10; i++) {
            v.put("k" + i, 0L);
        }
        v.put("k1", u.version);
        v.put("k3", k3);
        v.put("k6", k7);
        v.put("k7", k7);
        v.put("k10", k10);
        return v;
    }

    /** The user the socket login names, when the access token is the one handed out. */
    synchronized User authorize(String username, String accesstoken) {
        User u = users.get(username);
        return u != null && u.accesstoken != null && u.accesstoken.equals(accesstoken) ? u : null;
    }

    /** The user's live session, made when there is none. */
    synchronized String session(User u) {
        if (u.loginsession == null) {
            u.loginsession = token();
        }
        return u.loginsession;
    }

    /** The next data version. */
    synchronized long tick() {
        return ++clock;
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return AppBackend.hex(b);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/im/file/")) {
                download(ex, path.substring("/im/file/".length()));
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && "/im/checkVersion".equals(path)) {
                String config = directory.versionConfig();
                FileStore.send(ex, config == null ? 404 : 200, "text/xml; charset=utf-8", (config == null ? "" : config).getBytes("UTF-8"));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                FileStore.send(ex, 405, "text/plain", "method not allowed".getBytes("UTF-8"));
                return;
            }
            byte[] body = FileStore.read(ex.getRequestBody());
            if ("/im/login/loginRSAByByte".equals(path)) {
                FileStore.send(ex, 200, "application/octet-stream", encrypt(login(body).toString(), REPLY_KEY));
                return;
            }
            if ("/im/packet".equals(path)) {
                User u = sessionUser(ex);
                if (u == null) {
                    reply(ex, answer(611, "loginsession失效", null));
                    return;
                }
                String reply = socket.handle(u, new String(body, "UTF-8"), false);
                FileStore.send(ex, 200, "text/xml; charset=utf-8", (reply == null ? "" : reply).getBytes("UTF-8"));
                return;
            }
            if ("/im/file/upload".equals(path)) {
                reply(ex, upload(ex, body));
                return;
            }
            JSONObject req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, "UTF-8"));
            if ("/im/login/loginWithToken".equals(path)) {
                reply(ex, loginWithToken(req));
                return;
            }
            User u = sessionUser(ex);
            if (u == null) {
                reply(ex, answer(611, "loginsession失效", null));
                return;
            }
            JSONObject answer = route(ex, path, req, u);
            if (answer == null) {
                FileStore.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                reply(ex, answer);
            }
        } catch (Exception e) {
            reply(ex, answer(500, "系统异常", null));
        } finally {
            ex.close();
        }
    }

    private JSONObject route(HttpExchange ex, String path, JSONObject req, User u) throws Exception {
        switch (path) {
            case "/im/login/logout":
                return logout(u);
            case "/im/sync/versions":
                return answer(200, null, versions(u));
            case "/im/sync/baseUser":
                return answer(200, null, userJson(u, null)).put("version", String.valueOf(u.version));
            case "/im/sync/roster":
                return syncRoster(u, req);
            case "/im/sync/groupAllChangeInfo":
                return syncGroups(u, req);
            case "/pub/sync/publicInfo":
                return syncPublic(u, req.optLong("k6"), req.optInt("pagesize", 20));
            case "/pub/sync/publicAttention":
                return syncPublic(u, req.optLong("k7"), req.optInt("pagesize", 20));
            case "/pub/public/associate":
                return associate(u, req);
            case "/im/login/userQuery":
                return userQuery(u, req);
            case "/im/login/userMixQuery":
                return userMixQuery(u, req);
            case "/im/login/customuserquery":
                return customUserQuery(u, req);
            case "/im/updateUser":
                return updateUser(u, req);
            case "/im/message/fetchOffline":
                return fetchOffline(u, req);
            case "/im/message/offlineReceipt":
                return offlineReceipt(u, req);
            case "/im/file/token":
                return fileToken(ex, u, req);
            default:
                return directory.route(path, req, u);
        }
    }

    // ---------------------------------------------------------------- login

    /** {token, customid, sourcesys, nickname, timestamp} decrypted, the token checked, a session made. */
    private synchronized JSONObject login(byte[] body) throws Exception {
        JSONObject req;
        try {
            req = new JSONObject(decryptLogin(body));
        } catch (Exception e) {
            return new JSONObject().put("code", "400").put("message", "请求解析失败");
        }
        String customId = req.optString("customid");
        String sourcesys = req.optString("sourcesys");
        User u = null;
        for (User each : users.values()) {
            if (each.customId.equals(customId) && (each.sourcesys == null || each.sourcesys.equals(sourcesys))) {
                u = each;
            }
        }
        if (u == null) {
            return new JSONObject().put("code", "404").put("message", "用户不存在");
        }
        String signed = customId + req.optString("nickname") + sourcesys + req.optString("timestamp");
        if (!hmacSha1(signed, SECRET_KEY).equals(req.optString("token"))) {
            return new JSONObject().put("code", "401").put("message", "签名校验失败");
        }
        u.accesstoken = token();
        u.loginsession = token();
        u.encryptkey = token();
        JSONObject body2 = new JSONObject();
        body2.put("un", u.username);
        body2.put("at", u.accesstoken);
        body2.put("et", u.encryptkey);
        body2.put("ls", u.loginsession);
        body2.put("pull", !queue(u.username).isEmpty());
        body2.put("mapOfv", versions(u));
        return new JSONObject().put("code", "200").put("body", body2);
    }

    /** 'R' + 2-byte length + RSA(two digits of the license length, the license, padding) + 2-byte length + DESede(JSON). */
    static String decryptLogin(byte[] b) throws Exception {
        if (b.length < 5 || b[0] != 'R') {
            throw new IllegalArgumentException("not a login request");
        }
        int rsaLen = ((b[1] & 0xff) << 8) | (b[2] & 0xff);
        byte[] rsa = new byte[rsaLen];
        System.arraycopy(b, 3, rsa, 0, rsaLen);
        int desLen = ((b[3 + rsaLen] & 0xff) << 8) | (b[4 + rsaLen] & 0xff);
        byte[] des = new byte[desLen];
        System.arraycopy(b, 5 + rsaLen, des, 0, desLen);
        byte[] m = new BigInteger(1, rsa).modPow(PRIVATE_EXPONENT, MODULUS).toByteArray();
        int len = (m[0] - '0') * 10 + (m[1] - '0');
        String license = new String(m, 2, len, "ISO-8859-1");
        return new String(desede(Cipher.DECRYPT_MODE, license).doFinal(des), "UTF-8");
    }

    static byte[] encrypt(String text, String key) throws Exception {
        return desede(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
    }

    /** DESede/ECB/PKCS5Padding; the key's UTF-8 bytes zero-padded or cut to 24. */
    private static Cipher desede(int mode, String key) throws Exception {
        byte[] raw = key.getBytes("UTF-8");
        byte[] k = new byte[24];
        System.arraycopy(raw, 0, k, 0, Math.min(raw.length, 24));
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k)));
        return c;
    }

    static String hmacSha1(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return AppBackend.hex(mac.doFinal(data.getBytes("UTF-8")));
    }

    private synchronized JSONObject loginWithToken(JSONObject req) throws Exception {
        User u = authorize(req.optString("username"), req.optString("accesstoken"));
        if (u == null) {
            return answer(401, "accesstoken无效", null);
        }
        u.loginsession = token();
        return answer(200, null, new JSONObject().put("ls", u.loginsession).put("et", u.encryptkey));
    }

    private synchronized JSONObject logout(User u) throws Exception {
        u.accesstoken = null;
        u.loginsession = null;
        socket.close(u.username);
        return new JSONObject().put("code", "200");
    }

    /** The user of the cookie's live session, or null. */
    private synchronized User sessionUser(HttpExchange ex) {
        Map<String, String> cookie = new HashMap<>();
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    cookie.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
        }
        User u = users.get(cookie.get("username"));
        return u != null && u.loginsession != null && u.loginsession.equals(cookie.get("loginsession")) ? u : null;
    }

    // ---------------------------------------------------------------- data sync

    /** Friends changed since k3, a page of them (pageno from 1). */
    private synchronized JSONObject syncRoster(User u, JSONObject req) throws Exception {
        long since = req.optLong("k3");
        int pageNo = Math.max(1, req.optInt("pageno", 1));
        int pageSize = Math.max(1, req.optInt("pagesize", 50));
        List<String> changed = new ArrayList<>();
        long version = 0;
        for (Map.Entry<String, Long> e : roster(u.username).entrySet()) {
            version = Math.max(version, e.getValue());
            if (e.getValue() > since) {
                changed.add(e.getKey());
            }
        }
        JSONArray list = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(changed.size(), from + pageSize); i++) {
            User f = users.get(changed.get(i));
            if (f != null) {
                list.put(directory.view(u, userJson(f, "3")));
            }
        }
        return answer(200, null, new JSONObject().put("list", list))
                .put("version", String.valueOf(version)).put("isEnd", from + pageSize >= changed.size());
    }

    /** Groups of the user changed since k10 (mark "A": a member). */
    private synchronized JSONObject syncGroups(User u, JSONObject req) throws Exception {
        long since = req.optLong("k10");
        int pageNo = Math.max(1, req.optInt("pageno", 1));
        int pageSize = 50;
        List<Group> changed = new ArrayList<>();
        long version = 0;
        for (Group g : groups.values()) {
            if (g.members.contains(u.username)) {
                version = Math.max(version, g.version);
                if (g.version > since) {
                    changed.add(g);
                }
            }
        }
        JSONArray groupList = new JSONArray();
        JSONArray gvList = new JSONArray();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < Math.min(changed.size(), from + pageSize); i++) {
            Group g = changed.get(i);
            groupList.put(new JSONObject().put("groupId", g.groupId).put("name", g.name).put("adrBookStatus", "1")
                    .put("nameStatus", "1").put("maxUsers", 200).put("groupType", "0").put("portraitUrl", g.portraitUrl)
                    .put("mark", "A"));
            gvList.put(new JSONObject().put("groupId", g.groupId).put("gversion", String.valueOf(g.version)));
        }
        JSONObject body = new JSONObject().put("groupList", groupList).put("gvList", gvList);
        return answer(200, null, body).put("version", String.valueOf(version)).put("isEnd", from + pageSize >= changed.size());
    }

    /** Followed public accounts changed since the given version, oldest first; "D" for unfollowed ones. */
    private synchronized JSONObject syncPublic(User u, long since, int pageSize) throws Exception {
        List<Map.Entry<String, Follow>> changed = new ArrayList<>();
        long version = 0;
        for (Map.Entry<String, Follow> e : follows(u.username).entrySet()) {
            version = Math.max(version, e.getValue().version);
            if (e.getValue().version > since) {
                changed.add(e);
            }
        }
        changed.sort((a, b) -> Long.compare(a.getValue().version, b.getValue().version));
        JSONArray list = new JSONArray();
        long last = since;
        for (int i = 0; i < Math.min(changed.size(), Math.max(1, pageSize)); i++) {
            PublicAccount p = publicAccounts.get(changed.get(i).getKey());
            last = changed.get(i).getValue().version;
            list.put(new JSONObject().put("username", p.username).put("name", p.name).put("description", p.description)
                    .put("albumUrl", p.albumUrl).put("heartID", "").put("hideable", 0).put("menu", "")
                    .put("verificationContent", "").put("verificationType", "")
                    .put("operate", changed.get(i).getValue().on ? "A" : "D"));
        }
        boolean end = changed.size() <= Math.max(1, pageSize);
        return new JSONObject().put("code", 200).put("list", list)
                .put("version", String.valueOf(end ? version : last)).put("isEnd", end);
    }

    private synchronized JSONObject associate(User u, JSONObject req) throws Exception {
        String id = req.optString("publicAccountId");
        if (!publicAccounts.containsKey(id)) {
            return answer(404, "公众号不存在", null);
        }
        Follow f = follows(u.username).computeIfAbsent(id, k -> new Follow());
        f.on = "associate".equals(req.optString("action"));
        f.version = ++clock;
        return answer(200, null, null);
    }

    // ---------------------------------------------------------------- users

    /** sub: the viewer's relation ("3" friends, "" none); null for the user's own record. */
    private JSONObject userJson(User f, String sub) throws Exception {
        JSONObject o = new JSONObject();
        o.put("username", f.username);
        o.put("jid", f.username + "@" + SERVER_NAME);
        o.put("name", f.nickname);
        o.put("realname", f.realname);
        o.put("albumurl", f.albumurl);
        o.put("email", f.email);
        o.put("heartid", "");
        o.put("mobilephone", f.mobilephone);
        o.put("region", f.region);
        o.put("sex", f.sex);
        o.put("signature", f.signature);
        o.put("authInfo", "");
        o.put("authImgUrl", "");
        if (sub != null) {
            o.put("nickname", "");
            o.put("groupName", "3".equals(sub) ? "friends" : "");
            o.put("source", "");
            o.put("sub", sub);
        }
        return o;
    }

    private JSONObject viewed(User viewer, User f) throws Exception {
        return directory.view(viewer, userJson(f, roster(viewer.username).containsKey(f.username) ? "3" : ""));
    }

    private synchronized JSONObject userQuery(User u, JSONObject req) throws Exception {
        String name = req.optString("viewusername").split("@")[0];
        User f = users.get(name);
        return answer(200, null, f == null ? new JSONObject() : viewed(u, f));
    }

    /** Users whose username, nickname or phone contains the text. */
    private synchronized JSONObject userMixQuery(User u, JSONObject req) throws Exception {
        String q = req.optString("paramList");
        JSONArray list = new JSONArray();
        if (!q.isEmpty()) {
            for (User f : users.values()) {
                if (f.username.contains(q) || f.nickname.contains(q) || f.mobilephone.contains(q)) {
                    list.put(viewed(u, f));
                }
            }
        }
        return answer(200, null, new JSONObject().put("list", list));
    }

    private synchronized JSONObject customUserQuery(User u, JSONObject req) throws Exception {
        for (User f : users.values()) {
            if (f.customId.equals(req.optString("customid"))
                    && (f.sourcesys == null || f.sourcesys.equals(req.optString("sourcesys")))) {
                return answer(200, null, viewed(u, f));
            }
        }
        return answer(200, null, new JSONObject());
    }

    private synchronized JSONObject updateUser(User u, JSONObject req) throws Exception {
        if (req.has("name")) u.nickname = req.optString("name");
        if (req.has("realname")) u.realname = req.optString("realname");
        if (req.has("mobilephone")) u.mobilephone = req.optString("mobilephone");
        if (req.has("sex")) u.sex = req.optString("sex");
        if (req.has("albumurl")) u.albumurl = req.optString("albumurl");
        if (req.has("signature")) u.signature = req.optString("signature");
        if (req.has("region")) u.region = req.optString("region");
        u.version = ++clock;
        return new JSONObject().put("code", "200");
    }

    // ---------------------------------------------------------------- offline messages

    /**
     * Acknowledges the batch receiptmsgRandom names, then hands out up to limit waiting messages as a
     * new batch: {code:200, body:"&lt;offlinemessage isend offmsgrandom&gt;&lt;msglist&gt;..."}.
     */
    private synchronized JSONObject fetchOffline(User u, JSONObject req) throws Exception {
        acknowledge(u, req.optString("receiptmsgRandom"));
        int limit = Math.max(1, req.optInt("limit", 50));
        List<Queued> queue = queue(u.username);
        String batch = token();
        StringBuilder msgs = new StringBuilder();
        for (int i = 0; i < Math.min(limit, queue.size()); i++) {
            queue.get(i).batch = batch;
            msgs.append(queue.get(i).xml);
        }
        String xml = "<offlinemessage isend=\"" + (queue.size() <= limit) + "\""
                + (msgs.length() > 0 ? " offmsgrandom=\"" + batch + "\"" : "") + "><msglist>" + msgs
                + "</msglist></offlinemessage>";
        return answer(200, null, null).put("body", xml);
    }

    private synchronized JSONObject offlineReceipt(User u, JSONObject req) throws Exception {
        return acknowledge(u, req.optString("receiptmsgRandom")) ? answer(200, null, null) : answer(404, "没有这批消息", null);
    }

    private boolean acknowledge(User u, String batch) {
        return !batch.isEmpty() && queue(u.username).removeIf(q -> batch.equals(q.batch));
    }

    // ---------------------------------------------------------------- files

    /** opType "0": an upload token; "1": the download URL (with a token) of a stored key. */
    private synchronized JSONObject fileToken(HttpExchange ex, User u, JSONObject req) throws Exception {
        String t = token();
        if ("0".equals(req.optString("opType"))) {
            uploadTokens.put(t, System.currentTimeMillis() + 15 * 60 * 1000);
            return answer(200, null, new JSONObject().put("Token", t).put("Etc", "upload"));
        }
        String key = req.optString("key");
        if (!files.containsKey(key)) {
            return answer(404, "文件不存在", null);
        }
        downloadTokens.put(t, key);
        return answer(200, null, new JSONObject().put("Token", base(ex) + "/im/file/" + key + "?token=" + t).put("Etc", "download"));
    }

    /** Raw bytes; headers Token (an upload token), fileName, bizType ("1" public) -> {"url": download URL}. */
    private synchronized JSONObject upload(HttpExchange ex, byte[] body) throws Exception {
        String t = ex.getRequestHeaders().getFirst("Token");
        if (t == null || uploadTokens.getOrDefault(t, 0L) < System.currentTimeMillis()) {
            return answer(401, "上传token无效", null);
        }
        String name = ex.getRequestHeaders().getFirst("fileName");
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String key = token() + (dot >= 0 ? name.substring(dot) : "");
        StoredFile f = new StoredFile();
        f.data = body;
        f.bizType = ex.getRequestHeaders().getFirst("bizType");
        files.put(key, f);
        return new JSONObject().put("url", base(ex) + "/im/file/" + key);
    }

    /** Public files to anyone; private ones need a download token for the key (query or Token header). */
    private synchronized void download(HttpExchange ex, String key) throws Exception {
        StoredFile f = files.get(key);
        if (f == null) {
            FileStore.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String t = FileStore.query(ex.getRequestURI().getRawQuery()).get("token");
        String header = ex.getRequestHeaders().getFirst("Token");
        if (t == null && header != null && header.contains("token=")) {
            t = header.substring(header.indexOf("token=") + "token=".length());
        }
        if (!"1".equals(f.bizType) && (t == null || !key.equals(downloadTokens.get(t)))) {
            FileStore.send(ex, 403, "text/plain", "forbidden".getBytes("UTF-8"));
            return;
        }
        FileStore.send(ex, 200, "application/octet-stream", f.data);
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject answer(int code, String message, JSONObject body) {
        try {
            JSONObject o = new JSONObject().put("code", code);
            if (message != null) {
                o.put("message", message);
            }
            if (body != null) {
                o.put("body", body);
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, JSONObject o) throws IOException {
        FileStore.send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes("UTF-8"));
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }
}
