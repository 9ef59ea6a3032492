package com.pingan.eztpro;

import android.content.Context;
import android.util.Base64;
import com.google.gson.Gson;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test set-up: starts the server replacement afresh and logs a new user in through the app's own
 * LoginUtil.login, keeping the Result as the login page's bridge call does (AppState.result).
 */
public final class LoggedIn {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "pass1234";

    private LoggedIn() {}

    /** roleCode "1" is an internal user, "2" an outside one. */
    public static AppBackend.Account as(String roleCode) throws Exception {
        LocalServer server = LocalServer.start();
        server.app.reset();
        AppBackend.Account account = server.app.addAccount(PHONE, PASSWORD, roleCode);
        Context context = RuntimeEnvironment.getApplication();
        String password = Base64.encodeToString(PASSWORD.getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject answer = LoginUtil.login(context, PHONE, password);
        AppState.result = new Gson().fromJson(answer.getString("resultBody"), Result.class);
        AppState.UserState = roleCode;
        return account;
    }
}
