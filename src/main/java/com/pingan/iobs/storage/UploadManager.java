/*
 * putFile checks the configuration and the file, then starts a thread running upload. upload
 * builds the query URL and streams the file with a fixed Content-Length. Before writing each chunk
 * it checks the cancellation signal, and after each chunk it posts progress; then it reads the
 * status and body. Every callback, progress and the early failure included, is posted to one
 * main-Looper Handler, so callbacks arrive on the main thread in the order they were posted.
 * UploadOptions supplies the extra query params, the progress handler and the cancellation signal.
 */
package com.pingan.iobs.storage;

import android.os.Handler;
import android.os.Looper;

import com.pingan.iobs.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Uploads a file to the zone's upload host on a worker thread:
 * POST {upHost}/iobs/upload?bucket=..&key=..[&params] with the token in the "token" header and the
 * file bytes as the body. The server answers {"key":..}. Callbacks run on the main thread.
 */
public final class UploadManager {
    /**
     * Size of each read from the file and write to the connection, and so the step between
     * progress reports; for example, a 20480-byte file reports 0.4, 0.8 and 1.0.
     */
    private static final int CHUNK = 8 * 1024;

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    public void putFile(final File file, final String bucket, final String key, final String token,
                        final UpCompletionHandler completionHandler, final UploadOptions options) {
        // Substituted so upload can read the option fields without a null check on opts itself.
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, null);
        // A missing zone, a missing file or a directory fails at once with InvalidArgument, before
        // any thread starts.
        if (config.zone == null || file == null || !file.isFile()) {
            complete(completionHandler, key, ResponseInfo.InvalidArgument, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(file, bucket, key, token, completionHandler, opts);
            }
        }).start();
    }

    private void upload(File file, String bucket, final String key, String token,
                        UpCompletionHandler completionHandler, UploadOptions opts) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            StringBuilder url = new StringBuilder(config.zone.upHost).append("/iobs/upload?bucket=")
                    .append(URLEncoder.encode(bucket, "UTF-8"))
                    .append("&key=").append(URLEncoder.encode(key, "UTF-8"));
            // Extra params are appended in the map's iteration order, with each key and value
            // URL-encoded; for example, {a: "x y"} adds &a=x+y.
            for (Map.Entry<String, String> e : opts.params.entrySet()) {
                url.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("token", token);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            final long total = file.length();
            // Fixed-length streaming sends the body as it is written instead of buffering it. The
            // bytes written must add up to exactly file.length(), or the request fails with an
            // exception.
            conn.setFixedLengthStreamingMode(total);

            in = new FileInputStream(file);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[CHUNK];
            long sent = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                // Checked before each write, so cancelling stops before the next chunk; chunks
                // already sent are not undone, and the handler gets Cancelled with a null
                // response.
                if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                    conn.disconnect();
                    complete(completionHandler, key, ResponseInfo.Cancelled, null);
                    return;
                }
                out.write(buf, 0, n);
                sent += n;
                if (opts.progressHandler != null) {
                    // Fraction of the bytes sent; for example, 16384 of 20480 gives 0.8. A total
                    // of 0 reports 1.0 instead of dividing by zero.
                    final double percent = total > 0 ? (double) sent / total : 1.0;
                    // Copied into a final local so the posted Runnable can capture it.
                    final UpProgressHandler progress = opts.progressHandler;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.progress(key, percent);
                        }
                    });
                }
            }
            out.close();

            int code = conn.getResponseCode();
            // For statuses from 400 up, getInputStream throws, so the body is read from the error
            // stream, which may be null.
            InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject response = null;
            if (body != null) {
                String text = readAll(body);
                // Only a trimmed body starting with "{" is parsed, so an empty or plain-text body
                // leaves response null. Malformed JSON throws JSONException, which the catch turns
                // into NetworkError.
                if (text.trim().startsWith("{")) {
                    response = new JSONObject(text);
                }
            }
            complete(completionHandler, key, code, response);
        } catch (Exception e) {
            // Any exception, including an I/O failure partway through the stream, becomes
            // NetworkError with no response.
            complete(completionHandler, key, ResponseInfo.NetworkError, null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                // Runs on every path, including cancellation and errors.
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[CHUNK];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the server declares.
        return bytes.toString("UTF-8");
    }

    private void complete(final UpCompletionHandler handler, final String key, final int code,
                          final JSONObject response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The ResponseInfo is built from the raw code, so negative local codes and HTTP
                // statuses share its one int field.
                handler.complete(key, new ResponseInfo(code), response);
            }
        });
    }

}
