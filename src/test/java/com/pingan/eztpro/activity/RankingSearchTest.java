/*
 * Tests the home page's search screen under Robolectric against a local sales backend, with
 * entries seeded as kind "0" for rankings and "1" for guests. openSearch sets the title bar
 * through the bridge, clicks its right button and builds SearchActivity from the started Intent.
 * type fills the search box and sends Enter to submit it. list looks for the ListView inside a
 * resumed fragment of the requested class, and wrapped reaches the adapter inside the header
 * adapter these lists use. Row indexes therefore start after the header views.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.adapter.GuestAdapter;
import com.pingan.eztpro.dto.ChartsDto;
import com.pingan.eztpro.fragment.ChartsFragment;
import com.pingan.eztpro.fragment.GuestFragment;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.LocalServer;
import com.pingan.server.SalesBackend;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Rankings and guest search from the home page's search button. */
@RunWith(RobolectricTestRunner.class)
public class RankingSearchTest {
    private SalesBackend sales;

    @Before
    public void setUp() throws Exception {
        // State from earlier tests is cleared and the login set before the backend is started,
        // reset and seeded.
        Screens.clean();
        LoggedIn.as("2");
        sales = LocalServer.start().sales;
        sales.reset();
        // A ranking named with 李; its listId L7 is expected to end up in the detail page URL.
        sales.addSearchEntry("0", new JSONObject().put("listName", "李氏季度销售榜").put("listKind", "1").put("listId", "L7")
                .put("userName", "李明").put("organize", "投行部").put("grade", "1"));
        // Two guests in different branches: "李" matches only 李华 and "华南" matches only 王芳.
        sales.addSearchEntry("1", new JSONObject().put("userName", "李华").put("organize", "华东分公司").put("idUserInfo", "u88"));
        sales.addSearchEntry("1", new JSONObject().put("userName", "王芳").put("organize", "华南分公司").put("idUserInfo", "u89"));
    }

    @Test
    public void rankingsThenGuestsForOneQuery() throws Exception {
        SearchActivity search = openSearch();

        type(search, "李");
        // A query that finds rankings shows the rankings fragment first, holding just the one
        // list.
        ListView charts = list(search, ChartsFragment.class, R.id.charts_list);
        assertEquals(1, wrapped(charts).getCount());
        assertEquals("李氏季度销售榜", ((ChartsDto) wrapped(charts).getItem(0)).getListName());
        Start.screenshot(search.getWindow().getDecorView(), "rankings");
        // The index skips the header views, so this taps the first data row.
        Screens.touchRow(charts, charts.getHeaderViewsCount());
        assertEquals(H5Url.COMPANY_LISTDETAILS + "?list_id=L7", nextStarted(search).getStringExtra("url"));

        // The guest tab lists guests for the same query. Only 李华 matches, and its idUserInfo u88
        // becomes the store page's userId.
        Screens.touch(search.findViewById(R.id.guest_tv));
        ListView guests = list(search, GuestFragment.class, R.id.guest_list);
        assertEquals(1, wrapped(guests).getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.guest_tv_buttom).getVisibility());
        Start.screenshot(search.getWindow().getDecorView(), "guest_search");
        Screens.touchRow(guests, guests.getHeaderViewsCount());
        assertEquals(H5Url.storePage + "?userId=u88", nextStarted(search).getStringExtra("url"));
    }

    @Test
    public void anEmptyQueryIsRefusedAndAFirstQueryWithoutRankingsShowsGuests() throws Exception {
        SearchActivity search = openSearch();

        // A single blank counts as empty and is refused with a toast before any search.
        type(search, " ");
        assertEquals("搜索内容不能为空！", ShadowToast.getTextOfLatestToast());

        // No ranking matches "华南", so the first result shows guests and the rankings tab's
        // underline stays hidden.
        type(search, "华南");
        ListView guests = list(search, GuestFragment.class, R.id.guest_list);
        assertEquals("王芳", ((ChartsDto) wrapped(guests).getItem(0)).getUserName());
        assertEquals(View.GONE, search.findViewById(R.id.charts_tv_buttom).getVisibility());
        ((GuestAdapter) wrapped(guests)).setList(new ArrayList<ChartsDto>());
        // The count drops to 0 after setList gets an empty list, so setList replaces the rows the
        // adapter holds.
        assertEquals(0, wrapped(guests).getCount());
    }

    /** The home page's title bar as the page sets it ("首页" with a search button), then that button. */
    private static SearchActivity openSearch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", H5Url.FirstPageListUrl);
        WebViewActivity page = Screens.open(intent);
        // loadNav sets the title "首页" with a search right button. Idling the looper and
        // Screens.drain run before the click so the button is in place.
        Screens.bridge(page).loadNav("首页", "用户", "搜索");
        ShadowLooper.idleMainLooper();
        Screens.drain();
        page.findViewById(R.id.right_button1).performClick();
        Intent next = nextStarted(page);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // windowFocusChanged(true) gives the built screen window focus, as a real start would.
        return Robolectric.buildActivity(SearchActivity.class, next).setup().windowFocusChanged(true).get();
    }

    private static void type(SearchActivity search, String text) {
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText(text);
        // Sends a key-down Enter, the keystroke that submits the query.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Returns null while no fragment of the type is resumed with a view, so await keeps calling
     * until that tab's list exists.
     */
    private static ListView list(final SearchActivity search, final Class<?> type, final int id) throws Exception {
        return await(new Callable<ListView>() {
            @Override
            public ListView call() {
                for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.isResumed() && f.getView() != null) {
                        return (ListView) f.getView().findViewById(id);
                    }
                }
                return null;
            }
        });
    }

    /** A finger's tap on the list's row (after the pull header); the list takes it once the row has shown it pressed. */
    private static android.widget.Adapter wrapped(ListView list) {
        // The lists carry header views, so their adapter is a HeaderViewListAdapter. Counts and
        // items are read from the adapter it wraps.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
