/*
 * Drives WebViewActivity through its Android_Js bridge the way the H5 pages call it, with a
 * role-"2" login, and checks what the host does in reply: title bar and side menu, going back,
 * dialogs, toasts and popups, relayed HTTP requests, stored page data, the unread badge, device
 * info, banners and general pages. Each test starts from setUp, which clears the screens, resets
 * the home backend, installs the H5 bundle, logs in and opens the first-page list, keeping its
 * bridge in js. Answers to the page show up as the last URL the WebView loaded, usually a
 * javascript: call. So tests idle the main looper, or wait through Screens.loaded or Screens.await
 * for server-backed calls, before reading that URL.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.activity.HomeScreens.names;
import static com.pingan.eztpro.activity.HomeScreens.pageIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.Android_Js;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.HomeBackend;
import com.pingan.server.LocalServer;
import java.net.URLEncoder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The H5 page host (WebViewActivity) as the pages drive it through the bridge, on the outside users' home. */
@RunWith(RobolectricTestRunner.class)
public class PageHostTest {
    /**
     * App backend of the local server; tests seed the JSON it answers for an H5 urlPath and read
     * back what a POST stored there.
     */
    private AppBackend server;
    /**
     * Home backend, reset in each setUp so that banners added by one test cannot show up in
     * another.
     */
    private HomeBackend home;
    /**
     * The first-page list opened in setUp; most bridge callbacks are read from its WebView.
     */
    private WebViewActivity page;
    /**
     * Bridge object of page; calling its methods stands in for the page's own JavaScript calls.
     */
    private Android_Js js;

    @Before
    public void setUp() throws Exception {
        // Cleared first, so that screens and state left by an earlier test don't change what this
        // one sees.
        Screens.clean();
        server = LocalServer.start().app;
        home = LocalServer.start().home;
        home.reset();
        HomeScreens.installH5Bundle();
        // The login is set before the page opens, so the page starts as a role-"2" user.
        LoggedIn.as("2");
        page = HomeScreens.open(WebViewActivity.class, pageIntent(H5Url.FirstPageListUrl));
        js = Screens.bridge(page);
    }

    @Test
    public void titleBarSideMenuAndGoingBack() throws Exception {
        // Side menu rows are checked in order; row 0 is then clicked, and it starts the message
        // centre.
        LinearLayout menu = (LinearLayout) page.findViewById(R.id.menu_linearlayout_id);
        assertEquals(names("消息中心", "我的客户", "提供商机", "万里通积分", "设置"), HomeScreens.rows(menu));
        menu.getChildAt(0).performClick();
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // loadNav takes the title, the back text and the right-hand text; the right text "筛选" is
        // expected in rightText1.
        js.loadNav("客户查询", "返回", "筛选");
        ShadowLooper.idleMainLooper();
        assertEquals("客户查询", ((TextView) page.findViewById(R.id.biaoti_title)).getText().toString());
        assertEquals("筛选", ((TextView) page.findViewById(R.id.rightText1)).getText().toString());
        // Tapping the right-hand area makes the host call the page's sendSearchType function.
        page.findViewById(R.id.right_layout).performClick();
        assertEquals("javascript:sendSearchType()", lastUrl(page));

        WebViewActivity list = HomeScreens.open(WebViewActivity.class, pageIntent(H5Url.BaseUrl + "list/customerList.html"));
        Screens.bridge(list).loadNav("客户列表", "返回", "");
        // goBack with "1" as its second argument, then the back button: the page finishes and
        // AppState.isreload is left true.
        Screens.bridge(list).goBack("", "1");
        ShadowLooper.idleMainLooper();
        list.findViewById(R.id.title_back_btn).performClick();
        assertTrue(list.isFinishing());
        assertTrue(AppState.isreload);

        WebViewActivity detail = HomeScreens.open(WebViewActivity.class, pageIntent(H5Url.BaseUrl + "list/projectDetail.html"));
        // nativeGoBack with "0" finishes the page but leaves AppState.isreload false, unlike the
        // "1" case above.
        Screens.bridge(detail).nativeGoBack("0");
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
        assertFalse(AppState.isreload);

        WebViewActivity error = HomeScreens.open(WebViewActivity.class, pageIntent(H5Url.BaseUrl + "list/shopManage.html"));
        // removePage is sent from the first page's bridge with the other page's URL; that other
        // activity finishes, and the first page starts a new screen with the same URL in its "url"
        // extra.
        js.removePage(H5Url.BaseUrl + "list/shopManage.html");
        ShadowLooper.idleMainLooper();
        assertTrue(error.isFinishing());
        assertEquals(H5Url.BaseUrl + "list/shopManage.html", shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        js.reLoadPage();
        ShadowLooper.idleMainLooper();
        // One reload invocation shows that reLoadPage reloaded the WebView exactly once during
        // this test.
        assertEquals(1, shadowOf((WebView) page.mWebView).getReloadInvocations());
    }

    @Test
    public void dialogsAndChoicesAnswerThePage() throws Exception {
        // A bridge alert shows up as a toast, not as a dialog.
        js.alert("保存成功");
        ShadowLooper.idleMainLooper();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // The confirm dialog's positive button takes okButtonText. Clicking it calls functionName
        // with functionParamJSON in single quotes, so "doDelete" and "7" give
        // javascript:doDelete('7').
        js.confirmAlertView("{\"text\":\"确定删除吗\",\"okButtonText\":\"删除\",\"cancelButtonText\":\"取消\","
                + "\"functionName\":\"doDelete\",\"functionParamJSON\":\"7\"}");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:doDelete('7')", lastUrl(page));

        js.ShowLoadingUI("{\"showText\":\"加载中\",\"showType\":1}");
        // The dialog is kept in a local so that the same object can be checked once HideLoadingUI
        // has run.
        Dialog loading = page.dialog;
        assertTrue(loading.isShowing());
        js.HideLoadingUI();
        assertFalse(loading.isShowing());

        // The options arrive as a JSON array; touching row 1 passes the second entry, '相册', to
        // onPick and dismisses the popup.
        js.nativeSelect("onPick", "[\"拍照\",\"相册\"]");
        ShadowLooper.idleMainLooper();
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) choices.getContentView().findViewById(R.id.lv_activitys_type);
        Screens.touchRow(options, 1);
        assertEquals("javascript:onPick('相册')", lastUrl(page));
        assertFalse(choices.isShowing());
    }

    /** The pages hand their parameters over URL-encoded (encodeURIComponent of the JSON). */
    @Test
    public void requestHttpDataGoesThroughTheServerAndAnswersTheCallback() throws Exception {
        // The server answer for listClue.do is seeded before the request, so the callback can
        // carry clueCount 2.
        server.putH5Data("do/app/clue/listClue.do", new JSONObject().put("clueCount", 2));

        // First argument is the request description, second the URL-encoded parameters. The
        // callback gets the timestamp, "0" and the answer, e.g. onClues('t1','0','…clueCount…').
        js.requestHttpData("{\"httpMethod\":\"GET\",\"urlPath\":\"do/app/clue/listClue.do\",\"isAuth\":true,"
                + "\"requestCallback\":\"onClues\",\"timestamp\":\"t1\"}", URLEncoder.encode("{\"pageNum\":1}", "UTF-8"));

        // The request returns asynchronously, so the test waits for a load that starts with the
        // callback's name rather than idling once.
        String got = Screens.loaded(page, "javascript:onClues(");
        assertTrue(got, got.startsWith("javascript:onClues('t1','0','"));
        assertTrue(got, got.contains("clueCount") && got.contains("2"));

        js.requestHttpData("{\"httpMethod\":\"POST\",\"urlPath\":\"do/app/clue/saveClue.do\",\"isAuth\":true,"
                + "\"requestCallback\":\"onSaved\",\"timestamp\":\"t2\"}", URLEncoder.encode("{\"clueName\":\"新能源项目\"}", "UTF-8"));

        String saved = Screens.loaded(page, "javascript:onSaved(");
        assertTrue(saved, saved.startsWith("javascript:onSaved('t2','0','"));
        // The POST body is checked at the server and again in the answer the page gets back.
        assertEquals("新能源项目", server.h5Data("do/app/clue/saveClue.do").getString("clueName"));
        assertTrue(saved, saved.contains("新能源项目"));
    }

    /** A request the server can't be reached for answers the page's own callback with the error code. */
    @Test
    public void requestHttpDataThatFailsAnswersItsOwnCallback() throws Exception {
        // Base_url is static and shared, so it is saved here and restored in finally. Port 1 on
        // localhost gives a request that cannot reach a server.
        String base = AppState.Base_url;
        AppState.Base_url = "http://127.0.0.1:1/fc/";
        try {
            js.requestHttpData("{\"httpMethod\":\"GET\",\"urlPath\":\"do/app/clue/listClue.do\",\"isAuth\":true,"
                    + "\"requestCallback\":\"onClues\",\"timestamp\":\"t3\"}", URLEncoder.encode("{\"pageNum\":1}", "UTF-8"));

            // The callable returns null until the last loaded URL ends with status '1' and empty
            // data, which is the failure answer.
            String got = Screens.await(() -> {
                String url = lastUrl(page);
                return url != null && url.endsWith("','1','')") ? url : null;
            });
            assertEquals("javascript:onClues('t3','1','')", got);
        } finally {
            AppState.Base_url = base;
        }
    }

    @Test
    public void pageDataCountsDeviceBannersAndGeneralPages() throws Exception {
        // Data saved under "draft" is read back through its key. After deleteWebViewData the same
        // lookup answers with the text 'null' in quotes.
        js.saveWebViewData("{\"draft\":\"草稿一\"}");
        js.selectWebViewData("{\"key\":\"draft\",\"callBack\":\"onDraft\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onDraft('草稿一')", lastUrl(page));
        js.deleteWebViewData("{\"key\":\"draft\"}");
        js.selectWebViewData("{\"key\":\"draft\",\"callBack\":\"onDraft\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onDraft('null')", lastUrl(page));

        // The badge is found by WebViewActivity.MESSAGE_HONGDIAN_ID; a count of 3 also makes the
        // title's red dot visible.
        TextView badge = (TextView) page.findViewById(WebViewActivity.MESSAGE_HONGDIAN_ID);
        js.updateUnreadCount("{\"unreadCount\":3}");
        ShadowLooper.idleMainLooper();
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_hongdian).getVisibility());
        // Taking 3 down by one gives "2", and no looper idle is needed before the check.
        js.reduceUnreadCount();
        assertEquals("2", badge.getText().toString());
        // Clearing hides both the badge and the title's red dot.
        js.clearUnreadCount();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.title_hongdian).getVisibility());

        // The net state comes back as a bare number, here 1, while the phone model comes back
        // quoted and equals Build.BRAND.
        js.getNetState("onNet");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onNet(1)", lastUrl(page));
        js.getPhoneModel("onModel");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onModel('" + Build.BRAND + "')", lastUrl(page));

        // The banner is added for role "2", the logged-in role, so that outBannerArray returns it
        // to showBanners.
        home.addBanner("2", null, new JSONObject().put("bannerName", "推广季").put("bannerUrl", "list/promotion.html?id=9"));
        js.outBannerArray("{\"callback\":\"showBanners\"}");
        String banners = Screens.loaded(page, "javascript:showBanners(");
        assertTrue(banners, banners.contains("推广季"));

        // toGeneralWebPage starts PagerActivity with webUrl as "url", idBanner as
        // "BannerActivityEventId" and the fixed totalTag "statisticsByG".
        js.toGeneralWebPage("{\"webUrl\":\"http://127.0.0.1:8090/fc/news/1.html\",\"idBanner\":\"B1\",\"bannerName\":\"推广季\"}");
        ShadowLooper.idleMainLooper();
        Intent general = shadowOf(page).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), general.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/fc/news/1.html", general.getStringExtra("url"));
        assertEquals("B1", general.getStringExtra("BannerActivityEventId"));
        assertEquals("statisticsByG", general.getStringExtra("totalTag"));
    }

    /**
     * Last URL the page's WebView loaded, javascript: callbacks included; null until anything has
     * loaded.
     */
    private static String lastUrl(WebViewActivity page) {
        return shadowOf((WebView) page.mWebView).getLastLoadedUrl();
    }
}
