/*
 * A serializable value for one album photo, whose identity is the pair of id and path. The
 * selection flag and serial number are changeable state that equals and hashCode ignore.
 */
package com.pingan.imui.plugins.photoalbum.entity;

import java.io.Serializable;

/**
 * 相册里的一张图片：媒体库id、文件路径、是否选中和选中的序号
 */
public class PhotoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int photoID;
    private String photoPath;
    /**
     * Fields that the constructor does not set start as false and 0.
     */
    private boolean select;
    private int selectedSerialNumber;

    /**
     * photoID is unboxed, so a null Integer throws NullPointerException.
     */
    public PhotoItem(Integer photoID, String photoPath) {
        this.photoID = photoID;
        this.photoPath = photoPath;
    }

    public int getPhotoID() {
        return photoID;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSelectedSerialNumber() {
        return selectedSerialNumber;
    }

    public void setSelectedSerialNumber(int selectedSerialNumber) {
        this.selectedSerialNumber = selectedSerialNumber;
    }

    /**
     * 同一张图片（id和路径相同）即相等，经Intent传递后的副本也能匹配
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoItem)) {
            return false;
        }
        PhotoItem other = (PhotoItem) o;
        return photoID == other.photoID
                && (photoPath == null ? other.photoPath == null : photoPath.equals(other.photoPath));
    }

    @Override
    public int hashCode() {
        // Matches equals by mixing only the id and the path; for example, id 2 with a null path
        // hashes to 31 × 2 + 0 = 62.
        return 31 * photoID + (photoPath == null ? 0 : photoPath.hashCode());
    }
}
