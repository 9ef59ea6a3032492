/*
 * Holds one photo album as a Serializable record. It keeps the album name, a count stored as a
 * string, an int bitmap value, the cover's local path and the album's PhotoItem list. The two
 * selection helpers scan that list each time they are called. equals compares only the name and
 * the bitmap value.
 */
package com.pingan.imui.plugins.photoalbum.entity;

import com.pingan.imui.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbum implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String count;
    private int bitmap;
    private String bmLocalPath;

    /**
     * Starts as an empty list, so a new album has no photos rather than a null list; setBitList
     * can still replace it, and the helpers guard against null.
     */
    private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

    public String getBMLocalPath() {
        return bmLocalPath;
    }

    public void setBmLocalPath(String bm) {
        this.bmLocalPath = bm;
    }

    /**
     * Count, cover path and photo list play no part in equality, so two albums with the same name
     * and bitmap value are equal even if their photos differ.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof PhotoAlbum) {
            PhotoAlbum photoAibum = (PhotoAlbum) o;
            if (Tools.equals(photoAibum.name, name)
                    && Tools.equals(Integer.valueOf(photoAibum.bitmap), Integer.valueOf(bitmap))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the field itself, so adapters and callers that change this list change the album.
     */
    public List<PhotoItem> getBitList() {
        return bitList;
    }

    public void setBitList(List<PhotoItem> bitList) {
        this.bitList = bitList;
    }

    public PhotoAlbum() {

    }

    public PhotoAlbum(String name, String count, int bitmap, String localImgUrl) {
        this.name = name;
        this.count = count;
        this.bitmap = bitmap;
        this.bmLocalPath = localImgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获取选中的图片。
     */
    public List<String> getSelectPhotoList() {

        // Keeps list order: if items 0 and 2 are selected, the result holds their two paths in
        // that order.
        List<String> photoPathList = new ArrayList<String>();
        if (bitList != null) {
            for (int i = 0; i < bitList.size(); i++) {
                PhotoItem photoItem = bitList.get(i);
                if (photoItem.isSelect()) {
                    photoPathList.add(photoItem.getPhotoPath());
                }
            }
        }

        return photoPathList;
    }

    /**
     * 获取选中的图片数量.
     */
    public int getSelectPhotoCount() {

        // Recounted on every call, so the cost grows with the album size and the result always
        // matches the current flags.
        int selectPhotoCount = 0;
        if (bitList != null) {
            for (int i = 0; i < bitList.size(); i++) {
                PhotoItem photoItem = bitList.get(i);
                if (photoItem.isSelect()) {
                    selectPhotoCount++;
                }
            }
        }

        return selectPhotoCount;
    }

    @Override
    public String toString() {
        // The cover path is left out of this text.
        return "PhotoAibum [name=" + name + ", count=" + count + ", bitmap="
                + bitmap + ", bitList=" + bitList + "]";
    }

}
