/*
 * Mutable holder for one guide image's placement, image source, type and click callback. Every
 * field starts at 0 or null until its setter runs.
 */
package com.pingan.eztpro.dto;

import com.pingan.eztpro.view.GuideDialog;

/**
 * 一张引导图：位置、对齐方式、图片（资源或网络地址）、类型（0 本地图，1 网络图）、
 * 点击时交给回调的对象和回调。
 */
public class GuideDto {
    /**
     * Position and gravity are plain ints; nothing here checks their unit or range.
     */
    private int locationX;
    private int locationY;
    private int gravity;
    /**
     * A resource id. 0, the default, is never a valid Android resource id, so it means no image
     * was set.
     */
    private int drawable;
    private String url;
    /**
     * An unset type stays 0, which the class comment counts as a local image.
     */
    private int guideDtoType;
    /**
     * Typed Object so any value can be handed back unchanged to gcb.
     */
    private Object object;
    private GuideDialog.GuideCallBack gcb;

    public int getLocationX() {
        return locationX;
    }

    public void setLocationX(int locationX) {
        this.locationX = locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public void setLocationY(int locationY) {
        this.locationY = locationY;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGuideDtoType() {
        return guideDtoType;
    }

    public void setGuideDtoType(int guideDtoType) {
        this.guideDtoType = guideDtoType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public GuideDialog.GuideCallBack getGcb() {
        return gcb;
    }

    public void setGcb(GuideDialog.GuideCallBack gcb) {
        this.gcb = gcb;
    }
}
