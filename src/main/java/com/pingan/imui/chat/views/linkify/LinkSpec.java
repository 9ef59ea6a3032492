package com.pingan.imui.chat.views.linkify;

/**
 * A mutable object to hold specifications for links that will assemble and
 * offsets.
 * 
 */
public class LinkSpec
{
    /**
     * Plain holder; start and end are text offsets that nothing here checks.
     */
    public String url;
    public int start;
    public int end;

    public LinkifySpan span;

}
