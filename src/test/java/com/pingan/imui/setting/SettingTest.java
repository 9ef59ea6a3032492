/*
 * Covers the settings tab of the IM client under Robolectric: editing one's own profile, clearing
 * all chats, and logging out, including logging out after the screen has been destroyed. setUp
 * seeds the local IM server with two friends and one offline message, logs in, and switches to the
 * settings tab. tearDown logs out. Screens are chained by next, which reads each started intent
 * and builds the target. giveResult hands each finished screen's result back to its caller.
 * Server-side effects are read from the ImServer user record, mostly polled with until.
 */
package com.pingan.imui.setting;

import static com.pingan.imui.ImLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.imui.ImLogin;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.imui.setting.activity.LoginUserCityActivity;
import com.pingan.imui.setting.activity.LoginuserProvinceActivity;
import com.pingan.imui.setting.activity.UserInfoSetActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateSignatureActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateUserMobilePhoneActivity;
import com.pingan.imui.setting.activity.updateuserinfo.UpdateUserNickNameActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My profile from the settings tab: sex, region, nickname, mobile, signature; clearing all chats; logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Server handle, reset in setUp before users are added.
     */
    private ImServer im;
    /**
     * The logged-in main screen, already switched to the settings tab by setUp; each test starts
     * here.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend("zhangsan01", "lisi0002");
        // Sent before login, so it arrives as the one offline message that clearAllChatsAndLogOut
        // expects in the local store.
        im.sendText("lisi0002", "zhangsan01", "明天开会");
        main = ImLogin.as("zhangsan01");
        ImLogin.tab(main, "设置");
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void profileUpdatesSexRegionNicknameMobileAndSignature() throws Exception {
        // The tab shows the nickname the server holds for the user.
        assertEquals("张三", text(main, R.id.set_user_nick_name));
        touch(main, R.id.set_personinfo_info);
        UserInfoSetActivity info = next(main, UserInfoSetActivity.class);
        com.pingan.eztpro.Start.screenshot(info.getWindow().getDecorView(), "user_info");

        touch(info, R.id.info_user_sex);
        popupItem("女");
        // The chosen menu entry is stored on the server's user record as the value "0", polled
        // until the update arrives.
        assertTrue(until(() -> "0".equals(im.user("zhangsan01").sex)));

        // region: province → city, from the assets' CitiesList.plist
        touch(info, R.id.info_user_area);
        LoginuserProvinceActivity province = next(info, LoginuserProvinceActivity.class);
        ListView provinces = (ListView) province.findViewById(R.id.province_list);
        // position returns -1 when no row contains the text, and this assertion catches that
        // before any tap.
        int beijing = position(provinces, "北京");
        assertTrue(beijing >= 0);
        tapRow(provinces, beijing);
        LoginUserCityActivity city = next(province, LoginUserCityActivity.class);
        ListView cities = (ListView) city.findViewById(R.id.province_list);
        // The first city's label is read from the adapter before tapping, so the expected region
        // follows whatever order the list has.
        String first = String.valueOf(cities.getAdapter().getItem(0));
        tapRow(cities, 0);
        assertTrue(until(city::isFinishing));
        // The server stores the region as the province and the city joined by one space.
        assertEquals("北京 " + first, im.user("zhangsan01").region);
        // Results go back innermost first: the city result reaches the province screen, which then
        // finishes, and its own result reaches the info screen. The other order would leave the
        // province screen without a result.
        giveResult(province, city);
        assertTrue(province.isFinishing());
        giveResult(info, province);
        assertEquals("北京 " + first, text(info, R.id.info_user_area));

        touch(info, R.id.info_nick_name);
        UpdateUserNickNameActivity nick = next(info, UpdateUserNickNameActivity.class);
        // The clear button empties the field before a new name is typed.
        touch(nick, R.id.set_clean_updatename);
        assertEquals("", text(nick, R.id.set_nickname_update));
        ((EditText) nick.findViewById(R.id.set_nickname_update)).setText("张 三丰"); // refused before it is sent
        touch(nick, R.id.btn_right_title);
        // A name with a space is refused on the client: a toast appears, the screen stays open,
        // and the server nickname is unchanged.
        assertEquals("名字不能包含空格或&符号", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        assertEquals("张三", im.user("zhangsan01").nickname);
        ((EditText) nick.findViewById(R.id.set_nickname_update)).setText("张三丰");
        touch(nick, R.id.btn_right_title);
        assertTrue(until(nick::isFinishing));
        giveResult(info, nick);
        assertTrue(until(() -> "张三丰".equals(im.user("zhangsan01").nickname))); // the screen saves first, then sends
        // The info screen shows the new nickname once it has received the update screen's result.
        assertEquals("张三丰", text(info, R.id.info_nick_name));

        touch(info, R.id.info_user_moblephone);
        UpdateUserMobilePhoneActivity mobile = next(info, UpdateUserMobilePhoneActivity.class);
        ((EditText) mobile.findViewById(R.id.set_mobilephone_update)).setText("13800000001");
        touch(mobile, R.id.btn_right_title);
        assertTrue(until(mobile::isFinishing));
        giveResult(info, mobile);
        // Read once rather than polled, so the number must already be on the server when the
        // result is handed back.
        assertEquals("13800000001", im.user("zhangsan01").mobilephone);
        assertEquals("13800000001", text(info, R.id.info_user_moblephone));

        touch(info, R.id.info_user_signature);
        UpdateSignatureActivity signature = next(info, UpdateSignatureActivity.class);
        ((EditText) signature.findViewById(R.id.imui_set_signature_update)).setText("好好学习");
        touch(signature, R.id.btn_right_title);
        assertTrue(until(signature::isFinishing));
        giveResult(info, signature);
        // The signature is polled, unlike the mobile number.
        assertTrue(until(() -> "好好学习".equals(im.user("zhangsan01").signature)));
        assertEquals("好好学习", text(info, R.id.info_user_signature));
    }

    @Test
    public void clearAllChatsAndLogOut() throws Exception {
        // Starts from the one message sent in setUp, waited for because it arrives after login.
        ChatMessgeDao chat = new ChatMessgeDao(PMDataManager.defaultDbHelper(), "lisi0002");
        assertTrue(until(() -> chat.getMessageCount() == 1)); // the offline message
        touch(main, R.id.setting_ds_clear);
        // The first dialog button confirms the clearing, and the count is read straight afterward
        // without until.
        Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1));
        assertEquals(0, chat.getMessageCount());

        touch(main, R.id.setting_exit); // 退出登录, below the other rows
        // The first button of the confirm dialog starts the logout; after that the server sees the
        // user offline and the main screen finishes.
        Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1));
        assertTrue(until(() -> !im.isOnline("zhangsan01")));
        assertTrue(until(main::isFinishing)); // back to the IM login screen
        // The latest dialog, the one shown during logout, must be dismissed by then.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The main screen is expected to have started the IM login activity.
        assertEquals(LoginAcitvity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenWhileLoggingOutDoesNotCrashWhenTheLogOutEnds() throws Exception {
        // a main screen of its own, which the test can close
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        // Built from main's intent, so this is a second main screen that the test can destroy
        // without touching main.
        ImLogin.tab(screen.get(), "设置");
        touch(screen.get(), R.id.setting_exit);
        Screens.touch(ShadowDialog.getLatestDialog().findViewById(R.id.imui_dialog_btn1));
        // Read right after confirming, so it is the loading dialog; it is kept to check later that
        // it was dismissed.
        Dialog loading = ShadowDialog.getLatestDialog(); // 正在退出...
        screen.pause().stop().destroy(); // the user leaves before the log-out has ended
        // The logout still reaches the server after its screen is destroyed.
        assertTrue(until(() -> !im.isOnline("zhangsan01")));
        assertTrue(until(() -> !loading.isShowing())); // the log-out's end has reached the settings tab
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses such as EditText.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the screen where the view shows. */
    private static void touch(Activity activity, int id) {
        Screens.touch(activity.findViewById(id));
    }

    /** Scrolls the list to the row as a finger does and taps it; the list takes the tap once its pressed state is over. */
    private static void tapRow(ListView list, int position) throws Exception {
        // setSelection scrolls the row into view, and idling the looper lets the layout pass run
        // so the row is on screen before touchRow taps it.
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        Screens.touchRow(list, position);
    }

    /** Taps the item of the bottom menu shown last. */
    private static void popupItem(String item) {
        // Reads the most recent popup window from the application shadow and searches the direct
        // children of its pop_layout container.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.pop_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            // Exact text match on TextView children; the first match is clicked and the method
            // returns.
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // No matching item fails the test with the item's text.
        throw new AssertionError("no menu item " + item);
    }

    private static int position(ListView list, String text) {
        // The adapter null check sits in the loop condition, so an unset adapter yields -1. Each
        // item is compared by String.valueOf with contains, so a label with extra text still
        // matches and the first match wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the next started intent and checks that it targets the expected class before
        // building that screen to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    private static void giveResult(Activity host, Activity finished) {
        // The finished screen's intent identifies the request, so the host must be the screen that
        // started it.
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(host).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
