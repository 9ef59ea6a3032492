/*
 * Robolectric tests that check statistics posts reaching the local server's settings backend,
 * grouped by request path. One test logs in through the login page's JS bridge and opens a general
 * web page from banner JSON. It then sets up the PagerActivity that this starts, and waits for the
 * banner and content ids to arrive as operateContentId. The other test calls StatisticsUtil
 * directly and checks each field of the operation record it sends.
 */
package com.pingan.eztpro.util;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.activity.PagerActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.server.LocalServer;
import com.pingan.server.SettingsBackend;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operation statistics the app sends: banner and content clicks, and what a screen reports it browsed. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * The three request paths are keys into server.statistics, one list of received records per
     * path.
     */
    private static final String ADVERT = "do/app/statistics/advertClickStatistics.do";
    private static final String CONTENT = "do/app/statistics/pushContentClickStatistics.do";
    private static final String OPERATION = "do/app/statistics/operationDataStatistics.do";
    private SettingsBackend server;

    @Before
    public void setUp() throws Exception {
        LocalServer local = LocalServer.start();
        // Both backends are reset so that records from earlier tests do not count. The account is
        // added after the reset.
        local.app.reset();
        server = local.settings;
        server.reset();
        local.app.addAccount("13300000001", "pass1234", "2");
        Screens.clean();
    }

    /**
     * Polls through Screens.await: the lambda yields null until at least count records have
     * arrived for the path, then returns that path's list.
     */
    private List<JSONObject> arrived(String path, int count) throws Exception {
        return Screens.await(() -> server.statistics(path).size() >= count ? server.statistics(path) : null);
    }

    @Test
    public void aBannerAPageOpensCountsItsAdvertAndItsContent() throws Exception {
        WebViewActivity login = Screens.open(Screens.loginIntent());
        // The bridge login gets the password base64-encoded, as the page would send it.
        Screens.bridge(login).getCount("13300000001", b64("pass1234"));
        nextStarted(login);
        WebViewActivity page = Screens.open(new Intent(login, WebViewActivity.class).putExtra("url", H5Url.PersonalInformationUrl));
        Screens.bridge(page).toGeneralWebPage("{\"webUrl\":\"http://127.0.0.1:8090/fc/ad.html\",\"idBanner\":\"B1\","
                + "\"idContentManager\":\"C2\",\"editModel\":\"0\",\"bannerName\":\"新春活动\"}");
        Intent banner = nextStarted(page);
        assertEquals(PagerActivity.class.getName(), banner.getComponent().getClassName());
        // Robolectric only records started intents, so the banner's PagerActivity is built here
        // with the same intent. Only then are the two statistics expected.
        Robolectric.buildActivity(PagerActivity.class, banner).setup();

        assertEquals("B1", arrived(ADVERT, 1).get(0).getString("operateContentId"));
        assertEquals("C2", arrived(CONTENT, 1).get(0).getString("operateContentId"));
    }

    @Test
    public void aBrowsedScreenIsReported() throws Exception {
        // as the think-tank screen reports a channel it shows
        StatisticsUtil.statistics("智库", "首页", "42", "thinkTank", "all", "browse", RuntimeEnvironment.getApplication());
        JSONObject sent = arrived(OPERATION, 1).get(0);
        assertEquals("智库", sent.getString("requestUrl"));
        assertEquals("首页", sent.getString("currentWindowUrl"));
        assertEquals("42", sent.getString("objId"));
        assertEquals("thinkTank", sent.getString("objType"));
        assertEquals("all", sent.getString("objRange"));
        assertEquals("browse", sent.getString("operationName"));
        // A browse report must not also count as an advert click.
        assertTrue(server.statistics(ADVERT).isEmpty());
    }
}
