/*
 * Mutable menu entry. Every field except otherInfo is a plain string with a getter and setter;
 * otherInfo is stored as raw JSON text and parsed only on demand by getGsglInfo.
 */
package com.pingan.eztpro.dto;

import com.google.gson.Gson;

/**
 * 内部员工首页的一个菜单格子（来自 xmlData/roleList.xml），
 * otherInfo 是服务器为该菜单返回的附加信息（JSON）。
 */
public class RoleList {
    private String name;
    private String icon;
    private String menuCode;
    private String url;
    private String plug;
    private String role;
    private String otherInfo;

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

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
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

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    /** 工时管理菜单的附加信息；没有附加信息时为 null */
    public GsglInfo getGsglInfo() {
        if (otherInfo == null) {
            return null;
        }
        // Parsed anew on every call, so edits to the returned object are not kept. Malformed JSON
        // throws JsonSyntaxException, and keys absent from the JSON leave the matching fields
        // null.
        return new Gson().fromJson(otherInfo, GsglInfo.class);
    }

    /** 工时管理的权限和待办 */
    public static class GsglInfo {
        /** 待审批数 */
        public String approveCount;
        /** 是否需要填写 Y/N */
        public String fillOut;
        /** 工时审批 Y/N */
        public String approveButton;
        /** 工时填报（直接进入）Y/N */
        public String taskTimeInput;
        /** 工时填报按钮 Y/N */
        public String taskTimeButton;
        /** 下属工时 Y/N */
        public String suborTaskTime;
    }
}
