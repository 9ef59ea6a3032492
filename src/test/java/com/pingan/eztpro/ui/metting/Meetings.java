package com.pingan.eztpro.ui.metting;

import static com.pingan.eztpro.Screens.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import com.pingan.server.MeetingBackend;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the telephone conference: the signed-in internal user, the screen as the side menu opens it. */
public final class Meetings {
    public static final String NAME = "王伟";

    private Meetings() {
    }

    /** A fresh server and meeting store, an internal user with a name, signed in through the app. */
    public static AppBackend.Account login() throws Exception {
        Screens.clean();
        AppBackend.Account me = LoggedIn.as("1");
        LocalServer.start().meeting.reset();
        me.userName = NAME;
        String password = Base64.encodeToString(LoggedIn.PASSWORD.getBytes("UTF-8"), Base64.NO_WRAP);
        JSONObject answer = LoginUtil.login(RuntimeEnvironment.getApplication(), LoggedIn.PHONE, password);
        AppState.result = new Gson().fromJson(answer.getString("resultBody"), Result.class);
        return me;
    }

    public static MeetingBackend server() throws Exception {
        return LocalServer.start().meeting;
    }

    /** The inside home's side-menu entry "openMeeting[]" and the screen it starts. */
    public static MeetingActivity open() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), InsideIndexActivity.class);
        home.putExtra("url", H5Url.ShopManagIndexUrl);
        InsideIndexActivity index = Robolectric.buildActivity(InsideIndexActivity.class, home).setup().get();
        Screens.drain();
        index.runMethod("openMeeting");
        Intent intent = Screens.nextStarted(index);
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
    }

    /** The shown fragment of the class once its view exists. */
    public static <T extends Fragment> T shown(final FragmentActivity activity, final Class<T> cls) throws Exception {
        return await(() -> {
            T found = null;
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && !f.isHidden() && f.getView() != null) {
                    found = cls.cast(f);
                }
            }
            return found;
        });
    }

    /** Row i of the my-meetings list as its adapter draws it, once the list has that many rows. */
    public static View row(MeetingActivity activity, final int i) throws Exception {
        MyTelMeetingFragment list = shown(activity, MyTelMeetingFragment.class);
        final ListView view = (ListView) list.getView().findViewById(R.id.telMeetingList);
        ListAdapter adapter = await(() -> view.getAdapter() != null && view.getAdapter().getCount() > i + 2 ? view.getAdapter() : null);
        // the XListView adds a header row
        return adapter.getView(i + 1, null, view);
    }

    /** Presses the positive button of the alert dialog shown last. */
    public static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
    }

    /** The dialog shown last, once one is showing and it is not a loading box. */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the entry with this text in the popup menu shown last (the windows the app has added). */
    @SuppressWarnings("unchecked")
    public static void popupItem(String text) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        java.util.List<View> roots = new java.util.ArrayList<>((java.util.List<View>) views.get(instance));
        java.util.Collections.reverse(roots);
        for (View root : roots) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                found.get(0).performClick();
                return;
            }
        }
        throw new AssertionError("no popup entry " + text + " in " + roots);
    }

    /** The screen started for a result last (waits for it). */
    public static ShadowActivity.IntentForResult started(final FragmentActivity host) throws Exception {
        return await(() -> shadowOf(host).getNextStartedActivityForResult());
    }

    /** Hands the result the finished screen set back to its host, under the request it was started with. */
    public static void deliver(FragmentActivity host, ShadowActivity.IntentForResult started, android.app.Activity finished) {
        shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
