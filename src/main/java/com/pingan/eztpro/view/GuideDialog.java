/*
 * A Dialog that keeps one GuideCallBack, set through setGuideCallBack, in a public field for other
 * code to invoke.
 */
package com.pingan.eztpro.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class GuideDialog extends Dialog {
    public GuideCallBack gcb = null;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, int theme) {
        super(context, theme);
    }

    public GuideDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Because this is a class with empty methods, callers can override only the callbacks they
     * need.
     */
    public static class GuideCallBack
    {
        public void OnGuideCallBack()
        {

        }
        public void OnGuideCallBack2(Object obj)
        {

        }
        public void OnGuideCallBack3()
        {

        }
    }

    public void setGuideCallBack(GuideCallBack g)
    {
        gcb = g;
    }
}
