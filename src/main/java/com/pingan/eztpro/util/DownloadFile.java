/*
 * Holds the HTTP download and stream helpers used across the util package. downFile fetches a URL
 * into a file. copyStream does the byte copy for downFile, DecompressZip and LocationUtil.
 * closeQuietly is used by DomXMLReader to close a stream after parsing.
 */
package com.pingan.eztpro.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class DownloadFile {

	/**
	 * GET 下载到 dest，成功（HTTP 200 且写完）返回 true
	 */
	public static boolean downFile(String url, File dest) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds: 30 000 ms is 30 seconds.
			conn.setConnectTimeout(1000 * 30);
			conn.setReadTimeout(1000 * 30);
			// Any status other than 200 returns false before directories or the file are created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getParentFile is null for a bare relative name, and then there is nothing to create.
			if (dest.getParentFile() != null) {
				dest.getParentFile().mkdirs();
			}
			InputStream is = conn.getInputStream();
			try {
				OutputStream os = new FileOutputStream(dest);
				try {
					copyStream(is, os);
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return true;
		} catch (Exception e) {
			FcLog.e("DownloadFile", e.toString());
			return false;
		} finally {
			if (conn != null) {
				// Runs on every path out of the method, including the early false return.
				conn.disconnect();
			}
		}
	}

	/**
	 * 关闭流；null 或关闭时出错都忽略
	 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// Reads until end of stream (-1) and writes only the len bytes actually read. It does not
		// close either stream; the caller owns both.
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
	}
}
