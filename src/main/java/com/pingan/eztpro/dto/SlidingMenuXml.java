/*
 * Mutable side-menu entry with four string fields and plain getters and setters; nothing is
 * validated, so unset fields stay null.
 */
package com.pingan.eztpro.dto;

/**
 * 侧滑菜单的一项（来自 xmlData/menuList.xml）：名称、图标、地址和地址参数。
 */
public class SlidingMenuXml {
    private String name;
    private String icon;
    private String url;
    private String plug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlug() {
        return plug;
    }

    public void setPlug(String plug) {
        this.plug = plug;
    }
}
