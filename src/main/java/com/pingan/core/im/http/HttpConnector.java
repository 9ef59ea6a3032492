/*
 * Executes HTTP requests over HttpURLConnection and chooses a path by request type. Uploads stream
 * a local file as the body, downloads save the body into a directory, and every other request is
 * an action: its parameters are encoded by their type and its reply is converted by responseType.
 * sendHttpRequest runs sendSyncHttpRequest on ThreadPools and delivers the begin and finish
 * callbacks through post. post uses the request's Handler or runs the callback inline.
 * sendSyncHttpRequest wraps each attempt in the global filter and may send the request a second
 * time. init must run before any download whose request has no save directory, because that path
 * reads the cache directory from the stored Context.
 */
package com.pingan.core.im.http;

import android.content.Context;
import android.os.Handler;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.action.HttpActionRequest;
import com.pingan.core.im.http.action.HttpActionResponse;
import com.pingan.core.im.http.bitmap.HttpBitmapRequest;
import com.pingan.core.im.http.bitmap.HttpBitmapResponse;
import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.download.HttpDownloadRequest;
import com.pingan.core.im.http.download.HttpDownloadResponse;
import com.pingan.core.im.http.listener.HttpFilterListener;
import com.pingan.core.im.http.listener.HttpListener;
import com.pingan.core.im.http.listener.HttpProgressListener;
import com.pingan.core.im.http.listener.HttpSimpleListener;
import com.pingan.core.im.http.upload.HttpUploadRequest;
import com.pingan.core.im.http.upload.HttpUploadResponse;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求执行：普通接口、文件上传、文件下载。异步请求在线程池执行，回调交给请求的Handler（没有则在请求线程）
 */
public class HttpConnector {

	private static final String TAG = HttpConnector.class.getSimpleName();

	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	/**
	 * Chunk size for every copy loop, and so the step between upload progress reports.
	 */
	private static final int BUFFER_SIZE = 8192;

	/**
	 * Holds the application context rather than the caller's context. It is used only for the
	 * default download directory.
	 */
	private static Context sContext;
	/**
	 * One filter shared by all requests. It is read once per sendSyncHttpRequest call, so a change
	 * applies from the next request on.
	 */
	private static HttpFilterListener sHttpFilterListener;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void setHttpFilterListener(HttpFilterListener listener) {
		sHttpFilterListener = listener;
	}

	/**
	 * 异步发送，结果通过请求的监听返回
	 */
	public static void sendHttpRequest(final HttpRequest request) {
		// Everything below, including the blocking request, runs on a pool thread; only the
		// callbacks go through post.
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				final HttpSimpleListener listener = request.getHttpListener();
				// Only HttpListener implementations get onHttpBegin. A plain HttpSimpleListener
				// gets only onHttpFinish.
				if (listener instanceof HttpListener) {
					post(request, new Runnable() {
						@Override
						public void run() {
							((HttpListener) listener).onHttpBegin(request);
						}
					});
				}
				// The begin callback is posted before the request starts, so with a Handler it is
				// queued ahead of the finish callback.
				final HttpResponse response = sendSyncHttpRequest(request);
				if (listener != null) {
					post(request, new Runnable() {
						@Override
						public void run() {
							listener.onHttpFinish(response);
						}
					});
				}
			}
		});
	}

	/**
	 * 同步发送。过滤器要求重发时（如loginsession失效后重新登录）再发一次
	 */
	public static HttpResponse sendSyncHttpRequest(HttpRequest request) {
		HttpFilterListener filter = sHttpFilterListener;
		// Allows at most two attempts, because onRepeatFilter is asked only after the first. For
		// example, if the first reply shows an expired session and the filter returns true, the
		// request is sent again and the second reply is returned without asking the filter.
		for (int attempt = 0;; attempt++) {
			if (filter != null) {
				filter.onBeginFilter(request);
			}
			// Set before each attempt, so a resend carries the session the filter renewed instead
			// of the stale one.
			request.setLoginSession(IMClientConfig.getInstance().getLoginSession());
			HttpResponse response = execute(request);
			boolean repeat = filter != null && attempt == 0 && filter.onRepeatFilter(request, response);
			if (filter != null) {
				// onFinishFilter runs after every attempt, including one that is about to be
				// resent.
				filter.onFinishFilter(request);
			}
			if (!repeat) {
				PALog.v(TAG, "httpFrame " + response);
				return response;
			}
			PALog.i(TAG, "httpFrame 重发请求:" + request.getUrl());
		}
	}

	/**
	 * With a Handler the runnable is queued on the Handler's thread; without one it runs at once
	 * on the calling thread.
	 */
	private static void post(HttpRequest request, Runnable runnable) {
		Handler handler = request.getHandler();
		if (handler != null) {
			handler.post(runnable);
		} else {
			runnable.run();
		}
	}

	private static HttpResponse execute(HttpRequest request) {
		try {
			// Upload is tested before download. Any other request is handled as an action request.
			if (request instanceof HttpUploadRequest) {
				return upload((HttpUploadRequest) request);
			} else if (request instanceof HttpDownloadRequest) {
				return download((HttpDownloadRequest) request);
			}
			return action((HttpActionRequest) request);
		} catch (IOException e) {
			PALog.w(TAG, "httpFrame 请求失败 url:" + request.getUrl() + "  " + e);
			return errorResponse(request);
		}
	}

	private static HttpResponse errorResponse(HttpRequest request) {
		if (request instanceof HttpUploadRequest) {
			return new HttpUploadResponse(request, HttpResponse.STATE_ERROR, null);
		} else if (request instanceof HttpBitmapRequest) {
			return new HttpBitmapResponse(request, HttpResponse.STATE_ERROR, null);
		} else if (request instanceof HttpDownloadRequest) {
			return new HttpDownloadResponse(request, HttpResponse.STATE_ERROR, null);
		}
		return new HttpActionResponse((HttpActionRequest) request, HttpResponse.STATE_ERROR, null);
	}

	// =========================================================================
	// 普通接口
	// =========================================================================
	private static HttpResponse action(HttpActionRequest request) throws IOException {
		String url = request.getUrl();
		Object params = request.getParams();
		boolean isGet = "GET".equalsIgnoreCase(request.getMethod());
		byte[] body = null;
		String contentType = null;
		// The body encoding follows the type of params: JSON, a form map, raw bytes, or text from
		// toString. Null params send no body.
		if (params instanceof JSONObject) {
			body = params.toString().getBytes("UTF-8");
			contentType = "application/json; charset=utf-8";
		} else if (params instanceof Map) {
			String form = encodeForm((Map<?, ?>) params);
			// For GET, a map goes into the query string and is joined with & when the URL already
			// has a query. For example, a?x=1 with {y=2} becomes a?x=1&y=2.
			if (isGet) {
				if (form.length() > 0) {
					url += (url.contains("?") ? "&" : "?") + form;
				}
			} else {
				body = form.getBytes("UTF-8");
				contentType = "application/x-www-form-urlencoded";
			}
		} else if (params instanceof byte[]) {
			body = (byte[]) params;
			contentType = "application/octet-stream";
		} else if (params != null) {
			body = params.toString().getBytes("UTF-8");
			contentType = "text/plain; charset=utf-8";
		}

		HttpURLConnection conn = open(url, request.getMethod(), request.getHeaders(), contentType);
		try {
			if (body != null) {
				// Fixed-length mode sends Content-Length up front instead of buffering or chunking
				// the body.
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status outside 2xx is an error with no data, and the error body is not read.
			if (code < 200 || code >= 300) {
				PALog.w(TAG, "httpFrame 服务器返回 " + code + " url:" + url);
				return new HttpActionResponse(request, HttpResponse.STATE_ERROR, null);
			}
			byte[] data = readAll(conn.getInputStream());
			return new HttpActionResponse(request, HttpResponse.STATE_SUCCESS, convert(data, request.getResponseType()));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Text that does not parse as JSON is returned as a string, and so is XML that fails to parse.
	 * RESPONSE_TYPE_STRING and unknown types decode as UTF-8 text.
	 */
	private static Object convert(byte[] data, int responseType) throws UnsupportedEncodingException {
		switch (responseType) {
		case HttpActionRequest.RESPONSE_TYPE_BYTES:
			return data;
		case HttpActionRequest.RESPONSE_TYPE_JSON:
			String json = new String(data, "UTF-8");
			try {
				return new JSONObject(json);
			} catch (JSONException e) {
				return json;
			}
		case HttpActionRequest.RESPONSE_TYPE_XML_MAP:
			PADataHandler handler = new PADataHandler();
			handler.parseData(data);
			if (handler.getObjectMap() != null) {
				return handler.getObjectMap();
			}
			return new String(data, "UTF-8");
		default:
			return new String(data, "UTF-8");
		}
	}

	// =========================================================================
	// 文件上传：文件内容作为请求体，token放在请求头；响应 {"url": 下载地址}
	// =========================================================================
	private static HttpResponse upload(final HttpUploadRequest request) throws IOException {
		// A null path becomes an empty path, so isFile is false and the method returns an error
		// response instead of throwing.
		File file = new File(request.getLocalPath() == null ? "" : request.getLocalPath());
		if (!file.isFile()) {
			PALog.e(TAG, "httpFrame 上传文件不存在:" + request.getLocalPath());
			return new HttpUploadResponse(request, HttpResponse.STATE_ERROR, null);
		}
		HashMap<String, Object> headers = new HashMap<String, Object>();
		// A token callback that returns null stops the upload. Otherwise its entries become
		// request headers.
		if (request.getTokenCallback() != null) {
			HashMap<String, String> token = request.getTokenCallback().getToken(request);
			if (token == null) {
				PALog.e(TAG, "httpFrame 获取上传token失败");
				return new HttpUploadResponse(request, HttpResponse.STATE_ERROR, null);
			}
			headers.putAll(token);
		}
		// Set after the token entries, so these three headers replace token entries with the same
		// names.
		headers.put("fileType", request.getFileType());
		headers.put("bizType", request.getBizType());
		headers.put("fileName", file.getName());

		HttpURLConnection conn = open(request.getUrl(), "POST", headers, "application/octet-stream");
		try {
			final long total = file.length();
			conn.setDoOutput(true);
			// The file length is the exact Content-Length, so the file must not change size while
			// it is being sent.
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				long written = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					written += len;
					// Reported after each chunk. For example, a 20000-byte file reports 8192,
					// 16384 and then 20000.
					notifyProgress(request, written, total);
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return new HttpUploadResponse(request, HttpResponse.STATE_ERROR, null);
			}
			String result = new String(readAll(conn.getInputStream()), "UTF-8");
			String url = null;
			try {
				// Success needs a JSON reply with a non-empty url field, and that string becomes
				// the response data.
				url = new JSONObject(result).optString("url", null);
			} catch (JSONException e) {
				PALog.e(TAG, "httpFrame 上传返回数据不是json:" + result);
			}
			if (url == null || url.length() == 0) {
				return new HttpUploadResponse(request, HttpResponse.STATE_ERROR, null);
			}
			return new HttpUploadResponse(request, HttpResponse.STATE_SUCCESS, url);
		} finally {
			conn.disconnect();
		}
	}

	private static void notifyProgress(final HttpUploadRequest request, final long written, final long total) {
		final HttpSimpleListener listener = request.getHttpListener();
		if (listener instanceof HttpProgressListener) {
			post(request, new Runnable() {
				@Override
				public void run() {
					((HttpProgressListener) listener).onProgress(request,
							total == 0 ? 1f : (float) written / total, written, total);
				}
			});
		}
	}

	// =========================================================================
	// 文件下载：保存到请求的目录
	// =========================================================================
	private static HttpResponse download(HttpDownloadRequest request) throws IOException {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		// Unlike upload, a missing token is not an error: the download goes ahead without those
		// headers.
		if (request.getTokenCallback() != null) {
			HashMap<String, String> token = request.getTokenCallback().getToken(request);
			if (token != null) {
				headers.putAll(token);
			}
		}
		// The request's saveDir normally already holds a cache path. sContext is used only when
		// saveDir is null.
		String dir = request.getSaveDir() != null ? request.getSaveDir() : sContext.getCacheDir().getPath();
		File saveDir = new File(dir);
		// A directory that is missing and cannot be created throws, and execute turns that into an
		// error response.
		if (!saveDir.isDirectory() && !saveDir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		HttpURLConnection conn = open(request.getUrl(), "GET", headers, null);
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return downloadResponse(request, HttpResponse.STATE_ERROR, null);
			}
			// The name comes from the last path segment of the URL, and an existing file with that
			// name is overwritten.
			File file = new File(saveDir, request.getFileName());
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return downloadResponse(request, HttpResponse.STATE_SUCCESS, file.getPath());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Keeps the bitmap subtype so that callers can cast the result to HttpBitmapResponse.
	 */
	private static HttpResponse downloadResponse(HttpDownloadRequest request, int stateCode, String path) {
		if (request instanceof HttpBitmapRequest) {
			return new HttpBitmapResponse(request, stateCode, path);
		}
		return new HttpDownloadResponse(request, stateCode, path);
	}

	// =========================================================================
	// 工具
	// =========================================================================
	private static HttpURLConnection open(String url, String method, Map<String, Object> headers,
			String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		// The method name is uppercased, so lowercase names such as "post" work.
		conn.setRequestMethod(method.toUpperCase());
		conn.setUseCaches(false);
		// Set before the headers, so a Content-Type in the request headers replaces this one.
		if (contentType != null) {
			conn.setRequestProperty("Content-Type", contentType);
		}
		if (headers != null) {
			for (Map.Entry<String, Object> e : headers.entrySet()) {
				// Null header values are skipped; other values are sent through String.valueOf.
				if (e.getValue() != null) {
					conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
				}
			}
		}
		String cookie = AppGlobal.getInstance().getHttpCookie();
		// The global cookie is added only when the headers did not set one already.
		if (cookie != null && cookie.length() > 0 && conn.getRequestProperty("Cookie") == null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	private static String encodeForm(Map<?, ?> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<?, ?> e : params.entrySet()) {
			// Null values are dropped, and keys and values are URL-encoded as UTF-8. For example,
			// {a="x y"} becomes a=x+y. Pairs follow the map's iteration order.
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closes the stream even when a read fails.
			in.close();
		}
		return out.toByteArray();
	}
}
