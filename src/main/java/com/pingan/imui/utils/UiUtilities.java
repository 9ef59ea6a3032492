/*
 * Small view helpers: visibility is changed only when it differs, the soft keyboard is hidden
 * through InputMethodManager using a window token, focus is forced onto a view and opens the
 * keyboard for text fields, and resource images are decoded in a smaller pixel format. The
 * Activity overload of hideInputMethod finds a window token and hands it to the Context and token
 * overload.
 */
package com.pingan.imui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面相关的小工具：安全地设置可见性、收起软键盘、请求焦点、解码资源图片
 */
public class UiUtilities {

    /**
     * 只在可见性确有变化时才设置，view为空时什么也不做
     */
    public static void setVisibilitySafe(View view, int visibility) {
        // Comparing first skips a setVisibility call, and any relayout it would request, when
        // nothing would change.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 收起软键盘
     *
     * @return 软键盘此前是否处于显示状态
     */
    public static boolean hideInputMethod(Context context, IBinder windowToken) {
        if (context == null || windowToken == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing service also yields false, so the result cannot tell "no keyboard shown" apart
        // from "no service".
        return imm != null && imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * 收起当前界面获得焦点的控件弹出的软键盘
     */
    public static boolean hideInputMethod(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view still supplies the window's token, so the
            // keyboard can be hidden anyway.
            focus = activity.getWindow().getDecorView();
        }
        return hideInputMethod(activity, focus.getWindowToken());
    }

    /**
     * 让控件获得焦点，输入框会同时弹出软键盘
     */
    public static void requestFocus(View view) {
        if (view == null) {
            return;
        }
        // Both flags are set first because requestFocus does nothing on a view that cannot take
        // focus, and in touch mode that needs focusableInTouchMode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (view instanceof android.widget.EditText) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT is only an implicit request, so the system may decline to show the
                // keyboard.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 按RGB_565解码资源图片，比默认的ARGB_8888省一半内存
     */
    public static Bitmap decodeResourceBitmap(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }
}
