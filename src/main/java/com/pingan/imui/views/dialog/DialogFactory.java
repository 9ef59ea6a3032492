/*
 * Builds and shows the app's dialogs. getLoadingDialog returns an unshown Dialog that the caller
 * shows with showDialog and closes with dismissLoadingDialog. The confirm, warning and choose
 * methods all go through create, which sets up a MessageDialog with a title, a message and one
 * button. They then optionally turn on the second button and show the dialog at once through
 * showDialog. getActivity unwraps context wrappers down to an Activity; it is used to build each
 * MessageDialog and to avoid showing a dialog over a finishing Activity.
 */
package com.pingan.imui.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 常用对话框：加载中、确认、提示、选择
 */
public class DialogFactory {

    /**
     * 加载中对话框（不显示，调用方自己show），返回键可取消，点击外部不关闭
     */
    public static Dialog getLoadingDialog(Context context, String text) {
        // R.style.dialog is the theme shared with MessageDialog.
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.imui_dialog_loading);
        ((TextView) dialog.findViewById(R.id.imui_loading_text)).setText(text);
        // Only outside touches are disabled; a Dialog stays cancelable with the back key by
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog getLoadingDialog(Context context, int textId) {
        return getLoadingDialog(context, context.getString(textId));
    }

    /**
     * 显示对话框；dialog为空或所在界面已关闭时不显示
     */
    public static void showDialog(Dialog dialog) {
        // The isShowing check prevents showing the same dialog a second time.
        if (dialog != null && !dialog.isShowing()) {
            Activity activity = getActivity(dialog.getContext());
            // A context with no Activity behind it still shows the dialog; only a finishing
            // Activity blocks it.
            if (activity == null || !activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * 关闭加载中对话框，dialog为空或没在显示时什么也不做
     */
    public static void dismissLoadingDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                // dismiss throws IllegalArgumentException when the window is no longer attached,
                // for example after its Activity has gone. The exception is swallowed, so callers
                // need no check.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在窗口已经不在了
            }
        }
    }

    /**
     * 确认对话框：内容、确定按钮和取消按钮，按钮点击后对话框关闭
     */
    public static Dialog showConfirmDialog(Context context, View.OnClickListener sureListener,
                                           View.OnClickListener cancelListener, String message,
                                           String sureText, String cancelText) {
        // create hides button 2, so it is turned back on here after its text and listener are set;
        // button 1 is the sure button.
        MessageDialog dialog = create(context, null, message, sureText, sureListener);
        dialog.setBtn2Text(cancelText);
        dialog.setBtn2ClickListener(cancelListener);
        dialog.setBtn2Visible(true);
        showDialog(dialog);
        return dialog;
    }

    /**
     * 提示对话框：一个“确定”按钮
     */
    public static Dialog warningDialog(Context context, String message) {
        // A null listener means the button only closes the dialog, because MessageDialog dismisses
        // before calling any listener.
        MessageDialog dialog = create(context, null, message, context.getString(R.string.dailog_sure), null);
        showDialog(dialog);
        return dialog;
    }

    public static Dialog warningDialog(Context context, int messageId) {
        return warningDialog(context, context.getString(messageId));
    }

    /**
     * 带标题的提示对话框，一个按钮
     */
    public static Dialog warningDialog(Context context, String message, int btnTextId,
                                       View.OnClickListener listener, int titleId) {
        MessageDialog dialog = create(context, context.getString(titleId), message,
                context.getString(btnTextId), listener);
        showDialog(dialog);
        return dialog;
    }

    /**
     * 选择对话框：内容、确定按钮（文字为sureText）和“取消”按钮
     */
    public static Dialog chooseDialog(Context context, String message, String sureText,
                                      View.OnClickListener sureListener) {
        MessageDialog dialog = create(context, null, message,
                sureText != null ? sureText : context.getString(R.string.sure), sureListener);
        // No listener is set for cancel, so clicking it only dismisses the dialog.
        dialog.setBtn2Text(R.string.cancel);
        dialog.setBtn2Visible(true);
        showDialog(dialog);
        return dialog;
    }

    public static Dialog chooseDialog(Context context, int messageId, int sureTextId,
                                      View.OnClickListener sureListener) {
        // getString never returns null, so this overload always passes a real sureText.
        return chooseDialog(context, context.getString(messageId), context.getString(sureTextId), sureListener);
    }

    /**
     * sureText为null时确定按钮显示“确定”
     */
    public static Dialog chooseDialog(Context context, int messageId, String sureText,
                                      View.OnClickListener sureListener) {
        return chooseDialog(context, context.getString(messageId), sureText, sureListener);
    }

    private static MessageDialog create(Context context, String title, String message, String btn1Text,
                                        View.OnClickListener btn1Listener) {
        // Built on the Activity found behind the context, so a wrapped context still leads to its
        // Activity.
        MessageDialog dialog = new MessageDialog(getActivity(context), true);
        // A null title hides the title view, which is how the untitled variants end up with no
        // title.
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setBtn1Text(btn1Text);
        dialog.setBtn1ClickListener(btn1Listener);
        dialog.setBtn2Visible(false);
        return dialog;
    }

    private static Activity getActivity(Context context) {
        // Follows getBaseContext through nested ContextWrappers until an Activity appears. A chain
        // that ends in a context that is not a wrapper, or a null context, returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
