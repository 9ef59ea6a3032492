package com.pingan.eztpro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.server.AppBackend;
import com.pingan.server.CrmBackend;
import com.pingan.server.LocalServer;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Test helpers for the calendar, customer and project screens: an internal user, pop-ups, dialog lists, the Enter key. */
final class Crm {
    static final String NAME = "李明";

    private Crm() {
    }

    /** A fresh server and an internal user named {@link #NAME}, logged in through the app's LoginUtil. */
    static AppBackend.Account login() throws Exception {
        Screens.clean();
        AppBackend.Account me = LoggedIn.as("1");
        me.userName = NAME;
        server().reset();
        String password = Base64.encodeToString(LoggedIn.PASSWORD.getBytes("UTF-8"), Base64.NO_WRAP);
        Context context = RuntimeEnvironment.getApplication();
        AppState.result = new Gson().fromJson(LoginUtil.login(context, LoggedIn.PHONE, password).getString("resultBody"), Result.class);
        AppState.tempMap = null;
        return me;
    }

    static CrmBackend server() throws Exception {
        return LocalServer.start().crm;
    }

    /** The view of the window shown last (a PopupWindow's content sits in it). */
    static View lastWindow(Activity activity) {
        WindowManagerImpl wm = (WindowManagerImpl) activity.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        return views.get(views.size() - 1);
    }

    /** The first view of the class under root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView under root whose text or hint is the given one, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            if (text.equals(tv.getText().toString()) || tv.getHint() != null && text.equals(tv.getHint().toString())) {
                return tv;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row of a list as the finger does. */
    static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the row with this text in the list of the dialog shown last. */
    static void pick(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String label = item instanceof String ? (String) item : String.valueOf(item);
            TextView row = text(list.getAdapter().getView(i, null, list), text);
            if (text.equals(label) || row != null) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Types the text and presses Enter, as the search screens are used. */
    static void search(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The screen an intent names. */
    static String target(Intent intent) {
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
