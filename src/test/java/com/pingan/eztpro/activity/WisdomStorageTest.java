/*
 * Drives the think-tank screen with Robolectric against a local sales backend that is seeded
 * afresh before each test. The first test opens the screen from the inside home and waits for each
 * fragment's data to arrive. It checks the notice lines and the article list, then clicks an
 * article to check the detail URL and the read mark stored in the local database. It ends by
 * saving one more channel through the popup and checking both the backend and the channel strip.
 * The second test checks that a refresh lets paging run again after a short last page. The two
 * helpers find a fragment by type and unwrap the header adapter that the article lists use.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.await;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.wisdomstorage.News;
import com.pingan.eztpro.fragment.wisdomstorage.NewNewsFragment;
import com.pingan.eztpro.fragment.wisdomstorage.NewsFragment;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.LocalServer;
import com.pingan.server.SalesBackend;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The think tank from the home menu: latest news, a channel's articles with read marks, my channels saved. */
@RunWith(RobolectricTestRunner.class)
public class WisdomStorageTest {
    /**
     * Backend of the local server, reset and seeded in setUp. Tests add articles to it and read
     * the saved channels back from it.
     */
    private SalesBackend sales;
    /**
     * Id returned for the second daily-news article. The first test expects it at position 0 of
     * the channel list, so the article added later must come first.
     */
    private String daily;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test starts from the same seed: two groups of two
        // channels, one article in each policy channel, two in daily news, and only daily news
        // saved as mine.
        Screens.clean();
        LoggedIn.as("1");
        sales = LocalServer.start().sales;
        sales.reset();
        // Each channel array starts with its id, and that id is what addArticle and setMyChannels
        // refer to, e.g. 6-1BT66.
        sales.addChannelGroup("6-1BT5V", "政策法规",
                new String[] {"6-1BT60", "PolicyInterpretation", "政策解读"},
                new String[] {"6-1BT61", "NoticeAnnouncement", "通知公告"});
        sales.addChannelGroup("6-1BT63", "市场研究->固定收益",
                new String[] {"6-1BT66", "DailyNews", "每日新闻"},
                new String[] {"6-1BT69", "Macroanalysis", "宏观分析"});
        // The notice-channel article is the one expected in gonggao_tv, and the 6-1BT60 article is
        // the one expected at the end of tongzhi_tv.
        sales.addArticle("6-1BT61", "年度休假通知", "行政部", false, "正文", null);
        sales.addArticle("6-1BT60", "新规解读", "法务部", true, "正文", null);
        sales.addArticle("6-1BT66", "债市早报", "研究所", false, "正文", null);
        daily = sales.addArticle("6-1BT66", "央行公开市场操作", "研究所", true, "正文", null);
        // With this one saved channel the channel strip's adapter is expected to hold 2 entries,
        // and 3 once a second channel is saved.
        sales.setMyChannels(LoggedIn.PHONE, "6-1BT66");
    }

    @Test
    public void latestNewsChannelArticlesReadMarksAndMyChannels() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), InsideIndexActivity.class);
        home.putExtra("url", H5Url.ShopManagIndexUrl);
        InsideIndexActivity index = Robolectric.buildActivity(InsideIndexActivity.class, home).setup().get();
        Screens.drain();
        // Calls the home's pushWisdomList method by name; the intent it starts must name
        // WisdomStorageActivity, and that intent is then used to build the screen.
        index.runMethod("pushWisdomList");
        Intent intent = nextStarted(index);
        assertEquals(WisdomStorageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<WisdomStorageActivity> controller = Robolectric.buildActivity(WisdomStorageActivity.class, intent).setup();
        final WisdomStorageActivity screen = controller.get();

        // The callable yields null until the latest-news fragment is attached, has a view and has
        // filled its notice text, since each of these arrives asynchronously.
        final TextView notice = (TextView) await(new Callable<View>() {
            @Override
            public View call() {
                Fragment latest = fragment(screen, NewNewsFragment.class);
                TextView tv = latest == null || latest.getView() == null ? null : (TextView) latest.getView().findViewById(R.id.gonggao_tv);
                return tv != null && tv.getText().length() > 0 ? tv : null;
            }
        });
        assertEquals("年度休假通知", notice.getText().toString());
        final View latest = fragment(screen, NewNewsFragment.class).getView();
        // Only the end of the text is checked, so any prefix the fragment puts before the title is
        // allowed.
        assertTrue(((TextView) latest.findViewById(R.id.tongzhi_tv)).getText().toString().endsWith("新规解读"));
        await(new Callable<Boolean>() { // the article list comes in its own request
            @Override
            public Boolean call() {
                ListView lv = (ListView) latest.findViewById(R.id.new_lv);
                return lv.getAdapter() != null && lv.getAdapter().getCount() == 2 ? true : null;
            }
        });
        assertEquals(2, ((AdapterView<?>) screen.findViewById(R.id.channels)).getAdapter().getCount());
        Start.screenshot(screen.getWindow().getDecorView(), "wisdom_storage");

        // The news list wraps its adapter in a HeaderViewListAdapter, so the count comes from the
        // wrapped adapter; 2 means both daily-news articles have arrived.
        final ListView articles = (ListView) await(new Callable<View>() {
            @Override
            public View call() {
                Fragment news = fragment(screen, NewsFragment.class);
                ListView lv = news == null || news.getView() == null ? null : (ListView) news.getView().findViewById(R.id.news_lv);
                return lv != null && wrapped(lv).getCount() == 2 ? lv : null;
            }
        });
        assertEquals(daily, ((News) wrapped(articles).getItem(0)).getArticleId());
        // Wrapped index 0 is passed as list position 1, which matches a single header row. The
        // click must start the detail page for that article id.
        articles.performItemClick(wrapped(articles).getView(0, null, articles), 1, 0);
        assertEquals(H5Url.BaseUrl + "ecpub/witDetail.html?articleId=" + daily, nextStarted(screen).getStringExtra("url"));
        // Reads the app database directly: exactly one NEWS_ISREAD_TABLE row for the clicked id
        // shows that the click stored its read mark once.
        BaseDao db = new BaseDao(screen);
        db.open();
        Cursor read = db.query("NEWS_ISREAD_TABLE", null, "news_id=?", new String[] {daily}, null, null, null);
        assertEquals(1, read.getCount());
        read.close();
        db.close();

        // The popup lists one entry per channel group, so child 1 is the second group added in
        // setUp, and its grid child 1 is that group's second channel, 6-1BT69.
        Screens.touch(screen.findViewById(R.id.add_btn));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView groups = (ListView) popup.findViewById(R.id.channels_lv);
        GridView market = (GridView) groups.getChildAt(1).findViewById(R.id.my_channel_gv);
        Screens.touch(market.getChildAt(1).findViewById(R.id.channel_tv));
        Start.screenshot(popup.getRootView(), "channels");
        // The choice is only checked after the back button, so the backend is polled until it
        // holds 2 channels. The order is then checked: the existing channel first, the new one
        // appended.
        Screens.touch(popup.findViewById(R.id.channel_back_btn));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sales.myChannels(LoggedIn.PHONE).size() == 2;
            }
        });
        assertEquals(Arrays.asList("6-1BT66", "6-1BT69"), sales.myChannels(LoggedIn.PHONE));
        assertEquals(3, ((AdapterView<?>) screen.findViewById(R.id.channels)).getAdapter().getCount());
    }

    @Test
    public void aRefreshAfterTheLastPageLoadsTheLaterPagesAgain() throws Exception {
        // Built without an intent, and only the news fragment's list is used.
        final WisdomStorageActivity screen = Robolectric.buildActivity(WisdomStorageActivity.class).setup().get();
        final ListView articles = (ListView) await(new Callable<View>() {
            @Override
            public View call() {
                Fragment news = fragment(screen, NewsFragment.class);
                ListView lv = news == null || news.getView() == null ? null : (ListView) news.getView().findViewById(R.id.news_lv);
                // Polled until both seeded articles show; fewer than a full page, so paging stops
                // here.
                return lv != null && wrapped(lv).getCount() == 2 ? lv : null; // the last page, as it was short
            }
        });
        // Added after the first load: 2 seeded plus 48 makes the 50 expected once paging has run
        // again.
        for (int i = 0; i < 48; i++) {
            sales.addArticle("6-1BT66", "早报" + i, "研究所", false, "正文", null);
        }
        final NewsFragment news = (NewsFragment) fragment(screen, NewsFragment.class);

        // onRefresh must reset paging. The poll then keeps calling onLoadMore until the wrapped
        // count reaches 50, so it passes only if more pages load after the refresh.
        news.onRefresh();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                news.onLoadMore();
                return wrapped(articles).getCount() == 50;
            }
        });
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached yet;
     * the callers' polls wait on that null.
     */
    private static Fragment fragment(WisdomStorageActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Assumes the list's adapter is a HeaderViewListAdapter; before an adapter is set, this fails
     * with a NullPointerException.
     */
    private static Adapter wrapped(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
