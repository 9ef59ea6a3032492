/*
 * A clickable text link that opens its URL with an ACTION_VIEW intent and is drawn without an
 * underline.
 */
package com.pingan.imui.chat.views.linkify;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文本中的一个链接，点击后用系统浏览器等打开url
 */
public class LinkifySpan extends ClickableSpan
{

    private final String url;

    public LinkifySpan(String url)
    {
        this.url = url;
    }

    @Override
    public void onClick(View widget)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start from the widget's context even when that context is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            widget.getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // When no app can open the URL, the tap does nothing but print the stack trace.
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        // Keeps the link colour set by the superclass and drops only the underline.
        ds.setUnderlineText(false);
    }
}
