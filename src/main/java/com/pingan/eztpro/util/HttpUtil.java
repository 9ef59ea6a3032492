/*
 * Blocking HttpURLConnection helpers that do their network I/O on the calling thread. The first
 * downloads an image URL and saves it as a PNG named after the user id in the private image
 * folder. The second posts a file as the single multipart part "IMG" to the portrait upload
 * endpoint, then reads the JSON reply. Both report through Callbacks, and an empty string means
 * failure.
 */
package com.pingan.eztpro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.pingan.eztpro.AppState;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

public class HttpUtil {

    private static final String TAG = "HttpUtil";

    private static final String REQUEST_METHOD = "POST";

    /**
     * The read timeout is 30 seconds and the connect timeout is 15 seconds; both are in
     * milliseconds.
     */
    private static final int READ_TIMEOUT = 30000;

    private static final int CONNECT_TIMEOUT = 15000;

    private static final String ENCODING = "UTF-8";

    public static final String RESOURCE_BASE_URL = "http://10.243.208.30:7001/fc/do/web/file/downloadFile.do";

    private static final String ACTION_FILE_UPLOAD_URL = "http://10.243.208.30:7001/fc/do/web/file/uploadUserPortrait.do";


    public static void downloadImage(String path,  final String userId, final Callbacks callbacks){
        String resusrhPath = AppState.RESOURCE_USER_IMAGE_TEMP_PATH;
        HttpURLConnection conn = null;
        try {
            URL imgUrl = new URL(path);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image. The compress call below
            // then throws, and the catch reports "".
            Bitmap myBitmap = BitmapFactory.decodeStream(is);
            is.close();
            File dirFile = new File(resusrhPath);
            if (!dirFile.exists()) {
                // mkdir creates only the final folder level.
                dirFile.mkdir();
            }
            File myCaptureFile = new File(resusrhPath, userId+".png");
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            try {
                // PNG is lossless, so Android ignores the quality value 80.
                myBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            Log.i(TAG,myCaptureFile.getAbsolutePath());
            // On success the callback receives the absolute path of the saved file.
            callbacks.uploadFilesListener(myCaptureFile.getAbsolutePath());
        } catch (Exception e) {
            callbacks.uploadFilesListener("");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String uploadFile(final File filePath, final Callbacks callbacks) throws FileUploadException {
        File file = filePath;
        Log.i(TAG,file.getAbsolutePath());
        DataOutputStream dos = null;
        StringBuilder sb = null;
        String result = null;
        // A fresh random boundary per request makes it very unlikely to appear inside the file
        // bytes.
        final String BOUNDARY = UUID.randomUUID().toString();
        final String PREFIX = "--";
        final String LINE_END = "\r\n";
        final String CONTENT_TYPE = "multipart/form-data";

        String session = AppState.result.getTokenData();
        String id = AppState.result.getUserExtend().getIdUserInfo();
        URL url = null;
        HttpURLConnection conn = null;

        try {

            // The session is appended to the query string as is, with no URL encoding.
            url = new URL(ACTION_FILE_UPLOAD_URL + "?appSession=" + session);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(REQUEST_METHOD);
            conn.setRequestProperty("Charset", ENCODING);
            conn.setRequestProperty("id", id);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            dos = new DataOutputStream(conn.getOutputStream());
            // With a null file nothing is written. The method then returns null without calling
            // the callback.
            if (file != null) {
                sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
               /**
                 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */

                sb.append("Content-Disposition: form-data;"
                        + " name=\"IMG\";"
                        + " filename=\"" + file.getName() + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=" + ENCODING + LINE_END);
                sb.append(LINE_END);
                Log.i(TAG,sb.toString());
                dos.write(sb.toString().getBytes(ENCODING));
                InputStream is = new FileInputStream(file);
                try {
                    // Streams the file in 1 KB chunks, so the whole file is never held in memory.
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                // A CRLF ends the part, then "--boundary--" plus CRLF closes the multipart body.
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();

                // For error statuses such as 500, getInputStream throws an IOException. That
                // surfaces as FileUploadException.
                InputStream input = conn.getInputStream();
                StringBuilder sb1 = new StringBuilder();
                int ss;
                InputStreamReader inputStreamReader = new InputStreamReader(input, ENCODING);
                while ((ss = inputStreamReader.read()) != -1) {
                    sb1.append((char) ss);
                }
                inputStreamReader.close();
                result = new String(sb1.toString());
                Log.i(TAG, "File Upload Result is : " + result);
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" for missing keys. The callback gets data only when code is
                // "1", and "" otherwise.
                String code = jsonObject.optString("code");
                String data = jsonObject.optString("data");
                if (code.equals("1") && !TextUtils.isEmpty("data")) {
                    callbacks.uploadFilesListener(data);
                } else {
                    callbacks.uploadFilesListener("");
                }

            }
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
            // Any failure, including JSON parsing, is rethrown as FileUploadException. The
            // callback is not called on this path.
            throw new FileUploadException("HTTP CONNECTION ERROR ");
        } finally {
            DownloadFile.closeQuietly(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Returns the raw response text, or null if no file was sent.
        return result;
    }


    public interface Callbacks {
        /**
         * @param path 结果数据，失败时为空字符串
         */
        void uploadFilesListener(String path);
    }

    /**
     * Checked exception that uploadFile callers must handle.
     */
    public static class FileUploadException extends Exception {

        public FileUploadException(String errorMsg) {
            super(errorMsg);
        }
    }
}
