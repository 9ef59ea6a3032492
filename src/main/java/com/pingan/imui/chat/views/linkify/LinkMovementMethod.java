/*
 * Handles touches on LinkifySpan links in a TextView's Spannable text. On DOWN over a link it
 * tints the link with a translucent background span and selects its text. On UP over a link it
 * clears that and, unless a long press was reported through setPerformedLongPress, calls the
 * span's onClick. CANCEL, or a DOWN or UP that misses every link, clears the tint and reports the
 * event as unhandled. MOVE and other actions pass through untouched, and the pressedSpan field
 * carries the tint from DOWN to UP.
 */
package com.pingan.imui.chat.views.linkify;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 链接的触摸处理：按下时给链接加背景色，抬起时（不是长按）打开链接
 */
public class LinkMovementMethod
{

    private static final int PRESSED_COLOR = Color.parseColor("#33000000");

    /** 本次手势已经触发了长按，抬起时不再打开链接 */
    private boolean performedLongPress = false;

    private BackgroundColorSpan pressedSpan;

    /**
     * This class never clears the flag; the caller must set it back to false before the next
     * gesture, or later taps will not open links.
     */
    public void setPerformedLongPress(boolean performedLongPress)
    {
        this.performedLongPress = performedLongPress;
    }

    /**
     * 处理了事件（触摸在链接上）时返回true
     */
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL)
        {
            clearStyle(buffer);
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP)
        {
            return false;
        }
        LinkifySpan span = findSpan(widget, buffer, event);
        if (span == null)
        {
            clearStyle(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN)
        {
            // Clears any tint left by an earlier gesture first, since only one pressedSpan is
            // tracked.
            clearStyle(buffer);
            pressedSpan = new BackgroundColorSpan(PRESSED_COLOR);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at the link's edges out of the tint.
            buffer.setSpan(pressedSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        }
        else
        {
            clearStyle(buffer);
            if (!performedLongPress)
            {
                span.onClick(widget);
            }
        }
        return true;
    }

    /**
     * 去掉按下时加的背景色和选择
     */
    public void clearStyle(Spannable buffer)
    {
        if (pressedSpan != null)
        {
            buffer.removeSpan(pressedSpan);
            pressedSpan = null;
        }
        Selection.removeSelection(buffer);
    }

    private LinkifySpan findSpan(TextView widget, Spannable buffer, MotionEvent event)
    {
        Layout layout = widget.getLayout();
        if (layout == null)
        {
            return null;
        }
        // Turns view coordinates into layout coordinates by removing padding and adding scroll,
        // then maps them to a character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans that cover that offset; where links overlap, the
        // first one returned wins.
        LinkifySpan[] spans = buffer.getSpans(off, off, LinkifySpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
