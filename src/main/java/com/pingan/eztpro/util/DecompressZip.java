/*
 * Extracts every entry of a zip stream into a target directory, overwriting files that already
 * exist. The constructor only stores the stream and the directory. unzip reads the entries in
 * stream order and rejects any entry whose resolved path leaves the directory. It creates
 * directory entries and copies file bodies through DownloadFile.copyStream. unzip closes the
 * stream when it finishes, so each instance supports one call.
 */
package com.pingan.eztpro.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到指定目录（已有文件被覆盖）
 */
public class DecompressZip {

	/**
	 * Read by unzip and closed by it, on success or failure.
	 */
	private InputStream in;
	private String location;

	public DecompressZip(InputStream in, String location) {
		this.in = in;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(in);
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(location, entry.getName());
				// Canonical paths resolve ".." and symbolic links. An entry "../x" lands beside
				// location, not inside it, so it throws IOException before anything is written.
				// The added separator stops "/data/app2" from passing as a child of "/data/app".
				String dest = new File(location).getCanonicalPath();
				String path = file.getCanonicalPath();
				if (!path.equals(dest) && !path.startsWith(dest + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Parent directories are created here as well, because a file entry may arrive
					// before, or without, its own directory entry.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						DownloadFile.copyStream(zin, out);
					} finally {
						out.close();
					}
				}
				// Moves the stream past any bytes of this entry that were not read, so
				// getNextEntry starts at the next header.
				zin.closeEntry();
			}
		} finally {
			zin.close();
		}
	}
}
