/*
 * Describes one navigation-bar button for an interface response: a type string, an event key, a
 * callback type and callback name, and an untyped init-params value. Navigation places these in
 * its left, center and right slots.
 */
package com.pingan.eztpro.dto.view;

/**
 * 导航按钮
 */
public class NavButton
{
    /**
     * 按钮类别：1：左侧；2：右侧；3：中间
     */
    public static final int BUTTON_LEFT = 1;

    /**
     * Nothing in this class reads the 1/2/3 position codes; a button's side comes from which
     * Navigation field holds it.
     */
    public static final int BUTTON_RIGHT = 2;

    public static final int BUTTON_CENTER = 3;

    /**
     * 按钮类型
     */
    private String buttonType;

    public String getButtonType()
    {
        return buttonType;
    }

    public void setButtonType(String buttonType)
    {
        this.buttonType = buttonType;
    }

    /**
     * 按钮事件唯一标识
     */
    private String mainFlag;

    public String getMainFlag()
    {
        return mainFlag;
    }

    public void setMainFlag(String mainFlag)
    {
        this.mainFlag = mainFlag;
    }

    /**
     * 按钮回调类型
     */
    private String buttonCallBackType;

    public String getButtonCallBackType()
    {
        return buttonCallBackType;
    }

    public void setButtonCallBackType(String buttonCallBackType)
    {
        this.buttonCallBackType = buttonCallBackType;
    }

    /**
     * 按钮回调方法
     */
    private String buttonCallBack;

    public String getButtonCallBack()
    {
        return buttonCallBack;
    }

    public void setButtonCallBack(String buttonCallBack)
    {
        this.buttonCallBack = buttonCallBack;
    }

    /**
     * 按钮初始化参数
     */
    private Object initParams;

    /**
     * Typed as Object, so any value fits and readers must cast; the value is stored and returned
     * as given.
     */
    public Object getInitParams()
    {
        return initParams;
    }

    public void setInitParams(Object initParams)
    {
        this.initParams = initParams;
    }
}
