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
import android.widget.TextView;
import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.ui.contacts.TelMeetingDialPadActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import com.pingan.server.MeetingBackend;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the telephone conference: the signed-in internal user, the screen as the side menu opens it. */
public final class Meetings {
    public static final String NAME = "王伟";

    private Meetings() {
    }

    /** A fresh server and meeting store; LoggedIn's internal user, given a name and signed in again through the app. */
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
        return screen().get();
    }

    /** The same screen, with its controller to leave it by. */
    public static ActivityController<MeetingActivity> screen() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), InsideIndexActivity.class);
        home.putExtra("url", H5Url.ShopManagIndexUrl);
        InsideIndexActivity index = Robolectric.buildActivity(InsideIndexActivity.class, home).setup().get();
        Screens.drain();
        index.runMethod("openMeeting");
        Intent intent = Screens.nextStarted(index);
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup();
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

    /** Row i of the my-meetings list as its adapter draws it, once its control button reads the text. */
    public static View row(MeetingActivity activity, final int i, final String control) throws Exception {
        return await(() -> {
            MyTelMeetingFragment list = shown(activity, MyTelMeetingFragment.class);
            ListView view = (ListView) list.getView().findViewById(R.id.telMeetingList);
            ListAdapter adapter = view.getAdapter();
            if (adapter == null || adapter.getCount() <= i + 2) {
                return null;
            }
            // the XListView adds a header row
            View row = adapter.getView(i + 1, null, view);
            TextView button = (TextView) row.findViewById(R.id.telMeetingControlBtn);
            return button.getVisibility() == View.VISIBLE && control.contentEquals(button.getText()) ? row : null;
        });
    }

    /** The number of meetings the my-meetings list shows now. */
    public static int rows(MeetingActivity activity) throws Exception {
        MyTelMeetingFragment list = shown(activity, MyTelMeetingFragment.class);
        ListView view = (ListView) list.getView().findViewById(R.id.telMeetingList);
        return view.getVisibility() == View.VISIBLE ? view.getAdapter().getCount() - 2 : 0;
    }

    /** A click as a finger gives it: ButterKnife lets the next one through once the main looper has run. */
    public static void tap(View view) {
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The alert dialog showing now that was shown last, or null. */
    public static AlertDialog showingAlert() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Presses the positive button of the alert dialog showing. */
    public static void confirm() {
        showingAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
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

    /** Adds one attendee by the dial pad, as the "+" menu's "拨号添加" opens it. */
    public static void dial(MeetingActivity activity, View form, String number) throws Exception {
        ShadowActivity.IntentForResult pad = openFromPlus(activity, form, "拨号添加");
        TelMeetingDialPadActivity dialPad = Robolectric.buildActivity(TelMeetingDialPadActivity.class, pad.intent).setup().get();
        type(dialPad, number);
        add(activity, pad, dialPad);
    }

    /** The screen the start tab's "+" menu entry opens for a result. */
    public static ShadowActivity.IntentForResult openFromPlus(MeetingActivity activity, View form, String entry) throws Exception {
        tap(form.findViewById(R.id.imageView));
        popupItem(entry);
        return started(activity);
    }

    /** Presses the dial pad's digit keys. */
    public static void type(TelMeetingDialPadActivity dialPad, String number) {
        int[] keys = {R.id.zero_telmeetingdial_btn, R.id.one_telmeetingdial_btn, R.id.two_telmeetingdial_btn,
                R.id.three_telmeetingdial_btn, R.id.four_telmeetingdial_btn, R.id.five_telmeetingdial_btn,
                R.id.six_telmeetingdial_btn, R.id.seven_telmeetingdial_btn, R.id.eight_telmeetingdial_btn,
                R.id.nine_telmeetingdial_btn};
        for (char c : number.toCharArray()) {
            Screens.touch(dialPad.findViewById(keys[c - '0']));
        }
    }

    /** Presses the dial pad's add key, takes the directory's name when it offers one, and hands the result back. */
    public static void add(MeetingActivity activity, ShadowActivity.IntentForResult pad, TelMeetingDialPadActivity dialPad) throws Exception {
        Screens.touch(dialPad.findViewById(R.id.add_telmeetingdial_btn));
        await(() -> dialPad.isFinishing() || showingAlert() != null);
        if (!dialPad.isFinishing()) {
            confirm();
        }
        deliver(activity, pad, dialPad);
    }

}
