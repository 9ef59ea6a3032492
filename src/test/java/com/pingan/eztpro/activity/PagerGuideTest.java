/*
 * Opens PagerActivity the ways the inside home does, from a pushed content message, from a pushed
 * ad and from a tapped banner, and opens GuideActivity2 from the about page. The tests check what
 * each screen shows and which statistics endpoint of the settings backend records the click. setUp
 * clears the screens and resets the home and settings backends, and each test logs in for itself.
 * A screen started by another is only recorded, so the test takes the recorded intent and builds
 * that activity itself with Robolectric.buildActivity.
 */
package com.pingan.eztpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.server.HomeBackend;
import com.pingan.server.LocalServer;
import com.pingan.server.SettingsBackend;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Banner and pushed-content pages (PagerActivity) as the inside home opens them, and the guide pages as the about page opens them. */
@RunWith(RobolectricTestRunner.class)
public class PagerGuideTest {
    /**
     * Phone of the logged-in user; messages and menus are added under it so that they reach that
     * user's session.
     */
    private static final String PHONE = LoggedIn.PHONE;
    /**
     * Endpoint that records ad clicks; set against CONTENT_CLICKS, it shows which kind of click a
     * page counted.
     */
    private static final String AD_CLICKS = "do/app/statistics/advertClickStatistics.do";
    private static final String CONTENT_CLICKS = "do/app/statistics/pushContentClickStatistics.do";
    private HomeBackend home;
    private SettingsBackend settings;

    @Before
    public void setUp() throws Exception {
        Screens.clean();
        home = LocalServer.start().home;
        settings = LocalServer.start().settings;
        home.reset();
        settings.reset();
    }

    @Test
    public void aPushedContentMessageOpensItsContentAndCountsTheClick() throws Exception {
        // Role "1" is the inside user whose home, InsideIndexActivity, opens pushed messages.
        LoggedIn.as("1");
        String id = home.addMessage(PHONE, "1", "content_list", "内容推送", "新品上市", "点击查看", "", "4");
        home.webOperator(id, "C7", "新品上市", "true", "<p>理财新品介绍</p>");
        // messageId and actionType "4" on the home intent make the inside home open that message
        // as soon as it starts.
        Intent pushed = HomeScreens.homeIntent().putExtra("messageId", id).putExtra("actionType", "4");
        InsideIndexActivity inside = Robolectric.buildActivity(InsideIndexActivity.class, pushed).setup().get();

        Intent opened = Screens.nextStarted(inside);
        assertEquals(PagerActivity.class.getName(), opened.getComponent().getClassName());
        PagerActivity page = Robolectric.buildActivity(PagerActivity.class, opened).setup().get();

        TextView title = (TextView) page.findViewById(R.id.page_title_tv);
        // The title comes in asynchronously, so the test waits for it. The HTML body is loaded as
        // data with a base URL, not as a URL.
        Screens.await(() -> "新品上市".contentEquals(title.getText()));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.page_webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>理财新品介绍</p>"));
        Start.screenshot(page.getWindow().getDecorView(), "pushed_content_page");
        // The click is counted asynchronously; the record carries the pushed content's id C7 as
        // operateContentId.
        Screens.await(() -> !settings.statistics(CONTENT_CLICKS).isEmpty());
        assertEquals("C7", settings.statistics(CONTENT_CLICKS).get(0).getString("operateContentId"));
    }

    @Test
    public void aPushedAdThatWasDeletedSaysSoAndIsNotCounted() throws Exception {
        LoggedIn.as("1");
        String id = home.addMessage(PHONE, "1", "banner_list", "广告推送", "春季理财", "点击查看", "", "3");
        home.webOperator(id, "A5", "春季理财", "true", "http://127.0.0.1:8090/ad/spring.html");
        // actionType "3" sends the message down the pushed-ad path instead of the content one.
        Intent pushed = HomeScreens.homeIntent().putExtra("messageId", id).putExtra("actionType", "3");
        Intent opened = Screens.nextStarted(Robolectric.buildActivity(InsideIndexActivity.class, pushed).setup().get());

        PagerActivity page = Robolectric.buildActivity(PagerActivity.class, opened).setup().get();

        // For this ad the page only shows the "广告已删除" toast. Its WebView never loads a URL, and no
        // ad click is stored.
        assertEquals("广告已删除", Screens.await(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) page.findViewById(R.id.page_webview)).getLastLoadedUrl());
        assertTrue(settings.statistics(AD_CLICKS).isEmpty());
    }

    @Test
    public void aTappedHomeBannerOpensItsPageAndCountsTheAdClick() throws Exception {
        LoggedIn.as("1");
        // The bundle and the menu grant are set up before the home opens, along with a role-"1"
        // banner whose idBanner is B3.
        HomeScreens.installH5Bundle();
        home.grantMenus(PHONE, "menuCode_role_HDGL");
        home.addBanner("1", null, new JSONObject().put("bannerName", "春季理财").put("idBanner", "B3")
                .put("bannerUrl", "http://127.0.0.1:8090/ad/spring.html"));
        InsideIndexActivity inside = HomeScreens.open(InsideIndexActivity.class, HomeScreens.homeIntent());

        // Touching the first child of the banner pager is the tap that opens the ad page.
        Screens.touch(((ViewGroup) inside.findViewById(R.id.top_news_viewpager)).getChildAt(0));

        Intent opened = shadowOf(inside).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), opened.getComponent().getClassName());
        PagerActivity page = Robolectric.buildActivity(PagerActivity.class, opened).setup().get();
        assertEquals("春季理财", ((TextView) page.findViewById(R.id.page_title_tv)).getText().toString());
        assertEquals("http://127.0.0.1:8090/ad/spring.html",
                shadowOf((WebView) page.findViewById(R.id.page_webview)).getLastLoadedUrl());
        Screens.await(() -> !settings.statistics(AD_CLICKS).isEmpty());
        assertEquals("B3", settings.statistics(AD_CLICKS).get(0).getString("operateContentId"));
        // A banner tap counts as an ad click only, never as a pushed-content click.
        assertTrue(settings.statistics(CONTENT_CLICKS).isEmpty());

        // a link on the ad page: the app's own server opens in the page, an outside page in the browser
        WebView web = (WebView) page.findViewById(R.id.page_webview);
        // The WebViewClient is called directly. A link on the same local server is loaded in the
        // page, while one from another host starts an ACTION_VIEW intent and leaves the last
        // loaded URL unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8090/ad/rules.html");
        assertEquals("http://127.0.0.1:8090/ad/rules.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.outside.example/offer.html");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.outside.example/offer.html", browser.getDataString());
        assertEquals("http://127.0.0.1:8090/ad/rules.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theAboutPagesWelcomeRowOpensTheGuideOfTheUsersRole() throws Exception {
        // The role set here comes back in the guide intent, as both "isFrom" and "role" equal to
        // "2".
        LoggedIn.as("2");
        AboutOurActivity about = Robolectric.buildActivity(AboutOurActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutOurActivity.class)).setup().get();

        Screens.touch(about.findViewById(R.id.about_guide_item));

        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity2.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("isFrom"));
        assertEquals("2", opened.getStringExtra("role"));
        GuideActivity2 guide = Robolectric.buildActivity(GuideActivity2.class, opened).setup().get();
        // The first commit lists no guide pages for either role.
        assertEquals(0, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        Start.screenshot(guide.getWindow().getDecorView(), "guide");
        // Back on the guide finishes it.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
