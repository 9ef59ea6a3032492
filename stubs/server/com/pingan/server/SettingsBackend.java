package com.pingan.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Part of the server replacement (not part of the app): the app-backend endpoints of
 * settings, avatar and pictures, QR code, WanLiTong and statistics, added to AppBackend. In memory; it answers from what it was sent.
 * <p>
 * The avatar's storage token, picture URL and portrait update, and the logout, are AppBackend's own.
 */
public class SettingsBackend {
    static final String[] STATISTICS = {
        "do/app/statistics/advertClickStatistics.do",
        "do/app/statistics/pushContentClickStatistics.do",
        "do/app/statistics/operationDataStatistics.do",
    };

    private final AppBackend app;
    private final List<JSONObject> suggestions = new ArrayList<>();
    /** The app's download page as published: picture (PNG), url, version, title, desc. */
    private JSONObject download;
    /** phone -> WanLiTong member id the user bound */
    private final Map<String, String> members = new HashMap<>();
    /** member id -> points the points site reports */
    private final Map<String, String> points = new HashMap<>();
    /** statistics path -> what arrived there */
    private final Map<String, List<JSONObject>> statistics = new HashMap<>();

    public SettingsBackend(AppBackend app) {
        this.app = app;
        app.register("do/web/user/changePassword.do", this::changePassword);
        app.register("do/app/user/suggestion.do", this::suggestion);
        app.register("do/app/version/qrCodeDownload.do", (req, user) -> qrCode());
        app.register("do/app/wanlitong/queryScore.do", this::score);
        app.register("do/app/wanlitong/bindMember.do", this::bind);
        for (final String path : STATISTICS) {
            app.register(path, (req, user) -> statistic(path, req));
        }
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Publishes the app's download page (QR picture as PNG bytes) that the QR screen shows and shares. */
    public synchronized void publishDownload(byte[] qrPng, String url, String version, String title, String desc) throws Exception {
        download = new JSONObject()
                .put("imagedata", Base64.getEncoder().encodeToString(qrPng))
                .put("url", url).put("version", version).put("title", title).put("desc", desc);
    }

    /** The points site's balance of a member. */
    public synchronized void setPoints(String memberId, String balance) {
        points.put(memberId, balance);
    }

    /** The member id the user with this phone bound, or null. */
    public synchronized String memberOf(String phone) {
        return members.get(phone);
    }

    public synchronized List<JSONObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** What arrived at a statistics path (e.g. "do/app/statistics/advertClickStatistics.do"). */
    public synchronized List<JSONObject> statistics(String path) {
        List<JSONObject> list = statistics.get(path);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
    }

    public synchronized void reset() {
        suggestions.clear();
        download = null;
        members.clear();
        points.clear();
        statistics.clear();
    }

    // ---------------------------------------------------------------- endpoints

    /** Base64 passwords; identifyingCond "Y" changed, "N" (+msg) when the old one is wrong. */
    private JSONObject changePassword(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return AppBackend.answer("001", "登录已失效，请重新登录", null);
        }
        if (!user.password.equals(plain(req.optString("oldPassword")))) {
            return AppBackend.answer("000", "原密码错误", new JSONObject().put("identifyingCond", "N").put("msg", "原密码错误"));
        }
        user.password = plain(req.optString("newPassword"));
        return AppBackend.answer("000", "修改成功", new JSONObject().put("identifyingCond", "Y"));
    }

    /** Kept as sent; an empty text is refused. The app reads resultBody.resultCode. */
    private synchronized JSONObject suggestion(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return AppBackend.answer("001", "登录已失效，请重新登录", null);
        }
        if (req.optString("suggestContent").trim().isEmpty()) {
            return AppBackend.answer("000", "意见内容为空", new JSONObject().put("resultCode", "001"));
        }
        suggestions.add(new JSONObject(req.toString()));
        return AppBackend.answer("000", "成功", new JSONObject().put("resultCode", "000"));
    }

    private synchronized JSONObject qrCode() throws Exception {
        if (download == null) {
            return AppBackend.answer("001", "暂无下载信息", null);
        }
        return AppBackend.answer("000", "成功", new JSONObject(download.toString()));
    }

    /** The bound member's points; a user who bound none is refused. */
    private synchronized JSONObject score(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return AppBackend.answer("001", "登录已失效，请重新登录", null);
        }
        String member = members.get(user.phone);
        if (member == null) {
            return AppBackend.answer("002", "未绑定万里通积分账号", null);
        }
        String balance = points.get(member);
        return AppBackend.answer("000", "成功", new JSONObject().put("wltPoint", balance == null ? "" : balance));
    }

    private synchronized JSONObject bind(JSONObject req, AppBackend.Account user) throws Exception {
        if (user == null) {
            return AppBackend.answer("001", "登录已失效，请重新登录", null);
        }
        String member = req.optString("memberId");
        if (member.isEmpty()) {
            return AppBackend.answer("001", "会员号为空", null);
        }
        members.put(user.phone, member);
        return AppBackend.answer("000", "成功", null);
    }

    private synchronized JSONObject statistic(String path, JSONObject req) throws Exception {
        List<JSONObject> list = statistics.get(path);
        if (list == null) {
            list = new ArrayList<>();
            statistics.put(path, list);
        }
        list.add(new JSONObject(req.toString()));
        return AppBackend.answer("000", "成功", null);
    }

    private static String plain(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), "UTF-8");
        } catch (Exception e) {
            return "\u0000not base64";
        }
    }
}
