/*
 * Launches the app's launcher screen against a local test server and checks where the start leads:
 * the login page when the server cannot be reached, device registration, an H5 update that is
 * unpacked and has its version stored, and the app update dialog. The server's app data is reset
 * before each test, and the test that points the static AppState.Base_url at a closed port
 * restores it afterwards. launch builds the screen from the real launcher intent. nextScreen and
 * waitFor then run posted main-looper work and poll until the screen's background threads produce
 * a result.
 */
package com.pingan.eztpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: the launcher screen registers the device, checks the version and goes on. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    private LocalServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The tests publish updates to this server and read the devices registered with it, so its
        // app data is reset before each one.
        server = LocalServer.start();
        server.app.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void withNoServerTheStartFailsOverToTheLoginPage() throws Exception {
        String baseUrl = AppState.Base_url;
        int closedPort;
        // Binding to port 0 on loopback takes a free port, and closing the socket at the end of
        // the try leaves a port with nothing listening, so every request to the base URL is
        // refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // Base_url is static and shared by all tests, which is why the finally block below always
        // puts the old value back, even when an assertion fails.
        AppState.Base_url = "http://127.0.0.1:" + closedPort + "/fc/";
        try {
            Activity first = launch();
            assertLoginPage(nextScreen(first));
            // Even with no server, the bundled login page exists under the files directory.
            assertTrue(new File(app.getFilesDir(), "app/html/user/login.html").isFile());
        } finally {
            AppState.Base_url = baseUrl;
        }
    }

    @Test
    public void registersTheDeviceAndWithNoUpdateGoesToTheLoginPage() throws Exception {
        Activity first = launch();
        assertLoginPage(nextScreen(first));
        // Registration runs off the main thread, so this polls until the server has recorded any
        // device and then takes the first one it holds.
        JSONObject device = waitFor(() -> server.app.devices().isEmpty() ? null : server.app.devices().values().iterator().next());
        assertEquals("3", device.getString("appType"));
        // With no update published, the device reports an H5 version of 1.0.
        assertEquals("1.0", device.getString("h5Version"));
        assertEquals("i", device.getString("status"));
    }

    @Test
    public void anH5UpdateIsDownloadedUnpackedAndItsVersionStored() throws Exception {
        // The update is an in-memory zip with a single entry, app/html/news.html.
        server.app.publishH5Update("2.0", zip("app/html/news.html", "<html>2.0</html>"));
        Activity first = launch();
        assertLoginPage(nextScreen(first));
        // The new file is unpacked next to the existing bundle, so the packaged login page is
        // still there as well.
        assertTrue(new File(app.getFilesDir(), "app/html/news.html").isFile());
        assertTrue(new File(app.getFilesDir(), "app/html/user/login.html").isFile());
        // The new version ends up in the shared preferences file h5version, under the key
        // h5version.
        assertEquals("2.0", app.getSharedPreferences("h5version", Context.MODE_PRIVATE).getString("h5version", null));
    }

    @Test
    public void anAppUpdateShowsTheUpdateDialog() throws Exception {
        server.app.publishAppUpdate(2, "2.0", "修复问题", new byte[] {1, 2, 3}, false);
        Activity first = launch();
        // Only a showing dialog that has the versionInfo view counts. Another dialog that is
        // latest, or one that is not yet showing, keeps the polling going.
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.versionInfo) != null ? d : null;
        });
        assertEquals("发现新版本2.0", ((TextView) dialog.findViewById(R.id.versionInfo)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.version_des)).getText().toString());
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.updateButton)).getText().toString());
        // The description's bottom must not go below the top of the next button, so the two views
        // must not overlap.
        assertTrue(dialog.findViewById(R.id.version_des).getBottom() <= dialog.findViewById(R.id.nextButton).getTop());
        // While the update dialog is open the start does not go on, so no next screen has been
        // started.
        assertNull(shadowOf(first).getNextStartedActivity());
        Start.screenshot(dialog.getWindow().getDecorView(), "update_dialog");

        // Touching the next button declines the update, and the start then continues to the login
        // page.
        Screens.touch(dialog.findViewById(R.id.nextButton));
        assertLoginPage(nextScreen(first));
    }

    /** Starts the screen the launcher intent names, as the home screen does. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launch intent must name FirstActivity, or the test would be checking a
        // screen the launcher never opens.
        assertEquals(FirstActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FirstActivity.class, intent).setup().get();
    }

    private static Intent nextScreen(Activity activity) throws Exception {
        // Robolectric's getNextStartedActivity removes the intent it returns, so this polls until
        // a start appears and consumes it.
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static void assertLoginPage(Intent next) {
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(H5Url.LoginUrl, next.getStringExtra("url"));
    }

    /** Runs posted work until the condition gives a value (the screen's threads need time), at most 10 s. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        // That is 200 tries with 50 ms sleeps, about 10 s in all. The main looper is idled before
        // each check so that results posted by worker threads run first.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        // One last check after the loop, so a condition met during the final sleep still passes.
        // Otherwise the test fails with the message.
        T value = condition.call();
        assertNotNull("condition not met in 10 s", value);
        return value;
    }

    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, because closing is what writes the zip's
        // central directory. Without it the bytes would not be a complete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
