/*
 * A TextView that routes touches and long presses on its link text to a LinkMovementMethod set on
 * it, instead of to the framework's movement method, and can re-center itself after layout based
 * on its line count. Both constructors turn off the built-in auto-linking and movement method,
 * then post the gravity check. onTouchEvent and performLongClick go through the custom method only
 * when one is set and the text is Spannable; otherwise plain TextView behaviour applies.
 */
package com.pingan.imui.chat.views.linkify;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 方便将URL转换成链接
 * 
 */
public class LinkifyTextView extends TextView
{
    
    /**
     * 动态居中显示
     */
    private boolean dynamicGravity;

    private LinkMovementMethod newMovementMethod;

    public LinkifyTextView(Context context)
    {
        super(context);
        initLinkMask();
        post();
    }

    public LinkifyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        String nameSpace = "http://schemas.android.com/apk/res/com.pingan.wetalk";
        // Reads the boolean from the app's own attribute namespace, and an absent attribute
        // defaults to true. The one-argument constructor never reads it, so there the field stays
        // false and no re-centering happens.
        dynamicGravity = attrs
                .getAttributeBooleanValue(nameSpace, "dynamicGravity", true);
        initLinkMask();
        post();
    }

    private void initLinkMask()
    {
        // Any autoLink mask from XML is handed to setNewAutoLinkMask and TextView's own mask is
        // zeroed, so the framework does not linkify the text. Clearing the movement method keeps
        // the default link handling from taking touches meant for the custom one.
        int mask = getAutoLinkMask();
        if (mask != 0)
        {
            setNewAutoLinkMask(mask);
            setAutoLinkMask(0);
        }
        setMovementMethod(null);
        setLinksClickable(true);
        setClickable(true);
        setLongClickable(true);
        setLineSpacing(1.1f, 1.1f);
    }

    public void setNewAutoLinkMask(int mask)
    {
    }

    public void setNewMovementMethod(LinkMovementMethod movementMethod)
    {
        newMovementMethod = movementMethod;
    }

    public LinkMovementMethod getNewMovementMethod()
    {
        return newMovementMethod;
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(text, type);
    }

    @Override
    public boolean performLongClick()
    {
        if (getNewMovementMethod() != null && getText() != null
                && getText() instanceof Spannable)
        {
            getNewMovementMethod().setPerformedLongPress(true);
            getNewMovementMethod().clearStyle((Spannable) getText());
        }
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (getNewMovementMethod() != null && getText() != null
                && getText() instanceof Spannable)
        {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN)
            {
                // Each new gesture starts with the long-press flag cleared, so a long press from
                // an earlier gesture does not change how this one is handled.
                getNewMovementMethod().setPerformedLongPress(false);
            }
            if (getNewMovementMethod()
                    .onTouchEvent(this, (Spannable) getText(), event))
            {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
    
    private void post()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                // The check runs from the message queue, by which time layout normally exists.
                // With no layout, getLineCount returns 0 and gravity is left alone. It runs once
                // per construction, not again after later setText calls.
                if (dynamicGravity)
                {
                    int lineCount = getLineCount();
                    if (lineCount == 1)
                    {
                        setGravity(Gravity.CENTER);
                    }
                    else if (lineCount > 1)
                    {
                        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
            }
        });
    }

}
