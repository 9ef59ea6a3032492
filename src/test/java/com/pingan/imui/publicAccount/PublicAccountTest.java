/*
 * Covers public accounts as zhangsan01 sees them: the followed list reached from the contacts tab,
 * keyword search, an account's page with follow and unfollow, and a message sent to a followed
 * account. setUp registers two accounts on the reset local server, one with a description; each
 * test adds the follows or accounts it needs. Screens are chained through next and nextIntent,
 * which take the activity each screen started. Accounts are located in lists by username through
 * position. Checks poll with until wherever search results, follow state or stored lists change
 * after the call that triggers them.
 */
package com.pingan.imui.publicAccount;

import static com.pingan.imui.ImLogin.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.publicAccount.activity.PublicAccountInfoActivity;
import com.pingan.imui.publicAccount.activity.PublicAccountListActivity;
import com.pingan.imui.publicAccount.activity.PublicAccountSearchActivity;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Public accounts: the followed list, search, the account's page, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        // The description is set on the returned account object and is what the page for pa_news
        // shows.
        im.addPublicAccount("pa_news", "平安资讯").description = "每日要闻";
        im.addPublicAccount("pa_weather", "天气助手");
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void searchFollowListAndUnfollow() throws Exception {
        im.addPublicAccount("10001", "平安服务号"); // the account the login follows
        PublicAccountListActivity list = followedList();
        // the login's follow, with the name its lookup by id brings, may be stored after the list loaded; it shows when the list next loads
        assertTrue(until(() -> PMPublicAccountManager.getInstance().getPublicAccountContactList().stream().anyMatch(c -> "平安服务号".equals(c.getNickname()))));
        // A fresh list activity is read below, while list stays in use for its search button.
        ListView accounts = (ListView) Robolectric.buildActivity(PublicAccountListActivity.class).setup().get().findViewById(R.id.list_for_publiclist);
        assertTrue(until(() -> position(accounts, "10001") >= 0 && "平安服务号".equals(((PublicAccountContact) accounts.getAdapter().getItem(position(accounts, "10001"))).getNickname())));
        // pa_news is not followed yet, so it is absent from the followed list.
        assertEquals(-1, position(accounts, "pa_news"));

        // the list's search button → type the keyword → the account's page
        list.findViewById(R.id.btn_right_title).performClick();
        PublicAccountSearchActivity search = next(list, PublicAccountSearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.public_account_edit);
        // Setting the text alone starts the search; a keyword with no match shows the empty tip
        // with its message.
        keyword.setText("股票");
        TextView empty = (TextView) search.findViewById(R.id.empty_tips);
        assertTrue(until(() -> empty.getVisibility() == View.VISIBLE && "没有找到相关的公众号".equals(empty.getText().toString())));
        keyword.setText("资讯");
        ListView found = (ListView) search.findViewById(R.id.public_account_search_list);
        // The second keyword matches only 平安资讯, so exactly one row is expected.
        assertTrue(until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        Screens.touch(ImLogin.waitFor(() -> { // the row as it shows; the list clicks it once the press has shown
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return found.getChildAt(0);
        }));
        // Idling for the pressed-state duration lets the list's delayed click run and start the
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
        PublicAccountInfoActivity info = next(search, PublicAccountInfoActivity.class);
        assertEquals("平安资讯", ((TextView) info.findViewById(R.id.public_account_name)).getText().toString());
        assertEquals("每日要闻", ((TextView) info.findViewById(R.id.public_account_description)).getText().toString());

        // Following is confirmed two ways: the unfollow button appears and the server records the
        // follow.
        Screens.touch(info.findViewById(R.id.public_subscribe));
        assertTrue(until(() -> info.findViewById(R.id.public_unsubscribe).getVisibility() == View.VISIBLE));
        assertTrue(im.follows("zhangsan01", "pa_news"));
        Start.screenshot(info.getWindow().getDecorView(), "im_public_account");
        Screens.touch(info.findViewById(R.id.public_view_msg)); // 查看消息: the account's chat
        // The chat started from the page carries the account's username in extra_username.
        assertEquals("pa_news", nextIntent(info, ChatActivity.class).getStringExtra("extra_username"));
        // A list built after the follow loads it again, so pa_news must appear.
        PublicAccountListActivity followed = Robolectric.buildActivity(PublicAccountListActivity.class).setup().get();
        ListView followedList = (ListView) followed.findViewById(R.id.list_for_publiclist);
        assertTrue(until(() -> position(followedList, "pa_news") >= 0));

        // Unfollowing reverses both: the follow button returns and the server no longer records
        // the follow.
        Screens.touch(info.findViewById(R.id.public_unsubscribe));
        assertTrue(until(() -> info.findViewById(R.id.public_subscribe).getVisibility() == View.VISIBLE));
        assertFalse(im.follows("zhangsan01", "pa_news"));
        PublicAccountListActivity after = Robolectric.buildActivity(PublicAccountListActivity.class).setup().get();
        ListView afterList = (ListView) after.findViewById(R.id.list_for_publiclist);
        // Waiting for the adapter first means position's -1 reflects a loaded list, not a missing
        // adapter.
        assertTrue(until(() -> afterList.getAdapter() != null));
        assertEquals(-1, position(afterList, "pa_news"));
    }

    @Test
    public void titleButtonsOpenTheAccountsPageFromItsChatAndSearchAgain() throws Exception {
        // The follow is made on the server before login, so the followed list shows pa_news.
        im.follow("zhangsan01", "pa_news");
        PublicAccountListActivity list = followedList();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tapAccount(list, "pa_news")).setup().get();
        chat.findViewById(R.id.btn_right_title).performClick(); // the account's page
        PublicAccountInfoActivity info = next(chat, PublicAccountInfoActivity.class);
        assertEquals("平安资讯", ((TextView) info.findViewById(R.id.public_account_name)).getText().toString());

        // The list from earlier is still usable: its title button opens search.
        list.findViewById(R.id.btn_right_title).performClick();
        PublicAccountSearchActivity search = next(list, PublicAccountSearchActivity.class);
        ((EditText) search.findViewById(R.id.public_account_edit)).setText("股票");
        TextView empty = (TextView) search.findViewById(R.id.empty_tips);
        assertTrue(until(() -> empty.getVisibility() == View.VISIBLE));
        // The account is added after the empty search, so only the explicit search button, which
        // runs the query again, can find it.
        im.addPublicAccount("pa_stock", "股票助手");
        search.findViewById(R.id.btn_right_title).performClick(); // 搜索
        ListView found = (ListView) search.findViewById(R.id.public_account_search_list);
        assertTrue(until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        assertEquals("pa_stock", ((PublicAccountContact) found.getAdapter().getItem(0)).getUsername());
    }

    @Test
    public void wordSearchedAgainAfterTheFieldWasClearedFindsTheAccountAgain() throws Exception {
        PublicAccountListActivity list = followedList();
        list.findViewById(R.id.btn_right_title).performClick();
        PublicAccountSearchActivity search = next(list, PublicAccountSearchActivity.class);
        EditText keyword = (EditText) search.findViewById(R.id.public_account_edit);
        ListView found = (ListView) search.findViewById(R.id.public_account_search_list);
        keyword.setText("资讯");
        assertTrue(until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1));
        Screens.touch(search.findViewById(R.id.public_account_icon_delete)); // the field's clear icon
        // Clearing the field must empty the results at once, checked without polling.
        assertEquals(0, found.getAdapter().getCount());
        // Typing the same word again must search again and find the account once more.
        keyword.setText("资讯");
        assertTrue(until(() -> found.getAdapter().getCount() == 1));
        assertEquals("pa_news", ((PublicAccountContact) found.getAdapter().getItem(0)).getUsername());
    }

    @Test
    public void messageToAFollowedAccountIsSentAndKept() throws Exception {
        im.follow("zhangsan01", "pa_weather");
        PublicAccountListActivity list = followedList();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, tapAccount(list, "pa_weather")).setup();
        ((EditText) chat.get().findViewById(R.id.chat_content_et)).setText("今天下雨吗");
        Screens.touch(chat.get().findViewById(R.id.chat_send_msg_btn));

        assertTrue(until(() -> sent("pa_weather", "今天下雨吗") == 1)); // acknowledged, not failed
        // The server holds the message for the account, sent from zhangsan01's address.
        assertEquals(1, im.offlineMessages("pa_weather").size());
        assertTrue(im.offlineMessages("pa_weather").get(0).contains("今天下雨吗"));
        assertTrue(im.offlineMessages("pa_weather").get(0).contains("from=\"zhangsan01@"));
        chat.pause().stop().destroy(); // the chat leaves its session
    }

    /** The state of the stored message with that text (1 sent, -1 failed), or 0 while it is not there. */
    private static int sent(String username, String text) {
        // Scans what getMessageList returns for these arguments; once a message with the exact
        // text is found, later ones with the same text are not reached.
        for (BaseChatMessage m : PMChatBaseManager.getInstace().getMessageList(username, 20, 0, false)) {
            if (text.equals(m.getMsgContent())) {
                return m.getMsgState();
            }
        }
        return 0;
    }

    /** Logged in as zhangsan01: the contacts tab's 公众号 entry opens the list of followed accounts. */
    private static PublicAccountListActivity followedList() throws Exception {
        MainActivity main = ImLogin.as("zhangsan01");
        ImLogin.tab(main, "联系人");
        main.findViewById(R.id.contact_head_publicchat_father).performClick();
        // Consumes MainActivity's next started intent, which must be the followed list.
        return next(main, PublicAccountListActivity.class);
    }

    /** Taps the followed account once the list shows it; the chat it starts. */
    private static Intent tapAccount(PublicAccountListActivity list, String username) throws Exception {
        ListView accounts = (ListView) list.findViewById(R.id.list_for_publiclist);
        assertTrue(until(() -> position(accounts, username) >= 0));
        // performItemClick with a null view and id 0 runs the list's item listener for that
        // position directly.
        accounts.performItemClick(null, position(accounts, username), 0);
        return nextIntent(list, ChatActivity.class);
    }

    private static int position(ListView list, String username) {
        // The condition rechecks the adapter each round, so a list without an adapter yields -1
        // like a list without the account; with items [10001, pa_news], looking up pa_news returns
        // 1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (username.equals(((PublicAccountContact) list.getAdapter().getItem(i)).getUsername())) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started screen is built and set up so its views exist.
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    private static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        // Each call consumes the shadow's next started intent, so calls must follow the order in
        // which the screens were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
