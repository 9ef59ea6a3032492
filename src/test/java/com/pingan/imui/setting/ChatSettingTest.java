/*
 * Drives a single chat's settings screen end to end under Robolectric, against a local IM server.
 * setUp seeds two friends and two text messages from the friend, and tearDown logs out. The test
 * logs in and opens the chat. Robolectric only records started activities, so each step reads the
 * next started intent and builds the target screen by hand. Results of a finished screen go back
 * to its caller through giveResult. The stick switch, the chosen background and the search results
 * are each checked through the chat manager or the screen's own views.
 */
package com.pingan.imui.setting;

import static com.pingan.imui.ImLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.ChatSearchContentActivity;
import com.pingan.imui.chat.activity.GeneralDefaultBgSettingActivity;
import com.pingan.imui.chat.activity.SingleChatSetActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** A single chat's settings: stick on top, a default background, and searching the conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {

    /**
     * Server handle from LocalServer, reset in setUp before any users or messages are added.
     */
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        // Reset comes first, because the later check that the local store holds exactly two
        // messages relies on no older messages between these users.
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend("zhangsan01", "lisi0002");
        // Only the second message contains the search term typed later, so the search narrows two
        // rows to one.
        im.sendText("lisi0002", "zhangsan01", "明天开会");
        im.sendText("lisi0002", "zhangsan01", "记得带电脑");
    }

    @After
    public void tearDown() throws Exception {
        // Logging out after each test lets the next setUp log in from a clean client state.
        ImLogin.out();
    }

    @Test
    public void sticksSetsBackgroundAndSearchesTheChat() throws Exception {
        MainActivity main = ImLogin.as("zhangsan01");
        // Waiting until the local message table holds both messages ensures the chat and its
        // search have data before any screen opens.
        ChatMessgeDao chat = new ChatMessgeDao(PMDataManager.defaultDbHelper(), "lisi0002");
        assertTrue(until(() -> chat.getMessageCount() == 2));
        ChatActivity chatScreen = ImLogin.chatWithFirstFriend(main);
        chatScreen.findViewById(R.id.btn_right_title).performClick(); // the chat's title button
        // The extra names the conversation the settings screen configures; the test then builds
        // that screen from the recorded intent.
        Intent setIntent = shadowOf(chatScreen).getNextStartedActivity();
        assertEquals("lisi0002", setIntent.getStringExtra("intent_key_username"));
        // setup drives create, start and resume; the controller is kept so the same instance can
        // be paused, stopped and resumed below.
        ActivityController<SingleChatSetActivity> controller = Robolectric.buildActivity(SingleChatSetActivity.class,
                setIntent).setup();
        SingleChatSetActivity set = controller.get();

        ToggleButton stick = (ToggleButton) set.findViewById(R.id.cs_updatatoggle);
        // The toggle's text follows its state, so reading it before and after the touch checks
        // both the initial off state and the flip.
        assertEquals("置顶聊天：关", stick.getText().toString());
        Start.screenshot(set.getWindow().getDecorView(), "im_chat_settings");
        Screens.touch(stick);
        assertEquals("置顶聊天：开", stick.getText().toString());
        controller.pause().stop(); // leaving the screen saves the switch
        // The saved value is read from the chat manager, not from the toggle, and is polled with
        // until rather than read once.
        assertTrue(until(() -> PMChatManager.getInstance().getChatSetting("lisi0002").isStick()));
        // Brings the same instance back to resumed so the following touches reach a live screen.
        controller.start().resume();

        Screens.touch(set.findViewById(R.id.set_background));
        // The background row opens a bottom menu, and popupItem taps its entry by exact text.
        popupItem("选择默认背景图");
        Intent bgIntent = shadowOf(set).getNextStartedActivity();
        assertEquals(GeneralDefaultBgSettingActivity.class.getName(), bgIntent.getComponent().getClassName());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the thumbnails are decoded before the screen is drawn
        GeneralDefaultBgSettingActivity bg = Robolectric.buildActivity(GeneralDefaultBgSettingActivity.class, bgIntent).setup().get();
        // Restores the default AsyncTask executor right after setup, so only this screen's tasks
        // ran inline.
        ShadowPausedAsyncTask.reset();
        // Runs what setup posted to the main looper, so the screen is settled before it is drawn
        // and tapped.
        ShadowLooper.idleMainLooper();
        Start.screenshot(bg.getWindow().getDecorView(), "im_chat_background"); // draws every thumbnail
        Screens.touch(bg.findViewById(R.id.default_bg_1_x_2));
        bg.onBackPressed();
        // The back press only finishes the screen, and the result is delivered by hand on the next
        // line.
        assertTrue(bg.isFinishing());
        giveResult(set, bg);
        String background = PMChatManager.getInstance().getChatBackground("lisi0002");
        // The background stored for the conversation must equal the id the background screen put
        // in its result.
        assertEquals(shadowOf(bg).getResultIntent().getStringExtra("extra_background_id"), background);
        // Passing the value as the message shows the actual string when the prefix check fails.
        assertTrue(background, background.startsWith("id:"));

        Screens.touch(set.findViewById(R.id.search_chat_content));
        Intent searchIntent = shadowOf(set).getNextStartedActivity();
        assertEquals(ChatSearchContentActivity.class.getName(), searchIntent.getComponent().getClassName());
        ChatSearchContentActivity search = Robolectric.buildActivity(ChatSearchContentActivity.class, searchIntent).setup().get();
        ListView found = (ListView) search.findViewById(R.id.chat_msg_listview);
        // rows returns 0 while no adapter is set, so until keeps polling instead of failing on
        // null.
        assertTrue(until(() -> rows(found) == 2)); // the conversation, before searching
        // The search field is opened before typing, and the text change alone triggers filtering.
        search.findViewById(R.id.search_btn).performClick();
        ((EditText) search.findViewById(R.id.search_et)).setText("电脑");
        assertTrue(until(() -> rows(found) == 1));
        // With one match, the empty-result hint stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_empty_tips).getVisibility());
    }

    /**
     * Counts data rows only: the adapter count minus header and footer views. For example, an
     * adapter count of 3 with one header gives 2.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the item of the bottom menu shown last. */
    private static void popupItem(String item) {
        // The latest popup window recorded by the application shadow is the menu just opened, and
        // its items are the direct children of pop_layout.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.pop_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            // Only direct TextView children whose whole text equals the item are matched, and the
            // first match is tapped.
            if (v instanceof TextView && item.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Fails with the missing item's text instead of silently tapping nothing.
        throw new AssertionError("no menu item " + item);
    }

    /**
     * Delivers the finished screen's result code and data to the host as an activity result, using
     * the finished screen's own intent to find the request it answers.
     */
    private static void giveResult(Activity host, Activity finished) {
        ShadowActivity shadow = shadowOf(finished);
        shadowOf(host).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }
}
