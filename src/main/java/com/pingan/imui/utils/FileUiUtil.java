/*
 * Holds the app's image directory paths as static fields, plus file helpers around them.
 * initAppStoragePath must run first, because the path getters here and PictureUtil's crop file
 * read those fields. copyImageFile2SdCard checks the media state, the source, the target and the
 * free space in turn. It then streams the bytes to a timestamped name whose extension comes from
 * the GIF header check.
 */
package com.pingan.imui.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 界面层用到的文件路径与文件操作
 */
public class FileUiUtil {

    /** 用户图片缓存目录（头像、拍照、裁剪），由initAppStoragePath设置 */
    public static String RESOURCE_USER_IMAGE_CACHE_PATH;

    /** 保存到本地（相册）的图片目录，由initAppStoragePath设置 */
    public static String COPY_FILE_PATH;

    /** copyImageFile2SdCard的失败状态：系统错误（读写失败） */
    public static final String SAVE_FILE_STATUS_SYSTEM_ERROR = "save_file_system_error";
    /** copyImageFile2SdCard的失败状态：没有SD卡 */
    public static final String SAVE_FILE_STATUS_SDCARD_ERROR = "save_file_sdcard_error";
    /** copyImageFile2SdCard的失败状态：存储空间不足 */
    public static final String SAVE_FILE_STATUS_MEMORY_ERROR = "save_file_memory_error";

    /**
     * 在应用启动时调用一次：有外部存储时用应用的外部文件目录，否则用内部文件目录
     */
    public static void initAppStoragePath(Context context) {
        File base = null;
        // The external files directory is tried only when storage is mounted. It can still be
        // null, so the internal directory is the fallback.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalFilesDir(null);
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        RESOURCE_USER_IMAGE_CACHE_PATH = base.getAbsolutePath() + File.separator + "image";
        // The save directory is under the shared Pictures directory, whichever base was chosen
        // above.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        COPY_FILE_PATH = pictures.getAbsolutePath() + File.separator + context.getPackageName();
        // Only the cache directory is created here; the save directory is created when a file is
        // copied.
        checkDirectory(new File(RESOURCE_USER_IMAGE_CACHE_PATH));
    }

    /**
     * 某个用户拍照原片的保存路径：图片缓存目录/用户名/capture/名字.jpg
     */
    public static String getUserCaptureCacheFilePath(String userName, String fileName) {
        // For example, user "u1" and name "a" give <cache>/u1/capture/a.jpg. The directory is not
        // created here.
        return RESOURCE_USER_IMAGE_CACHE_PATH + File.separator + userName + File.separator
                + "capture" + File.separator + fileName + ".jpg";
    }

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static void checkDirectory(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isFile(String path) {
        // Empty paths and directories both give false.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * 按文件头“GIF”判断，不看扩展名
     */
    public static boolean isGifFile(String path) {
        if (!isFile(path)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[3];
            // A file shorter than 3 bytes makes read return fewer than 3 and counts as not a GIF.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * 文件字节数，文件不存在时为0
     */
    public static long getFileSize(String path) {
        return isFile(path) ? new File(path).length() : 0;
    }

    /**
     * 把字节数换算成指定单位，保留两位小数
     *
     * @param sizeType 0：B，1：KB，2：MB，3：GB
     */
    public static double getFileSizeFormat(long size, int sizeType) {
        double value = size;
        // Divides by 1024 once per unit step: 1,500,000 bytes with sizeType 2 gives 1.4305…, and
        // rounding × 100 gives 1.43.
        for (int i = 0; i < sizeType; i++) {
            value /= 1024;
        }
        return Math.round(value * 100) / 100.0;
    }

    /**
     * 把图片复制到保存目录
     *
     * @return 成功时为复制后的文件路径，失败时为SAVE_FILE_STATUS_*之一
     */
    public static String copyImageFile2SdCard(String sourcePath, String destDir) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return SAVE_FILE_STATUS_SDCARD_ERROR;
        }
        if (!isFile(sourcePath) || TextUtils.isEmpty(destDir)) {
            return SAVE_FILE_STATUS_SYSTEM_ERROR;
        }
        File source = new File(sourcePath);
        File dir = new File(destDir);
        checkDirectory(dir);
        // Free space is compared with the source size before any byte is written.
        if (dir.getUsableSpace() < source.length()) {
            return SAVE_FILE_STATUS_MEMORY_ERROR;
        }
        // The extension follows the file header, not the source name.
        String ext = isGifFile(sourcePath) ? ".gif" : ".jpg";
        File dest = new File(dir, "IMG_" + System.currentTimeMillis() + ext);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns the system-error status; the finally block still closes both streams.
            return SAVE_FILE_STATUS_SYSTEM_ERROR;
        } finally {
            close(in);
            close(out);
        }
        return dest.getAbsolutePath();
    }

    /**
     * A close that accepts null and swallows IOException, so cleanup never throws out of the
     * callers' finally blocks.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // 忽略
            }
        }
    }
}
