/*
 * Gallery thumbnail request that is always cacheable. It takes the media store thumbnail first,
 * falls back to decoding the file, and then centre-crops the result to size.
 */
package com.pingan.imui.bitmapUtils.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.pingan.imui.bitmapUtils.util.PAImageFetcher;

/**
 * 相册缩略图：先取系统媒体库的缩略图(kind如MediaStore.Images.Thumbnails.MINI_KIND)，
 * 没有时解码原文件，再裁成宽x高
 */
public class LoadImageThumb extends LoadImage {
	private final Context mContext;
	private final String mPath;
	private final int mKind;
	private final int mImageId;

	public LoadImageThumb(ImageWorkspace workspace, Context context, String path, int kind, int imageId,
			int width, int height) {
		super(workspace, width, height, true);
		mContext = context;
		mPath = path;
		mKind = kind;
		mImageId = imageId;
	}

	@Override
	public String getCacheKey() {
		// The key uses the path, not the image id.
		return "thumb_" + mPath + "_" + mWidth + "x" + mHeight;
	}

	@Override
	public Bitmap loadBitmap() {
		// Looked up by media id and kind; a null result falls back to decoding the path.
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), mImageId,
				mKind, null);
		if (bitmap == null && mPath != null) {
			bitmap = PAImageFetcher.decodeFile(mPath, mWidth, mHeight);
		}
		// extractThumbnail centre-crops to exactly width by height and, with
		// OPTIONS_RECYCLE_INPUT, recycles the source bitmap. It is skipped when either size is
		// zero or less.
		if (bitmap != null && mWidth > 0 && mHeight > 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, mWidth, mHeight,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
