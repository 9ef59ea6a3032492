package com.pingan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server replacement (not part of the app): the app's backend under /fc/ (do/app/..., do/web/...).
 * It keeps in memory what it is sent (accounts, sessions, devices, published updates, H5 data) and
 * answers from it.
 * <p>
 * Transport as the app's MyHttpFactory speaks it: the POST body is {@code k=v&k=v&} (values not
 * URL-encoded) with {@code jsonKey} = AES/ECB/PKCS5 of the JSON (key = the app's AppState.dataKey,
 * lower-case hex) and {@code key} = SHA-1 hex of jsonKey; a POST without jsonKey is read as plain
 * form fields (UPDATEIMAGEURL). POST answers are {resultCode, resultMsg, resultBody} sent the same
 * encrypted way ({"jsonKey":..,"key":..}); GET answers of the H5 proxy are plain JSON (the app's
 * GET path does not decrypt).
 * <p>
 * Passwords travel as Base64 of the plain text (the app's login screens send them so); a test
 * gives them in plain text to {@link #addAccount}.
 */
public class AppBackend implements HttpHandler {

    /** The app's AppState.dataKey (shared transport key; no real secret). */
    static final String DATA_KEY = "eztpro0123456789";
    /** Wrong passwords in a row after which a login needs the picture code. */
    static final int FAILS_BEFORE_CAPTCHA = 3;
    /** Wrong SMS codes in a row after which a registration is locked. */
    static final int FAILS_BEFORE_LOCK = 5;
    static final String BUCKET = "eztpro";

    /** One user the server knows. Tests may set the public fields. */
    public static class Account {
        public final String phone;
        public String password;
        /** "1" internal staff, "2" outside user */
        public String roleCode;
        public final String idUserInfo;
        public String umId;
        public String nickname;
        public String userName;
        public String portraitUrl;
        public String portraitUrlSmall;
        /** false: login is refused with identifyingCond "RN" (no rights) */
        public boolean allowed = true;
        int failures;
        boolean needsCaptcha;

        Account(String phone, String password, String roleCode, String idUserInfo) {
            this.phone = phone;
            this.password = password;
            this.roleCode = roleCode;
            this.idUserInfo = idUserInfo;
            this.umId = "UM" + idUserInfo;
        }
    }

    /** One published update. */
    static class Update {
        String version;
        String updateType;
        String file;
        String showVersion;
        String description;
        boolean force;
    }

    private final FileStore files;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** session id -> account phone; a session is live while its account's live session is it */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> liveSession = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> smsFailures = new HashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final List<Update> h5Updates = new ArrayList<>();
    private Update appUpdate;
    private final Map<String, byte[]> downloads = new HashMap<>();
    private final Map<String, JSONObject> h5Data = new HashMap<>();
    private int nextUserId = 10001;

    public AppBackend(FileStore files) {
        this.files = files;
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Adds a user (password in plain text; roleCode "1" internal / "2" outside). */
    public synchronized Account addAccount(String phone, String password, String roleCode) {
        Account account = new Account(phone, password, roleCode, String.valueOf(nextUserId++));
        accounts.put(phone, account);
        return account;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The live session id of the user, or null when logged out. */
    public synchronized String sessionOf(String phone) {
        return liveSession.get(phone);
    }

    /** "Texts" a registration code to the phone and returns it (registration checks it). */
    public synchronized String sendSmsCode(String phone) {
        String code = digits(6);
        smsCodes.put(phone, code);
        smsFailures.remove(phone);
        return code;
    }

    /** The digits drawn on the picture code codeId (what a user reads off the image). */
    public synchronized String captchaCode(String codeId) {
        return captchas.get(codeId);
    }

    /** Offers an H5 update (zip unpacked over files/app; replaceAll: files/app is wiped first). */
    public synchronized void publishH5Update(String version, byte[] zip, boolean replaceAll) {
        Update u = new Update();
        u.version = version;
        u.updateType = replaceAll ? "2" : "3";
        u.file = "h5_" + version + ".zip";
        u.showVersion = version;
        u.description = "";
        downloads.put(u.file, zip);
        h5Updates.add(u);
    }

    public void publishH5Update(String version, byte[] zip) {
        publishH5Update(version, zip, false);
    }

    /** Offers an app update to clients whose versionCode is lower. */
    public synchronized void publishAppUpdate(int versionCode, String showVersion, String description, byte[] apk, boolean force) {
        Update u = new Update();
        u.version = String.valueOf(versionCode);
        u.updateType = "1";
        u.file = "app_" + versionCode + ".apk";
        u.showVersion = showVersion;
        u.description = description;
        u.force = force;
        downloads.put(u.file, apk);
        appUpdate = u;
    }

    /** Devices reported through appDeviceInfo.do, by deviceId. */
    public synchronized Map<String, JSONObject> devices() {
        return new LinkedHashMap<>(devices);
    }

    /** What the H5 proxy holds for a path (e.g. "do/app/x/y.do"), or null. */
    public synchronized JSONObject h5Data(String path) {
        return h5Data.get(path);
    }

    public synchronized void putH5Data(String path, JSONObject data) {
        h5Data.put(path, data);
    }

    /** Forgets everything (the server lives once per JVM; tests start from a clean state). */
    public synchronized void reset() {
        accounts.clear();
        sessions.clear();
        liveSession.clear();
        captchas.clear();
        smsCodes.clear();
        smsFailures.clear();
        devices.clear();
        h5Updates.clear();
        appUpdate = null;
        downloads.clear();
        h5Data.clear();
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring("/fc/".length());
            String query = ex.getRequestURI().getRawQuery();
            if ("GET".equals(ex.getRequestMethod())) {
                if ("do/web/validateCode/getValidateCodePic.do".equals(path)) {
                    String code = captchas.get(FileStore.query(query).get("codeId"));
                    if (code == null) {
                        FileStore.send(ex, 404, "text/plain", "no such code".getBytes("UTF-8"));
                    } else {
                        FileStore.send(ex, 200, "image/png", picture(code));
                    }
                } else if ("do/web/file/downloadFile.do".equals(path)) {
                    String url = FileStore.query(query).get("url");
                    // update packages first, then the file store (portraits and pictures)
                    byte[] data = downloads.containsKey(url) ? downloads.get(url) : files.get(url);
                    if (data == null) {
                        FileStore.send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
                    } else {
                        FileStore.send(ex, 200, "application/octet-stream", data);
                    }
                } else {
                    reply(ex, h5Get(path), false);
                }
                return;
            }
            Map<String, String> form = form(new String(FileStore.read(ex.getRequestBody()), "UTF-8"));
            JSONObject req;
            try {
                req = decode(form);
            } catch (Exception e) {
                reply(ex, answer("999", "报文解析失败", null), false);
                return;
            }
            String sid = req.has("appSession") && !req.isNull("appSession") ? req.optString("appSession")
                    : ex.getRequestHeaders().getFirst("appSession");
            reply(ex, route(ex, path, req, sid), true);
        } catch (Exception e) {
            reply(ex, answer("999", "系统异常", null), false);
        } finally {
            ex.close();
        }
    }

    private JSONObject route(HttpExchange ex, String path, JSONObject req, String sid) throws Exception {
        switch (path) {
            case "do/app/version/appDeviceInfo.do":
                return deviceInfo(ex, req);
            case "do/app/edition/versionUpdate.do":
                return versionUpdate(ex, req);
            case "do/web/user/userLogin.do":
                return login(req);
            case "do/web/user/userRegistration.do":
                return register(req);
            case "do/app/user/getVerificationCode.do":
                return verificationCode();
            case "do/app/user/userCancel.do":
                return cancel(sid);
            case "do/app/iobs/getYunToken.do":
                return yunToken(ex, sid);
            case "do/app/iobs/getImageUrl.do":
                return imageUrl(ex, req, sid);
            case "do/web/file/updateImageUrl.do":
                return updateImageUrl(req, sid);
            default:
                Endpoint e = endpoints.get(path);
                if (e == null) {
                    return h5Post(path, req);
                }
                String phone = sid == null ? null : sessions.get(sid);
                return e.answer(req, phone == null ? null : accounts.get(phone));
        }
    }

    /** An endpoint that another part of the server replacement adds; user is the session's account or null. */
    public interface Endpoint {
        JSONObject answer(JSONObject req, Account user) throws Exception;
    }

    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Adds an endpoint (path relative to /fc/, e.g. "do/app/message/listMessage.do"). */
    public synchronized void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject deviceInfo(HttpExchange ex, JSONObject req) throws Exception {
        JSONObject device = new JSONObject(req.toString());
        for (String h : new String[] {"deviceID", "deviceName", "deviceBrand", "systemType", "appVersion"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) {
                device.put(h, v);
            }
        }
        String id = req.optString("deviceId", "");
        devices.put(id.isEmpty() || "null".equals(id) ? device.optString("deviceID", "unknown") : id, device);
        return answer("000", "成功", null);
    }

    /** App update first (versionCode lower than published), else every newer H5 update, else none. */
    private JSONObject versionUpdate(HttpExchange ex, JSONObject req) throws Exception {
        JSONObject body = new JSONObject();
        JSONArray list = new JSONArray();
        if (appUpdate != null && number(req.optString("AppVersion")) < number(appUpdate.version)) {
            body.put("updateType", "1");
            body.put("updateModeFlag", appUpdate.force);
            list.put(entry(ex, appUpdate));
        } else {
            double h5 = number(req.optString("H5Version"));
            List<Update> newer = new ArrayList<>();
            for (Update u : h5Updates) {
                if (number(u.version) > h5) {
                    newer.add(u);
                }
            }
            newer.sort((a, b) -> Double.compare(number(a.version), number(b.version)));
            for (Update u : newer) {
                list.put(entry(ex, u));
            }
            body.put("updateType", newer.isEmpty() ? "2" : "0");
            body.put("updateModeFlag", false);
        }
        body.put("updateList", list);
        return answer("000", "成功", body);
    }

    private JSONObject entry(HttpExchange ex, Update u) throws Exception {
        JSONObject e = new JSONObject();
        e.put("updateType", u.updateType);
        e.put("version", u.version);
        e.put("updateMode", u.force ? "1" : "2");
        e.put("url", base(ex) + "/fc/do/web/file/downloadFile.do?url=" + u.file + "&type=" + ("1".equals(u.updateType) ? "apk" : "zip"));
        e.put("versionDescription", u.description);
        e.put("showVersion", u.showVersion);
        return e;
    }

    /** identifyingCond: UN no such user, RN no rights, PN wrong password; callVerificationCode "Y" wants the picture code. */
    private JSONObject login(JSONObject req) throws Exception {
        Account a = accounts.get(req.optString("telPhone"));
        JSONObject body = new JSONObject();
        if (a == null) {
            return answer("000", "用户名不存在", body.put("identifyingCond", "UN"));
        }
        if (!a.allowed) {
            return answer("000", "该账号暂无使用权限", body.put("identifyingCond", "RN"));
        }
        if (a.needsCaptcha) {
            String code = captchas.remove(req.optString("codeId"));
            if (code == null || !code.equals(req.optString("codeValue"))) {
                return answer("000", "图形验证码错误", body.put("callVerificationCode", "Y").put("msg", "图形验证码错误"));
            }
        }
        if (!a.password.equals(plain(req.optString("password")))) {
            a.failures++;
            a.needsCaptcha = a.failures >= FAILS_BEFORE_CAPTCHA;
            return answer("000", "密码错误", body.put("identifyingCond", "PN").put("callVerificationCode", a.needsCaptcha ? "Y" : "N"));
        }
        a.failures = 0;
        a.needsCaptcha = false;
        return answer("000", "登录成功", userResult(a, newSession(a)));
    }

    /** identifyingCond "N" + Message on refusal, "TokenLocked" after too many wrong codes; else a new outside user, logged in. */
    private JSONObject register(JSONObject req) throws Exception {
        String phone = req.optString("telPhone");
        JSONObject body = new JSONObject();
        if (accounts.containsKey(phone)) {
            return answer("000", "该手机号已注册", body.put("identifyingCond", "N").put("Message", "该手机号已注册"));
        }
        Integer fails = smsFailures.get(phone);
        if (fails != null && fails >= FAILS_BEFORE_LOCK) {
            return answer("000", "验证码已锁定", body.put("identifyingCond", "TokenLocked"));
        }
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(req.optString("identifyingCode"))) {
            smsFailures.put(phone, fails == null ? 1 : fails + 1);
            return answer("000", "验证码错误", body.put("identifyingCond", "N").put("Message", code == null ? "请先获取验证码" : "验证码错误"));
        }
        smsCodes.remove(phone);
        smsFailures.remove(phone);
        Account a = addAccount(phone, plain(req.optString("password")), "2");
        return answer("000", "注册成功", userResult(a, newSession(a)));
    }

    /** A new picture code: answer isOk/codeId at the top level, the picture at getValidateCodePic.do. */
    private JSONObject verificationCode() throws Exception {
        String codeId = UUID.randomUUID().toString().replace("-", "");
        captchas.put(codeId, digits(4));
        return answer("000", "成功", null).put("isOk", "Y").put("codeId", codeId);
    }

    private JSONObject cancel(String sid) throws Exception {
        String phone = sid == null ? null : sessions.remove(sid);
        if (phone != null && sid.equals(liveSession.get(phone))) {
            liveSession.remove(phone);
        }
        return answer("000", "成功", null);
    }

    private JSONObject yunToken(HttpExchange ex, String sid) throws Exception {
        JSONObject refused = checkSession(sid);
        if (refused != null) {
            return refused;
        }
        JSONObject body = new JSONObject();
        body.put("iobsUrl", host(ex));
        body.put("bucket", BUCKET);
        body.put("token", files.newToken(BUCKET));
        return answer("000", "成功", body);
    }

    private JSONObject imageUrl(HttpExchange ex, JSONObject req, String sid) throws Exception {
        JSONObject refused = checkSession(sid);
        if (refused != null) {
            return refused;
        }
        return answer("000", "成功", new JSONObject().put("fullUrl", base(ex) + "/iobs/" + req.optString("url")));
    }

    /** Plain form id/url/newUrl: the user's portrait keys (big and small) in the file store. */
    private JSONObject updateImageUrl(JSONObject req, String sid) throws Exception {
        JSONObject refused = checkSession(sid);
        if (refused != null) {
            return refused;
        }
        Account a = accounts.get(sessions.get(sid));
        if (!a.idUserInfo.equals(req.optString("id"))) {
            return answer("001", "用户不符", null);
        }
        a.portraitUrl = req.optString("url");
        a.portraitUrlSmall = req.optString("newUrl");
        return answer("000", "成功", null);
    }

    /** H5 proxy (any other path): the posted fields are merged into what the path holds; the answer is the whole. */
    private JSONObject h5Post(String path, JSONObject req) throws Exception {
        JSONObject held = h5Data.get(path);
        if (held == null) {
            held = new JSONObject();
            h5Data.put(path, held);
        }
        for (java.util.Iterator<String> it = req.keys(); it.hasNext(); ) {
            String k = it.next();
            held.put(k, req.get(k));
        }
        return answer("000", "成功", held);
    }

    /** H5 proxy GET (query appSession=..&jsonKey=<page JSON>): answers what the path holds. */
    private JSONObject h5Get(String path) throws Exception {
        JSONObject held = h5Data.get(path);
        return answer("000", "成功", held == null ? new JSONObject() : held);
    }

    // ---------------------------------------------------------------- sessions and users

    private String newSession(Account a) {
        // an earlier session stays known, so its next request hears "logged in elsewhere" (100)
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.phone);
        liveSession.put(a.phone, sid);
        return sid;
    }

    /** null when sid is live; 100 when the user has logged in again since; 001 otherwise. */
    private JSONObject checkSession(String sid) throws Exception {
        String phone = sid == null ? null : sessions.get(sid);
        if (phone != null && sid.equals(liveSession.get(phone))) {
            return null;
        }
        if (phone != null && liveSession.containsKey(phone)) {
            return answer("100", "您的账号已在其它设备登陆", null);
        }
        return answer("001", "登录已失效，请重新登录", null);
    }

    /** The login/registration Result as the app reads it (dto.userdto.Result). */
    private JSONObject userResult(Account a, String sid) throws Exception {
        JSONObject info = new JSONObject();
        info.put("idUserInfo", a.idUserInfo);
        info.put("telPhone", a.phone);
        info.put("userName", a.userName);
        JSONObject ext = new JSONObject();
        ext.put("idUserInfo", a.idUserInfo);
        ext.put("userRoleCode", a.roleCode);
        ext.put("roleCode", a.roleCode);
        ext.put("umId", a.umId);
        ext.put("nickname", a.nickname);
        ext.put("portraitUrl", a.portraitUrl);
        ext.put("portraitUrlSmall", a.portraitUrlSmall);
        ext.put("checkRealName", a.userName == null ? "false" : "true");
        JSONObject r = new JSONObject();
        r.put("sId", sid);
        r.put("tokenData", sid);
        r.put("idUserInfo", a.idUserInfo);
        r.put("callVerificationCode", "N");
        r.put("isSecurity", "N");
        r.put("userInfoDto", info);
        r.put("userExtend", ext);
        return r;
    }

    // ---------------------------------------------------------------- transport

    static JSONObject answer(String code, String msg, Object body) {
        try {
            JSONObject a = new JSONObject();
            a.put("resultCode", code);
            a.put("resultMsg", msg);
            return body != null ? a.put("resultBody", body) : a;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange ex, JSONObject answer, boolean encrypt) throws IOException {
        String text = answer.toString();
        if (encrypt) {
            try {
                String jsonKey = aes(Cipher.ENCRYPT_MODE, text);
                text = new JSONObject().put("jsonKey", jsonKey).put("key", sha1(jsonKey)).toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        FileStore.send(ex, 200, "application/json;charset=UTF-8", text.getBytes("UTF-8"));
    }

    /** Body {@code k=v&...&} as MyHttpFactory writes it: split on '&' and the first '=', no decoding. */
    static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The JSON the app sent: decrypted jsonKey (SHA-1 must match key), or the plain form fields. */
    static JSONObject decode(Map<String, String> form) throws Exception {
        String jsonKey = form.get("jsonKey");
        if (jsonKey == null) {
            return new JSONObject(form);
        }
        if (!sha1(jsonKey).equals(form.get("key"))) {
            throw new IllegalArgumentException("key does not match jsonKey");
        }
        String text = aes(Cipher.DECRYPT_MODE, jsonKey).trim();
        if (!text.startsWith("{")) {
            text = URLDecoder.decode(text, "UTF-8");
        }
        return new JSONObject(text);
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 bytes of DATA_KEY; cipher text as lower-case hex. */
    static String aes(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(DATA_KEY.getBytes("UTF-8"), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return hex(cipher.doFinal(text.getBytes("UTF-8")));
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(cipher.doFinal(data), "UTF-8");
    }

    static String sha1(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    /** The password as typed: the app sends Base64 of it. */
    private static String plain(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), "UTF-8");
        } catch (Exception e) {
            return "\u0000not base64";
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
    }

    private static String base(HttpExchange ex) {
        return "http://" + host(ex);
    }

    /** Segments a..g of a seven-segment digit, bit 0 = a. */
    private static final int[] SEGMENTS = {63, 6, 91, 79, 102, 109, 125, 7, 127, 111};

    /** A PNG of the digits drawn as seven-segment figures over noise lines (no fonts needed). */
    private byte[] picture(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(24 * code.length() + 16, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)));
            g.drawLine(random.nextInt(img.getWidth()), random.nextInt(40), random.nextInt(img.getWidth()), random.nextInt(40));
        }
        g.setColor(new Color(0x1F4E9A));
        int w = 14, h = 24, t = 3;
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + 24 * i, y = 8 + random.nextInt(3);
            if ((s & 1) != 0) g.fillRect(x, y, w, t);
            if ((s & 2) != 0) g.fillRect(x + w - t, y, t, h / 2);
            if ((s & 4) != 0) g.fillRect(x + w - t, y + h / 2, t, h / 2);
            if ((s & 8) != 0) g.fillRect(x, y + h - t, w, t);
            if ((s & 16) != 0) g.fillRect(x, y + h / 2, t, h / 2);
            if ((s & 32) != 0) g.fillRect(x, y, t, h / 2);
            if ((s & 64) != 0) g.fillRect(x, y + h / 2 - t / 2, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
