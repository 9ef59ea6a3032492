/*
 * Tests the inside home for login role "1": the menu grid and which cells the server grants, badge
 * counts, banners and the popup ad, and the side menu. It also covers switching an outside user
 * (role "2") inside and back again. The HomeBackend is set up for PHONE before each screen is
 * opened, and LoggedIn.as sets who is logged in. HomeScreens.open then builds the screen and waits
 * until the app's threads have ended, so the later assertions see the loaded state. setUp clears
 * the screens, resets the home data and unpacks the H5 bundle before any screen is built.
 */
package com.pingan.eztpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.HomeBackend;
import com.pingan.server.LocalServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The internal users' home (menus granted by the server, badges, banners, side menu) and switching between the two roles. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The account the backend's menus, roles and counts are keyed by; it is the one LoggedIn logs
     * in.
     */
    private static final String PHONE = LoggedIn.PHONE;
    private HomeBackend home;

    @Before
    public void setUp() throws Exception {
        // The order matters: screens are cleared, the home data is reset, and the H5 bundle is
        // unpacked into the directory H5Url points at, all before any test builds a screen.
        Screens.clean();
        home = LocalServer.start().home;
        home.reset();
        HomeScreens.installH5Bundle();
    }

    @Test
    public void insideHomeShowsTheGrantedMenusWithBadgesBannersAndTheSideMenu() throws Exception {
        LoggedIn.as("1");
        // The frozen flag and the pending-project count of 3 set here are checked below through a
        // toast and a cell badge.
        home.grantMenus(PHONE, "menuCode_role_HDGL", "menuCode_role_KHGL", "menuCode_role_XMDB");
        home.freeze(PHONE, true);
        home.pendingProjects(PHONE, 3);
        // The two banners without a type fill the slider. The popupad banner is shown as a popup
        // ad dialog instead.
        home.addBanner("1", null, new JSONObject().put("bannerName", "春季活动").put("bannerUrl", "list/activity.html?id=1"));
        home.addBanner("1", null, new JSONObject().put("bannerName", "新产品").put("bannerUrl", "list/product.html?id=2"));
        home.addBanner("1", "popupad", new JSONObject().put("bannerName", "年终活动").put("bannerImg", "http://127.0.0.1:8090/ad/pop.png"));

        InsideIndexActivity activity = HomeScreens.open(InsideIndexActivity.class, HomeScreens.homeIntent());
        Dialog ad = null;
        // The loop keeps the last showing dialog that has a close button, so any other dialog that
        // is open is not mistaken for the ad.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ad = d.isShowing() && d.findViewById(R.id.close_btn) != null ? d : ad;
        }
        Start.screenshot(ad.getWindow().getDecorView(), "popup_ad");
        Screens.touch(ad.findViewById(R.id.close_btn));
        // Touching the close button dismisses the ad.
        assertFalse(ad.isShowing());

        GridView grid = (GridView) activity.findViewById(R.id.event_grid);
        // Cells are read in adapter order, building a fresh view for each.
        assertEquals(HomeScreens.names("客户管理", "项目督办", "活动管理"), cells(grid, R.id.tv_viewitem));
        // The second cell carries the badge from pendingProjects(PHONE, 3).
        assertEquals("3", ((TextView) cell(grid, 1).findViewById(R.id.inside_ruond_text)).getText().toString());
        // Two dots, one for each of the two slider banners; the popup ad gets none.
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.dots_ll)).getChildCount());
        // Lets 100 ms of delayed main-looper work run before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Start.screenshot(activity.getWindow().getDecorView(), "inside_home");

        // Because the account is frozen, the first cell only shows the freeze toast, and nothing
        // is started.
        grid.performItemClick(cell(grid, 0), 0, 0);
        assertEquals(activity.getString(R.string.dongjie_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The third cell opens the calendar for the logged-in user's umId.
        grid.performItemClick(cell(grid, 2), 2, 2);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(AppState.result.getUserExtend().getUmId(), calendar.getStringExtra("um"));

        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menu_linearlayout_id);
        assertEquals(HomeScreens.names("消息中心", "个人主页", "电话会议", "智库", "设置"), HomeScreens.rows(menu));
        // Each getNextStartedActivity call takes one intent off the queue, so the two side-menu
        // clicks are checked one after the other.
        menu.getChildAt(1).performClick();
        assertEquals(H5Url.BaseUrl + "list/personalInformation.html?umId=" + AppState.result.getUserExtend().getUmId(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        menu.getChildAt(0).performClick();
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerAndProjectMenusCarryTheCustomerFlagOfTheShopLookup() throws Exception {
        LoggedIn.as("1");
        // hasCustomers makes both menus add isFavor=Y to their URLs, ahead of the umId.
        home.grantMenus(PHONE, "menuCode_role_KHGL", "menuCode_role_XMGL");
        home.hasCustomers(PHONE, true);
        String umId = AppState.result.getUserExtend().getUmId();

        InsideIndexActivity activity = HomeScreens.open(InsideIndexActivity.class, HomeScreens.homeIntent());

        GridView grid = (GridView) activity.findViewById(R.id.event_grid);
        grid.performItemClick(cell(grid, 0), 0, 0);
        assertEquals(H5Url.BaseUrl + "list/customerList.html?isFavor=Y&umId=" + umId,
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        grid.performItemClick(cell(grid, 1), 1, 1);
        assertEquals(H5Url.PROJECT_MANAGER + "?isFavor=Y&umId=" + umId,
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void anEmptyMenuGrantShowsTheReloadPanel() throws Exception {
        // No menus are granted, so the home shows the reload panel and the grid never gets an
        // adapter.
        LoggedIn.as("1");

        InsideIndexActivity activity = HomeScreens.open(InsideIndexActivity.class, HomeScreens.homeIntent());

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_net_layout).getVisibility());
        assertNull(((GridView) activity.findViewById(R.id.event_grid)).getAdapter());
    }

    @Test
    public void approvedOutsideUserSwitchesInsideAndBackOutside() throws Exception {
        AppBackend.Account account = LoggedIn.as("2");
        WebViewActivity outside = Screens.open(HomeScreens.pageIntent(H5Url.FirstPageListUrl));
        // Raising the account's roleCode on the server is what makes the switch allowed; compare
        // the test below, which skips this step.
        account.roleCode = "1";
        // The page's bridge is given the user's role data as a JSON string, the same way the H5
        // page passes it.
        Screens.bridge(outside).updateUserRole("{\"userRoleCode\":\"1\",\"isShowProductOrder\":\"0\",\"roleCode\":\"clientManager\","
                + "\"username\":\"张经理\",\"umId\":\"UM88\"}");

        Screens.bridge(outside).changeUserRole();

        Intent inside = Screens.nextStarted(outside);
        assertEquals(InsideIndexActivity.class.getName(), inside.getComponent().getClassName());
        // Both sides must agree after the switch: the app's UserState and the server's stored role
        // are now "1".
        assertEquals("1", AppState.UserState);
        assertEquals("1", home.roleOf(PHONE));
        InsideIndexActivity activity = HomeScreens.open(InsideIndexActivity.class, inside);
        // The first visit inside shows the agreement dialog.
        assertEquals("客户经理使用须知", HomeScreens.shownDialogText(R.id.agreement_title));

        activity.findViewById(R.id.changeTv).performClick();

        // Switching back starts the outside first page and finishes the inside home, and both
        // sides are set to role "2" again.
        Intent back = Screens.nextStarted(activity);
        assertEquals(H5Url.FirstPageListUrl, back.getStringExtra("url"));
        assertEquals("2", AppState.UserState);
        assertEquals("2", home.roleOf(PHONE));
        assertTrue(activity.isFinishing());
        WebViewActivity outsideAgain = HomeScreens.open(WebViewActivity.class, back);
        // Back outside, the switch button again offers to go inside.
        assertEquals("切换到内客", ((TextView) outsideAgain.findViewById(R.id.changeTv)).getText().toString());
    }

    @Test
    public void outsideUserIsRefusedTheInsideRole() throws Exception {
        LoggedIn.as("2");
        WebViewActivity outside = Screens.open(HomeScreens.pageIntent(H5Url.FirstPageListUrl));

        // The account's roleCode is never raised here, so the server refuses the switch.
        Screens.bridge(outside).changeUserRole();

        // The refusal comes back on a worker thread, so the test waits for a toast before checking
        // what it says.
        Screens.await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals(outside.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(outside).getNextStartedActivity());
        assertEquals("2", home.roleOf(PHONE));
    }

    private static View cell(GridView grid, int position) {
        // Builds a new view from the adapter instead of taking the grid's laid-out child, so any
        // position can be read or clicked, whether or not it is on screen.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static List<String> cells(GridView grid, int textId) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) cell(grid, i).findViewById(textId)).getText().toString());
        }
        return names;
    }
}
