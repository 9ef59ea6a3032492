/*
 * Collects constant codes for navigation-bar buttons: two int callback-type codes and 24 string
 * keys naming button variants, most in Img/Text pairs, with search, input, content and select
 * given as text keys only. Each key is the constant's name in camel case, for example
 * SEARCH_BTN_TEXT is "searchBtnText", except that SWITCHIDE_* and RELEASECLUE_* split the word as
 * "switchIde..." and "releaseClue...". The class holds only static constants and the default
 * constructor, so no instance carries any state.
 */
package com.pingan.eztpro.dto.view;

/**
 * 导航栏按钮类型
 */
public class NavButtonType
{
    /**
     * 回调类型
     */
    public static final int CALLBACK_TYPE_Y = 1;

    /**
     * The callback-type codes are ints 1 and 2, whereas NavButton stores its callback type as a
     * String, so comparing the two needs a conversion such as String.valueOf(CALLBACK_TYPE_Y),
     * which gives "1".
     */
    public static final int CALLBACK_TYPE_H = 2;

    /**
     * 搜索文字按钮
     */
    public static final String SEARCH_BTN_TEXT = "searchBtnText";

    /**
     * 扫描图片按钮
     */
    public static final String SCAN_BTN_IMG = "scanBtnImg";

    /**
     * 扫描文字按钮
     */
    public static final String SCAN_BTN_TEXT = "scanBtnText";

    /**
     * 收藏图片按钮
     */
    public static final String COLLECT_BTN_IMG = "collectBtnImg";

    /**
     * 收藏文字按钮
     */
    public static final String COLLECT_BTN_TEXT = "collectBtnText";

    /**
     * 完成文字按钮
     */
    public static final String COMPLETE_BTN_TEXT = "completeBtnText";

    /**
     * 返回文字按钮
     */
    public static final String BACK_BTN_TEXT = "backBtnText";

    /**
     * 侧边栏图片按钮
     */
    public static final String SIDEBAR_BTN_IMG = "sidebarBtnImg";

    /**
     * 侧边栏文字按钮
     */
    public static final String SIDEBAR_BTN_TEXT = "sidebarBtnText";

    /**
     * 输入框文字
     */
    public static final String INPUT_BTN_TEXT = "inputBtnText";

    /**
     * 信息内容
     */
    public static final String CONTENT_BTN_TEXT = "contentBtnText";

    /**
     * 选择文字按钮
     */
    public static final String SELECT_BTN_TEXT = "selectBtnText";

    /**
     * 返回图片按钮
     */
    public static final String BACK_BTN_IMG = "backBtnImg";

    /**
     * 切换图片按钮
     */
    public static final String SWITCHIDE_BTN_IMG = "switchIdeBtnImg";

    /**
     * 切换文字按钮
     */
    public static final String SWITCHIDE_BTN_TEXT = "switchIdeBtnText";

    /**
     * 分享按钮图像
     */
    public static final String SHARE_BTN_IMG = "shareBtnImg";

    /**
     * 分享文本按钮
     */
    public static final String SHARE_BTN_TEXT = "shareBtnText";

    /**
     * 保存按钮图像
     */
    public static final String SAVE_BTN_IMG = "saveBtnImg";

    /**
     * 保存按钮文本
     */
    public static final String SAVE_BTN_TEXT = "saveBtnText";

    /**
     * 编辑按钮图片
     */
    public static final String EDIT_BTN_IMG = "editBtnImg";

    /**
     * 编辑按钮文本
     */
    public static final String EDIT_BTN_TEXT = "editBtnText";

    /**
     * 发布线索按钮图片
     */
    public static final String RELEASECLUE_BTN_IMG = "releaseClueBtnImg";

    /**
     * 发布线索按钮文本
     */
    public static final String RELEASECLUE_BTN_TEXT = "releaseClueBtnText";

    /**
     * 完成按钮图片
     */
    public static final String COMPLETE_BTN_IMG = "completeBtnImg";

}
