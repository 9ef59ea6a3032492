/*
 * Parcelable holder for one picture: its path or URL, an int saying which of the two it is, a
 * selection flag and an optional thumbnail cache key. The path and its type can only be set
 * together, through setImagePath. writeToParcel and CREATOR must keep the same field order (path,
 * type, selection as 1 or 0, then cache key), or unparcelled objects receive shifted values.
 */
package com.pingan.imui.plugins.picture.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureData implements Parcelable {
    private String mImagePath;
    /**
     * Holds ImagePathType.TYPE_URL or TYPE_PATH; a freshly built object has 0, which matches
     * neither.
     */
    private int mImagePathType;
    private boolean isSelect;
    private String mCacheThumbsKey;

    public PictureData() {

    }

    public String getCacheThumbsKey() {
        return mCacheThumbsKey;
    }

    public void setCacheThumbsKey(String mCacheThumbsKey) {
        this.mCacheThumbsKey = mCacheThumbsKey;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String imagePath, int imagePathType) {
        this.mImagePath = imagePath;
        this.mImagePathType = imagePathType;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public int getImagePathType() {
        return mImagePathType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeInt(mImagePathType);
        dest.writeInt(isSelect ? 1 : 0);
        dest.writeString(mCacheThumbsKey);
    }

    public static final Parcelable.Creator<PictureData> CREATOR = new Parcelable.Creator<PictureData>() {

        @Override
        public PictureData createFromParcel(Parcel source) {
            PictureData p = new PictureData();
            p.setImagePath(source.readString(), source.readInt());
            // Reads back the 1 or 0 written for isSelect; any other int is treated as false.
            p.setSelect(source.readInt() == 1);
            p.setCacheThumbsKey(source.readString());
            return p;
        }

        @Override
        public PictureData[] newArray(int size) {
            return new PictureData[size];
        }
    };

    public class ImagePathType {
        public static final int TYPE_URL = 1;
        public static final int TYPE_PATH = 2;
    }
}
