/*
 * Launches the system crop activity for avatar images and turns gallery content URIs into file
 * paths. startPhotoZoomClipLimit converts a content URI through getAbsoluteImageandVideoPath and
 * clears the shared temp file from getClipTempFile. It then asks the crop app to write its JPEG to
 * that file.
 */
package com.pingan.imui.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.pingan.eztpro.R;

import java.io.File;

/**
 * 头像图片的裁剪与路径解析
 */
public class PictureUtil {

    /** 列表、设置页里头像图片的加载尺寸（像素） */
    public static final int DISPAY_HEAD_IMAGE_SIZE = 200;

    /**
     * 裁剪结果保存的临时文件
     */
    public static String getClipTempFile() {
        // Relies on FileUiUtil.initAppStoragePath having set the cache path.
        return FileUiUtil.RESOURCE_USER_IMAGE_CACHE_PATH + File.separator + "clipTemp.jpg";
    }

    /**
     * 调起系统裁剪，按aspectX:aspectY的比例裁剪，输出DISPAY_HEAD_IMAGE_SIZE宽的图片到getClipTempFile()，
     * 结果通过activity的onActivityResult(requestCode)返回
     *
     * @param isFileUri uri是否已是本地文件（拍照得到的）；相册返回的content uri会先换成文件路径
     */
    public static void startPhotoZoomClipLimit(Uri uri, Handler handler, final Activity activity, int requestCode,
                                               int aspectX, int aspectY, boolean isFileUri) {
        if (uri == null) {
            return;
        }
        // If the path lookup fails, the content URI is kept unchanged.
        if (!isFileUri && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = getAbsoluteImageandVideoPath(uri, new String[]{"_data"}, activity);
            if (!TextUtils.isEmpty(path)) {
                uri = Uri.fromFile(new File(path));
            }
        }
        File out = new File(getClipTempFile());
        FileUiUtil.checkDirectory(out.getParentFile());
        if (out.exists()) {
            // Any earlier crop result is deleted so the file holds only this crop.
            out.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", DISPAY_HEAD_IMAGE_SIZE);
        // The height keeps the aspect ratio with integer division, so 4:3 gives 200 × 3 / 4 = 150.
        // aspectX must not be zero.
        intent.putExtra("outputY", DISPAY_HEAD_IMAGE_SIZE * aspectY / aspectX);
        intent.putExtra("scale", true);
        // With return-data false and the output extra set, the cropper writes to the file instead
        // of returning a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // 没有可用的裁剪程序
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.clip_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 把相册返回的uri换成文件路径，取不到时为null
     *
     * @param projection 要查询的列，第一列是路径列（MediaStore.Images.Media.DATA）
     */
    public static String getAbsoluteImageandVideoPath(Uri uri, String[] projection, Activity activity) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File URIs need no query; their path is the answer.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the first projected column of the first row. A missing column throws, the
                // exception is caught, and the method returns null.
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
