/*
 * A Dialog with a fixed layout of a title, a message and three buttons. The constructor looks up
 * the views once and wires buttons 1 and 2 to dismiss the dialog first and then call a listener
 * held in a field. Because the listener is read at click time, it can be replaced at any point
 * before a click. The setters only update the matching view or field, and DialogFactory combines
 * them to build its variants.
 */
package com.pingan.imui.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 提示框：标题、内容和至多三个按钮，点击任一按钮先关闭对话框，再回调该按钮的监听
 */
public class MessageDialog extends Dialog {

    /**
     * Looked up once in the constructor; setContentView must run before the lookups, or
     * findViewById finds nothing.
     */
    private TextView mTitleView;
    private TextView mMessageView;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private View.OnClickListener mBtn1Listener;
    private View.OnClickListener mBtn2Listener;

    /**
     * @param cancelable 能否用返回键或点击外部关闭
     */
    public MessageDialog(Activity activity, boolean cancelable) {
        super(activity, R.style.dialog);
        setContentView(R.layout.imui_dialog_message);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        mTitleView = (TextView) findViewById(R.id.imui_dialog_title);
        mMessageView = (TextView) findViewById(R.id.imui_dialog_message);
        mBtn1 = (Button) findViewById(R.id.imui_dialog_btn1);
        mBtn2 = (Button) findViewById(R.id.imui_dialog_btn2);
        mBtn3 = (Button) findViewById(R.id.imui_dialog_btn3);
        // Button 3 starts hidden, and setBtn3Visible is the only way to show it.
        mBtn3.setVisibility(View.GONE);
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the listener runs, for
                // example when the listener opens another dialog.
                dismiss();
                // With no listener, the button only closes the dialog.
                if (mBtn1Listener != null) {
                    mBtn1Listener.onClick(v);
                }
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mBtn2Listener != null) {
                    mBtn2Listener.onClick(v);
                }
            }
        });
    }

    /**
     * 标题显示在对话框内容区的顶部，空标题不显示
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Both null and empty titles hide the view, so setTitle("") also removes the title's
        // space. super is not called, so the window's own title stays unset.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    public void setBtn1Visible(boolean visible) {
        mBtn1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn2Visible(boolean visible) {
        mBtn2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn3Visible(boolean visible) {
        mBtn3.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtn1Text(int resId) {
        mBtn1.setText(resId);
    }

    public void setBtn1Text(String text) {
        mBtn1.setText(text);
    }

    public void setBtn2Text(int resId) {
        mBtn2.setText(resId);
    }

    public void setBtn2Text(String text) {
        mBtn2.setText(text);
    }

    public void setBtn1ClickListener(View.OnClickListener listener) {
        // Stored rather than set on the button; the handler installed in the constructor reads it
        // when the button is clicked.
        mBtn1Listener = listener;
    }

    public void setBtn2ClickListener(View.OnClickListener listener) {
        mBtn2Listener = listener;
    }
}
