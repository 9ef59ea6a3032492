/*
 * Tests the storage SDK's upload and download managers under Robolectric against the local
 * server's file store. setUp resets the server and builds a Configuration whose Zone points every
 * address at the local HTTP port. Each SDK call reports through a callback, whose values are
 * stored in an AtomicReference. await polls that reference while running the main looper. Cases
 * cover a round trip by key, a token for another bucket, a missing download and a configuration
 * with no zone.
 */
package com.pingan.iobs.storage;

import static org.junit.Assert.*;

import com.pingan.iobs.http.ResponseInfo;
import com.pingan.server.FileStore;
import com.pingan.server.LocalServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The storage SDK against the server replacement's file store.
 */
@RunWith(RobolectricTestRunner.class)
public class IobsStorageTest {

    /**
     * Local server address, used for all four Zone addresses.
     */
    private static final String HOST = "http://127.0.0.1:" + LocalServer.HTTP_PORT;

    private FileStore files;
    private Configuration config;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        server.app.reset();
        files = server.files;
        // A Zone built with the local address in every slot sends all requests to the local
        // server.
        config = new Configuration.Builder().zone(new Zone(HOST, HOST, HOST, HOST)).build();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round, so callbacks
     * posted to the main thread can run. It gives up after about 5 seconds and fails with "no
     * callback".
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("no callback", ref.get());
        return ref.get();
    }

    private File file(String text) throws Exception {
        // Every call rewrites the same cache file, so an upload sends only the latest text.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.txt");
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private int upload(File f, String key, String token, AtomicReference<JSONObject> response) throws Exception {
        // Only info is awaited. The callback sets body before info, so the caller can read the
        // response JSON once the status is returned. Examples are 200 for a good upload and 401
        // for another bucket's token.
        final AtomicReference<ResponseInfo> info = new AtomicReference<ResponseInfo>();
        final AtomicReference<JSONObject> body = response;
        new UploadManager(config).putFile(f, "bucket1", key, token, new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo i, JSONObject r) {
                // A null response body leaves the caller's reference unset.
                if (r != null) {
                    body.set(r);
                }
                info.set(i);
            }
        }, null);
        return await(info).getStatusCode();
    }

    @Test
    public void uploadedFileDownloadsByKey() throws Exception {
        // The key mixes a slash, a space and non-ASCII characters, so it must survive encoding on
        // both upload and download.
        String key = "avatar/u1 图.png";
        AtomicReference<JSONObject> response = new AtomicReference<JSONObject>();
        assertEquals(200, upload(file("pixels"), key, files.newToken("bucket1"), response));
        assertEquals(key, response.get().getString("key"));
        // Checks the stored bytes in the file store directly, beside the key echoed in the JSON
        // response.
        assertEquals("pixels", new String(files.get(key), "UTF-8"));

        final AtomicReference<String> got = new AtomicReference<String>();
        new DownloadManager(config).getFile(key, new DownStreamCompletionHandler() {
            @Override
            public void complete(int code, String msg, InputStream stream) {
                got.set(code + ":" + read(stream));
            }
        });
        assertEquals("200:pixels", await(got));
    }

    @Test
    public void refusedTokenAndMissingKeyReportTheirStatus() throws Exception {
        AtomicReference<JSONObject> response = new AtomicReference<JSONObject>();
        // A token for a different bucket is refused with 401, and nothing is stored under the key.
        assertEquals(401, upload(file("x"), "k", files.newToken("other-bucket"), response));
        assertNull(files.get("k"));

        final AtomicReference<String> got = new AtomicReference<String>();
        // Passes a full URL instead of a key. The callback records the status and whether the
        // stream was null, so "404:true" means not found with no stream.
        new DownloadManager(config).getFile(HOST + "/iobs/missing", new DownStreamCompletionHandler() {
            @Override
            public void complete(int code, String msg, InputStream stream) {
                got.set(code + ":" + (stream == null));
            }
        });
        assertEquals("404:true", await(got));

        final AtomicReference<ResponseInfo> noZone = new AtomicReference<ResponseInfo>();
        // A Configuration built with no zone still reports through the callback, with the
        // InvalidArgument status.
        new UploadManager(new Configuration.Builder().build()).putFile(file("x"), "bucket1", "k", "t",
                new UpCompletionHandler() {
                    @Override
                    public void complete(String k, ResponseInfo i, JSONObject r) {
                        noZone.set(i);
                    }
                }, null);
        assertEquals(ResponseInfo.InvalidArgument, await(noZone).getStatusCode());
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it as UTF-8. Any exception, including
     * a null stream, returns null, so the assertion fails with "200:null" instead of throwing
     * inside the callback.
     */
    private static String read(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
