/*
 * Pairs a dynamic menu's name with one free-text field of other information. Both are passed in
 * through the only constructor, so frameworks that need a no-argument constructor cannot create an
 * instance, though the setters can change either value later.
 */
package com.pingan.eztpro.dto.view;

/**
 * 动态菜单信息
 */
public class MenuInfo
{

    // 菜单名称
    private String menuName;

    // 其他信息
    private String menuOtherInfo;

    public String getMenuName()
    {
        return menuName;
    }

    public void setMenuName(String menuName)
    {
        this.menuName = menuName;
    }

    public String getMenuOtherInfo()
    {
        return menuOtherInfo;
    }

    public void setMenuOtherInfo(String menuOtherInfo)
    {
        this.menuOtherInfo = menuOtherInfo;
    }

    /**
     * 动态菜单信息构造
     * 
     * @param menuName
     *            菜单名称
     * @param menuOtherInfo
     *            其他信息
     */
    public MenuInfo(String menuName, String menuOtherInfo)
    {
        this.menuName = menuName;
        this.menuOtherInfo = menuOtherInfo;
    }
}
