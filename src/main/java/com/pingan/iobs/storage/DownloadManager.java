/*
 * getFile first checks that it can form a URL. It then opens an HttpURLConnection on a new thread
 * and, on HTTP 200, reads the whole body into memory and hands it over as a ByteArrayInputStream.
 * Every outcome, including the early argument failure, goes through complete, which posts to a
 * Handler on the main Looper, so the handler always runs on the main thread. Each call starts its
 * own thread, with no queue or limit.
 */
package com.pingan.iobs.storage;

import android.os.Handler;
import android.os.Looper;

import com.pingan.iobs.http.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Downloads a file on a worker thread. A name starting with http:// or https:// is fetched as it
 * is; any other name is a key, fetched as GET {downHost}/iobs/{key}. The whole body is read before
 * the handler is called on the main thread.
 */
public final class DownloadManager {
    private final Configuration config;
    /**
     * Bound to the main Looper, so callbacks are delivered on the UI thread whichever thread
     * finished the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager() {
        this(new Configuration.Builder().build());
    }

    public DownloadManager(Configuration config) {
        this.config = config;
    }

    public void getFile(final String name, final DownStreamCompletionHandler handler) {
        final boolean isUrl = name.startsWith("http://") || name.startsWith("https://");
        // Only a key needs the zone's downHost; full URLs work with the default empty
        // Configuration.
        if (!isUrl && config.zone == null) {
            // Reported through complete like every other result, so even this failure arrives
            // later on the main thread.
            complete(handler, ResponseInfo.InvalidArgument, "no download host", null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String url = isUrl ? name
                            : config.zone.downHost + "/iobs/" + URLEncoder.encode(name, "UTF-8");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Allows 10 s to connect and 30 s per read. A timeout throws and is reported
                    // as NetworkError by the catch.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(30 * 1000);
                    int code = conn.getResponseCode();
                    // Any status other than 200, including other 2xx codes, is delivered with a
                    // null stream and the server's status and message.
                    if (code != HttpURLConnection.HTTP_OK) {
                        complete(handler, code, conn.getResponseMessage(), null);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[8 * 1024];
                    int n;
                    // Reads until the end of the stream, so the whole file must fit in memory
                    // before the handler sees any of it.
                    while ((n = in.read(buf)) != -1) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    complete(handler, code, conn.getResponseMessage(),
                            new ByteArrayInputStream(bytes.toByteArray()));
                } catch (Exception e) {
                    // Any exception, including a bad URL, becomes NetworkError with the
                    // exception's text as msg.
                    complete(handler, ResponseInfo.NetworkError, e.toString(), null);
                } finally {
                    if (conn != null) {
                        // Runs on every path, including the non-200 return.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void complete(final DownStreamCompletionHandler handler, final int code,
                          final String msg, final InputStream stream) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(code, msg, stream);
            }
        });
    }

}
