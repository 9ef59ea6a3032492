/*
 * Prepares a picture for upload. It decodes the file at the given path with
 * BitmapUtils.getBitmapBySampleSize, passing 960 and 960 as the size limits, and turns it upright
 * using its EXIF angle. It then encodes it to bytes and writes them to file.<ext> in the user
 * image cache directory. Failures are only logged, and the bitmap is recycled before returning.
 */
package com.pingan.eztpro.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;

import com.pingan.eztpro.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Upload {
    private static final String TAG = Upload.class.getSimpleName();

    @SuppressLint("NewApi")
    public static void startUpload(WebView wv, String path) {
        // A null path ends the call with only a log line, and no file is written.
        if (path == null) {
            Log.i(TAG, "文件没有找到");
            return;
        }
        //根据想要转成的图片大小，封装bitmap
        Bitmap bitmap = BitmapUtils.getBitmapBySampleSize(path, 960, 960);// 缩小后的图片

        //获取路径下图片旋转的角度
        int degress = BitmapUtils.getExifOrientation(path);

        //对图片进行旋转
        if (degress > 0) {
            // Only a positive EXIF angle triggers a rotation, and the rotated bitmap replaces the
            // decoded one.
            bitmap = PictureUtils.rotaingImageView(degress, bitmap);
        }

        //获取bitmap后缀
        String ext = PictureUtils.getExtensionName(bitmap);
        FcLog.d(TAG, "图片类型:" + ext);

        FcLog.i(TAG, "图片压缩前大小:" + bitmap.getByteCount() / 1024 + "kb");
        // The file name is fixed, so each call overwrites the previous output.
        String output = AppState.RESOURCE_USER_IMAGE_CACHE_PATH + "/file." + ext;

        Log.i(TAG, "开始压缩");
        File oldImageFile = new File(output);
        FileOutputStream out = null;
        try {
            // bitmap转成bytearray
            byte[] data = BitmapUtils.getBitmapByByte(bitmap);
            Log.i(TAG, "图片压缩后大小:" + data.length / 1024 + "kb");


            //写到指定文件下
            Log.d(TAG, "图片压缩后保存文件名:" + oldImageFile.getName());
            out = new FileOutputStream(oldImageFile);
            out.write(data);

            out.flush();
            out.close();


        } catch (IOException e) {
            Log.i(TAG, "压缩图片" + e.getMessage());
        } catch (Exception e) {
            FcLog.e(TAG, e.toString());
        } finally {
            // This frees the pixel memory even when encoding or writing failed, so the bitmap must
            // not be used after this method.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
