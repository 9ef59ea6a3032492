/*
 * Tests the message centre and a type's message list for an inside user (role "1"). The backend
 * holds messages keyed by phone, role and type. The centre shows one row per type with its unread
 * count, and the total goes into AppState.result. Opening a type marks that type's messages read,
 * and a read-all button clears every role-"1" message. A second test checks that refreshing a list
 * that had reached its end pages on again until every message is loaded. Screens are built and
 * then settled through HomeScreens, so server calls have finished before the views are read.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.activity.HomeScreens.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.HomeBackend;
import com.pingan.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The message centre: one row a message type with its unread count, the messages of a type, marking read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static final String PHONE = LoggedIn.PHONE;
    private HomeBackend home;

    @Before
    public void setUp() throws Exception {
        // Every test here runs as the inside role, so the login happens once for each test in
        // setUp.
        Screens.clean();
        home = LocalServer.start().home;
        home.reset();
        LoggedIn.as("1");
    }

    @Test
    public void typesWithUnreadCountsOpenTheirMessagesAndAllCanBeMarkedRead() throws Exception {
        String first = home.addMessage(PHONE, "1", "clue", "线索通知", "新线索一", "客户甲提交了线索", "list/projectDetail.html?id=1", "1");
        home.addMessage(PHONE, "1", "clue", "线索通知", "新线索二", "客户乙提交了线索", "list/projectDetail.html?id=2", "1");
        String meeting = home.addMessage(PHONE, "1", "meeting", "会议提醒", "周会", "周一九点", "", "1");
        // The last message belongs to role "2"; the checks below show it is neither counted nor
        // marked read.
        String outside = home.addMessage(PHONE, "2", "clue", "线索通知", "外客线索", "只在外客消息中心", "", "1");

        MessageCenterActivity centre = HomeScreens.open(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class));

        ListView types = (ListView) centre.findViewById(R.id.xlistview);
        // Each row is read as the type name plus its unread count: two clue messages and one
        // meeting message.
        assertEquals(names("线索通知 2", "会议提醒 1"), rows(types, R.id.msg_str, R.id.round));
        // The total of 3 is 2 + 1 and leaves out the role-"2" message.
        assertEquals(3, AppState.result.getInCount());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.system_message_tv).getVisibility());

        // Position 1 is the clue type's row, because the pull header takes position 0.
        types.performItemClick(row(types, 1), 1, 1);
        Intent clues = shadowOf(centre).getNextStartedActivity();
        assertEquals("clue", clues.getStringExtra("messageType"));
        // Opening the clue type marks its messages read on the server, while the meeting message
        // stays unread.
        Screens.await(() -> home.message(first).read);
        assertFalse(home.message(meeting).read);

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The threads alive before the build are recorded, so settle waits only for threads the
        // new list starts.
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, clues).setup().windowFocusChanged(true).get();
        HomeScreens.settle(before);
        ListView messages = (ListView) list.findViewById(R.id.xlistview);
        // The list shows the newest message first.
        assertEquals(names("新线索二 客户乙提交了线索", "新线索一 客户甲提交了线索"), rows(messages, R.id.message_title, R.id.message_body));
        Start.screenshot(list.getWindow().getDecorView(), "messages");
        // Position 2 (header at 0, newest at 1) is the older message, whose URL ends in id=1.
        // getChildAt needs a child index, so the first visible position is taken away from it.
        Screens.touch(messages.getChildAt(2 - messages.getFirstVisiblePosition())); // the second message's row
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS); // the list takes the tap once the row has shown it pressed
        assertEquals(H5Url.BaseUrl + "list/projectDetail.html?id=1", shadowOf(list).getNextStartedActivity().getStringExtra("url"));

        // Read-all marks the rest read, hides the system-message notice and sets the total to 0.
        // The role-"2" message stays unread.
        centre.findViewById(R.id.readmessage).performClick();
        Screens.await(() -> home.message(meeting).read);
        assertEquals(View.GONE, centre.findViewById(R.id.system_message_tv).getVisibility());
        assertEquals(0, AppState.result.getInCount());
        assertFalse(home.message(outside).read);
    }

    @Test
    public void aRefreshedListPagesOnPastWhereItEndedBefore() throws Exception {
        home.addMessage(PHONE, "1", "clue", "线索通知", "旧线索", "客户甲提交了线索", "", "1");
        Intent clues = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .putExtra("messageType", "clue").putExtra("messageTypeStr", "线索通知");
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, clues).setup().get();
        ListView messages = (ListView) list.findViewById(R.id.xlistview);
        // The list's last adapter item is the 查看更多 footer, whose visibility shows whether more
        // pages remain.
        View more = messages.getAdapter().getView(messages.getAdapter().getCount() - 1, null, messages); // 查看更多
        // After the single message, the second page comes back empty and the footer is hidden, so
        // the list has reached its end.
        Screens.await(() -> more.getVisibility() == View.GONE); // the one message, then an empty second page: the list has ended
        for (int i = 0; i < 50; i++) {
            home.addMessage(PHONE, "1", "clue", "线索通知", "新线索" + i, "客户乙提交了线索", "", "1");
        }

        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Refresh must start paging again from the top. If it did not, the hidden footer would
        // stop the later pages from loading.
        list.onRefresh(); // as the list's pull calls it
        HomeScreens.settle(before);
        // The loop clicks 查看更多 until it disappears, at most 20 times, settling the threads each
        // click starts. The 1 old message and 50 new ones must all end up as rows.
        for (int i = 0; i < 20 && more.getVisibility() == View.VISIBLE; i++) {
            more.performClick();
            HomeScreens.settle(before);
        }
        assertEquals(51, rows(messages, R.id.message_title, R.id.message_body).size());
    }

    /** The list row at a position of the list view (the pull header takes position 0). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rows(ListView list, int firstId, int secondId) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Only message rows are read; the header and footer views are skipped.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(firstId)).getText() + " " + ((TextView) row.findViewById(secondId)).getText());
        }
        return rows;
    }
}
