/*
 * Rebuilds link text so that each URLSpan in it is replaced, over the same character range, by a
 * TextClickable that carries the span's URL and the imFrom value.
 */
package com.pingan.imui.chat.views.messageitems;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class UriTextView {
	
	public static SpannableStringBuilder setTextViewStyle(CharSequence text, Context context , String imFrom) 
    {    
		// A plain String is not Spannable, so it yields null, just as empty text or a missing
		// context does.
		if(TextUtils.isEmpty(text) || context == null || !(text instanceof Spannable))
    	{
    		return null;
    	}
		int end = text.length();
		Spannable sp = (Spannable) text;
		URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
		SpannableStringBuilder style=new SpannableStringBuilder(text);    
		// Clearing every copied span also drops any non-link styling, leaving only the new
		// clickable spans. These are exclusive at both ends, so text typed at an edge is not
		// linked.
		style.clearSpans();//should clear old spans        
		for(URLSpan url : urls)    
		{    
			TextClickable clickable = new TextClickable(url.getURL(),imFrom);        
			style.setSpan(clickable, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
		}
		return style;    
	}
	
	private static class TextClickable extends ClickableSpan
	{

		private String mUrl = null;
		private String imFrom = null;

		TextClickable(String url, String from)
		{
			mUrl = url;
			imFrom = from; 
		}

		@Override
		public void onClick(View widget)
		{
			Context context = widget.getContext();
			if (context == null || TextUtils.isEmpty(mUrl))
			{
				return;
			}
		}
	}
	
	
}
