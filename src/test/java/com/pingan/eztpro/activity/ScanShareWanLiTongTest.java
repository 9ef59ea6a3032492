/*
 * Tests what an outside user's personal page starts: the QR scan screen, the system share sheet
 * and the points pages. setUp seeds one account and logs in through the login page's bridge call
 * getCount with the base64 password. It then opens the personal information page that each test
 * drives. scan hands CaptureActivity a picture through its content picker, and qrCode draws a real
 * code for it to read. The points test moves an unbound account through binding on the site's
 * callback, then on to the points screen, which shows the balance held by SettingsBackend.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.thirdParty.CaptureActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.LocalServer;
import com.pingan.server.SettingsBackend;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The outside user's home page: scanning a shop's code, sharing a page, and the WanLiTong points. */
@RunWith(RobolectricTestRunner.class)
public class ScanShareWanLiTongTest {
    private static final String PHONE = "13400000001";
    private SettingsBackend server;
    /**
     * The personal page opened in setUp; scan results are handed back to it and it starts the
     * points screens.
     */
    private WebViewActivity page;

    @Before
    public void setUp() throws Exception {
        LocalServer local = LocalServer.start();
        local.app.reset();
        server = local.settings;
        server.reset();
        local.app.addAccount(PHONE, "pass1234", "2");
        Screens.clean();
        WebViewActivity login = Screens.open(Screens.loginIntent());
        // The password is sent base64-encoded. The started Intent is taken so that later
        // nextStarted calls see only what the tests start.
        Screens.bridge(login).getCount(PHONE, b64("pass1234"));
        nextStarted(login);
        page = Screens.open(new Intent(login, WebViewActivity.class).putExtra("url", H5Url.PersonalInformationUrl));
    }

    /** The title pop-up's "扫一扫" row, a picture picked for the camera; returns the finished scan screen. */
    private CaptureActivity scan(Intent scan, Bitmap picture) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // CaptureActivity asks for a picture through ACTION_GET_CONTENT as soon as it is set up.
        Intent picker = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The picture is saved as a PNG in the cache dir and returned as the picker's result by
        // its file Uri. The screen decodes it and finishes.
        File file = new File(capture.getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(capture).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(capture.isFinishing());
        return capture;
    }

    /** A real QR code holding the text, drawn black on white. */
    private static Bitmap qrCode(String text) throws Exception {
        // Encodes to a 300×300 matrix, and the bitmap has the same size, so each matrix cell maps
        // to one pixel: true is black, false is white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void aScannedShopCodeFollowsTheShopAndAPictureWithoutOneIsRefused() throws Exception {
        // Item 0 of the title pop-up is the scan row.
        page.onItemClick(null, 0);
        Intent request = nextStarted(page);
        CaptureActivity capture = scan(request, qrCode("http://127.0.0.1:8090/fc/shop.html?shopId=S9&userId=U3"));
        // A shop URL with shopId and userId ends the scan with result code 1. Handing that result
        // to the page makes it call followShop with userId first, then shopId.
        assertEquals(1, shadowOf(capture).getResultCode());
        shadowOf(page).receiveResult(request, 1, shadowOf(capture).getResultIntent());
        assertEquals("javascript:followShop(\"U3\",\"S9\")", Screens.loaded(page, "javascript:followShop"));

        page.onItemClick(null, 0);
        // A plain white picture holds no code, so the scan is cancelled with the toast "无法识别的二维码".
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        CaptureActivity noCode = scan(nextStarted(page), photo);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noCode).getResultCode());
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());

        page.onItemClick(null, 0);
        // A readable code that is not a shop link is cancelled as well.
        CaptureActivity other = scan(nextStarted(page), qrCode("WIFI:S:office;;"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
    }

    @Test
    public void aPageSharesItsLinkThroughTheShareSheet() throws Exception {
        // shareImgUrl is empty here. The share goes out as a chooser wrapping ACTION_SEND, with
        // the title as subject and shareText and shareUrl joined by a newline as text.
        Screens.bridge(page).SocialShare("{\"shareTitle\":\"新品\",\"shareText\":\"看看这个产品\",\"shareType\":\"1\","
                + "\"shareImgUrl\":\"\",\"shareUrl\":\"http://127.0.0.1:8090/fc/p.html\"}");
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("新品", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("看看这个产品\nhttp://127.0.0.1:8090/fc/p.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnboundUserBindsOnThePointsSiteThenSeesThePoints() throws Exception {
        // what the login answer says of a user with no points account (the server replacement's login leaves it out)
        AppState.result.getUserExtend().setPointStatus("N");
        // With point status "N", toMyWanLiTong asks first. Its positive button opens PagerActivity
        // on the points site URL, which carries merId, the bind-finish callback and the phone.
        page.runMethod("toMyWanLiTong");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bind = nextStarted(page);
        assertEquals(PagerActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("url").startsWith(AppState.WANGLITONGURL + "?merId="));
        assertTrue(bind.getStringExtra("url").contains("&callback=" + AppState.WANGLITONGBINDFINISH + "&mobile=" + PHONE));

        // the points site sends the browser back to the callback with the member's token
        PagerActivity site = Robolectric.buildActivity(PagerActivity.class, bind).setup().get();
        WebView web = (WebView) site.findViewById(R.id.page_webview);
        // Passing the callback URL with token M77 to the page's WebViewClient saves M77 as the
        // phone's member on the server. Once "保存成功" is shown, the status has become "Y".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppState.WANGLITONGBINDFINISH + "?token=M77");
        Screens.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("M77", server.memberOf(PHONE));
        assertEquals("Y", AppState.result.getUserExtend().getPointStatus());

        // Now bound, the same method opens WanLiTongActivity directly. 12345.67 is expected as the
        // whole number 12345 with the default locale's grouping, e.g. "12,345".
        server.setPoints("M77", "12345.67");
        page.runMethod("toMyWanLiTong");
        WanLiTongActivity points = Robolectric.buildActivity(WanLiTongActivity.class, nextStarted(page)).setup().get();
        TextView score = (TextView) points.findViewById(R.id.wanglitong_score);
        Screens.await(() -> score.getText().toString().equals(String.format("%,d", 12345)));
        Start.screenshot(points.getWindow().getDecorView(), "wanlitong");
    }
}
