/*
 * Drives the avatar and big-picture features of a logged-in WebViewActivity through its JavaScript
 * bridge against a local server. setUp logs an account in through the login page's bridge and then
 * opens the personal information page whose bridge every test uses. choose opens the photo pop-up
 * and returns the picker or camera intent it starts, and uploadFromGallery feeds a generated PNG
 * through the pick result and ClipActivity's crop back to the page. The tests then read what the
 * backend, its file store and the IM server hold, the file handed to the crop screen, and what
 * ShowPicActivity shows for a stored key and for a missing one.
 */
package com.pingan.eztpro;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.pingan.eztpro.activity.ClipActivity;
import com.pingan.eztpro.activity.ShowPicActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.imui.ImLogin;
import com.pingan.server.AppBackend;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The avatar a page asks for (accessPhoto: pick, crop, upload) and the big picture it shows (showBigImage). */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * The account added in setUp and logged in with; server.app.account(PHONE) reads back the
     * portrait keys the upload stored.
     */
    private static final String PHONE = "13500000001";
    /**
     * The running local server; the tests read its app backend, its file store and its IM part.
     */
    private LocalServer server;
    /**
     * The personal information page, opened after the login; every photo and picture call goes
     * through its bridge.
     */
    private WebViewActivity page;
    private Android_Js android;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        server.app.reset();
        server.app.addAccount(PHONE, "pass1234", "2");
        // Screens.clean drops the app's screens and in-memory user and empties the
        // started-activity queue, so nextStarted(login) below sees only the screen the login
        // itself starts.
        Screens.clean();
        WebViewActivity login = Screens.open(Screens.loginIntent());
        // Logs in as the login form would, with the password Base64-encoded by b64; nextStarted
        // waits for the login's threads, and the screen it starts is discarded because the profile
        // page is opened directly.
        Screens.bridge(login).getCount(PHONE, b64("pass1234"));
        nextStarted(login);
        page = Screens.open(new Intent(login, WebViewActivity.class).putExtra("url", H5Url.PersonalInformationUrl));
        android = Screens.bridge(page);
    }

    /**
     * Encodes a solid single-colour ARGB_8888 bitmap as PNG; the tests use these bytes as gallery,
     * camera and stored pictures and later check a pixel's colour after the app has processed
     * them.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The page's photo pop-up, with one of its rows tapped; returns the picker intent it starts. */
    private Intent choose(int row) throws Exception {
        // "setHead" names the JavaScript callback the page is answered through, as the
        // javascript:setHead( URL awaited in uploadFromGallery shows.
        android.accessPhoto("setHead");
        // The pop-up that accessPhoto shows is read as the application's latest popup window; the
        // tests use row pop_item1 for the camera and pop_item2 for the gallery, as their asserted
        // intent actions show.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(row).performClick();
        return nextStarted(page);
    }

    /** A picture chosen in the gallery and cropped; returns what the page is handed back. */
    private String uploadFromGallery() throws Exception {
        Intent pick = choose(R.id.pop_item2);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The shadow content resolver is given a 300x200 red PNG for this content URI, so whatever
        // the app reads from the chosen picture decodes to red.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(page.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png(300, 200, Color.RED)));
        // Answers the pick intent as the gallery would, with RESULT_OK and the chosen URI as data;
        // the page then starts the crop screen.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        Intent crop = nextStarted(page);
        // The crop intent is built into a real ClipActivity; Start.screenshot writes its window to
        // target/screenshots/clip.png.
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, crop).setup().get();
        Start.screenshot(clip.getWindow().getDecorView(), "clip");
        // Tapping OK must finish the crop screen with CHANGE_OK, and that code, not RESULT_OK, is
        // what the page is handed back with no data intent.
        clip.findViewById(R.id.clip_btn_ok).performClick();
        assertEquals(WebViewActivity.CHANGE_OK, shadowOf(clip).getResultCode());
        shadowOf(page).receiveResult(crop, WebViewActivity.CHANGE_OK, null);
        // Waits until the page's WebView is told to load the setHead callback, which only comes
        // after the upload, and returns the whole javascript: URL.
        return Screens.loaded(page, "javascript:setHead(");
    }

    @Test
    public void aGalleryPictureIsCroppedStoredAndHandedToThePage() throws Exception {
        // with or without an IM user loaded, the IM photo update must not stop the upload
        String js = uploadFromGallery();
        assertTrue(js.startsWith("javascript:setHead('data:image/png;base64,"));
        AppBackend.Account account = server.app.account(PHONE);
        // The big picture's key starts with the user's idUserInfo and an underscore, the small
        // one's key is that key plus "_1", and the app's in-memory user carries the same big key.
        assertTrue(account.portraitUrl.startsWith(account.idUserInfo + "_"));
        assertEquals(account.portraitUrl + "_1", account.portraitUrlSmall);
        assertEquals(account.portraitUrl, AppState.result.getUserExtend().getPortraitUrl());
        byte[] big = server.files.get(account.portraitUrl);
        // Samples the stored picture's centre; red above 240 with green and blue below 16 allows
        // small colour shifts from scaling or re-encoding while still proving it is the red
        // gallery picture that was cropped and uploaded.
        Bitmap stored = BitmapFactory.decodeByteArray(big, 0, big.length);
        int middle = stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 2);
        assertTrue(Color.red(middle) > 240 && Color.green(middle) < 16 && Color.blue(middle) < 16);
        assertTrue(server.files.get(account.portraitUrlSmall).length > 0);
    }

    @Test
    public void theImProfilePhotoFollowsWhenAnImUserIsLoaded() throws Exception {
        // Resets the IM server and loads one IM user into the app, so the upload also has an IM
        // profile photo to update.
        server.im.reset();
        server.im.addUser("wang0001", "小王");
        ImLogin.as("wang0001");
        uploadFromGallery();
        ImServer.User im = server.im.user("wang0001");
        // The IM photo can arrive after the page's callback, so waitFor polls until the user's
        // albumurl is non-empty; that value must name a file the IM server holds.
        String album = ImLogin.waitFor(() -> im.albumurl.isEmpty() ? null : im.albumurl);
        assertNotNull(album);
        assertNotNull(server.im.file(album));
    }

    /**
     * The device's media store as far as the framework asks it when a camera intent carries a file
     * (Intent.migrateExtraStreamToClipData): the file is registered and gets a content address.
     */
    public static class MediaStoreScanner extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance, so the test can only reach the
         * path through the class; it stays null until call runs and each call overwrites it.
         */
        static File scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg); // the file's path
            Bundle out = new Bundle();
            // A fixed content address; the test never reads through it and uses only the file path
            // recorded above.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/31"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // query, getType, insert, delete and update return null or 0; the camera test relies
            // on call alone.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theCameraPictureIsTheOneCropped() throws Exception {
        // Registered under MediaStore's authority before the camera intent is built, so the
        // framework's call for the capture file reaches this provider and records the file.
        Robolectric.setupContentProvider(MediaStoreScanner.class, MediaStore.AUTHORITY);
        Intent capture = choose(R.id.pop_item1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes its picture where the media store's address leads
        try (FileOutputStream out = new FileOutputStream(MediaStoreScanner.scanned)) {
            // A 120x90 green PNG goes to the recorded path; had the provider not been called,
            // scanned would be null and opening the stream would throw.
            out.write(png(120, 90, Color.GREEN));
        }
        // The camera's result carries no data intent, so the page can only find the picture
        // through the file it gave the camera.
        shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);

        Intent crop = nextStarted(page);
        assertEquals(ClipActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen must be handed that same file's path as its "path" extra.
        assertEquals(MediaStoreScanner.scanned.getPath(), crop.getStringExtra("path"));
    }

    /** Puts a file in the store as the storage SDK does, with a token the backend handed out. */
    private void store(String key, byte[] data) throws Exception {
        // The upload address comes from the app's base URL with its "/fc/" segment replaced, e.g.
        // a base ending in "/fc/" and key card_17 give
        // ".../iobs/upload?bucket=eztpro&key=card_17".
        HttpURLConnection conn = (HttpURLConnection) new URL(AppState.Base_url.replace("/fc/", "/iobs/upload?bucket=eztpro&key=" + key)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The token comes from the file store for the same bucket; the test only requires a 200
        // answer.
        conn.setRequestProperty("token", server.files.newToken("eztpro"));
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, conn.getResponseCode());
    }

    private ShowPicActivity showBig(String key) throws Exception {
        // The JSON names the app's download address with the current session id, the key as url
        // and image/png as fileType; the page then starts ShowPicActivity, which is built and
        // returned.
        android.showBigImage("{\"bigImageUrl\":\"" + AppState.DOWNLOAD_FILE + "?appSession="
                + AppState.result.getsId() + "&url=" + key + "&fileType=image/png\"}");
        return Robolectric.buildActivity(ShowPicActivity.class, nextStarted(page)).setup().get();
    }

    @Test
    public void aStoredPictureIsShownBigAndAMissingOneSaysSo() throws Exception {
        store("card_17", png(64, 48, Color.BLUE));
        ShowPicActivity pic = showBig("card_17");
        final ImageView view = (ImageView) pic.findViewById(R.id.imgv);
        // The picture loads off the main thread, so await polls until the ImageView holds a bitmap
        // 64 pixels wide, which tells the stored picture from any other drawable shown before it.
        Bitmap shown = Screens.await(() -> {
            Drawable d = view.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64
                    ? ((BitmapDrawable) d).getBitmap() : null;
        });
        assertEquals(Color.BLUE, shown.getPixel(10, 10));

        // No file was stored under this key; the second screen is not kept, and the test waits
        // until the latest toast equals the load_fail string.
        showBig("card_none");
        Screens.await(() -> pic.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
