/*
 * Signs in one user through ImLogin against the local server and drives MainActivity's bottom
 * tabs, checking after each switch which fragment sits in the content container and what the
 * header reads. setUp resets the server's IM part and adds the user before each test, and tearDown
 * signs out so the next test starts signed out. assertShows bundles four checks: the fragment
 * type, exactly one child in the content, the title text, and the header's vertical middle lying
 * above the content's top. top and middle turn views into window coordinates for those position
 * checks.
 */
package com.pingan.imui.commonbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.chat.fragment.MessageFragment;
import com.pingan.imui.contact.fragment.ContactFragment;
import com.pingan.imui.setting.fragment.SettingFragment;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's bottom tabs: each shows its screen alone in the content and sets the title. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        // The user must exist on the server before ImLogin.as signs in with that id, so reset and
        // addUser come first.
        ImServer im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
    }

    @After
    public void tearDown() throws Exception {
        ImLogin.out();
    }

    @Test
    public void tabsSwitchTheContentAndTheTitle() throws Exception {
        MainActivity main = ImLogin.as("zhangsan01");
        // Signing in lands on the message tab, titled 消息.
        assertShows(main, MessageFragment.class, "消息");
        ImLogin.tab(main, "联系人");
        assertShows(main, ContactFragment.class, "通讯录");
        assertEquals("添加", ((TextView) main.findViewById(R.id.btn_right_title)).getText().toString());
        // Comparing vertical middles in window coordinates shows the button sits on the same row
        // as the title.
        assertEquals("the title and 添加 share the bar", middle(main, R.id.headerView), middle(main, R.id.btn_right_title));
        ImLogin.tab(main, "设置");
        assertShows(main, SettingFragment.class, "设置");
        Start.screenshot(main.getWindow().getDecorView(), "im_tab_setting");
        // Going back to 消息 after the other tabs checks that the first tab can be shown again.
        ImLogin.tab(main, "消息");
        assertShows(main, MessageFragment.class, "消息");
    }

    private static void assertShows(MainActivity main, Class<?> fragment, String title) {
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content)));
        // Exactly one child means the previous tab's view was replaced, not stacked under the new
        // one.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.content)).getChildCount());
        assertEquals(title, ((TextView) main.findViewById(R.id.headerView)).getText().toString());
        assertTrue("the title bar is above the content", middle(main, R.id.headerView) < top(main, R.id.content));
    }

    private static int top(MainActivity main, int id) {
        // getLocationInWindow fills [x, y]; index 1 is the view's top edge in the window.
        int[] at = new int[2];
        main.findViewById(id).getLocationInWindow(at);
        return at[1];
    }

    private static int middle(MainActivity main, int id) {
        // Integer division: a view at top 100 with height 49 gives 100 + 24 = 124.
        return top(main, id) + main.findViewById(id).getHeight() / 2;
    }
}
