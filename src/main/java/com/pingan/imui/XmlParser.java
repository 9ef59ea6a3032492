/*
 * Looks up a popup menu's button labels by id in a bundled XML resource, stepping through
 * pull-parser events until the first matching element.
 */
package com.pingan.imui;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.eztpro.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取本地配置xml
 */
public class XmlParser {

    /**
     * 按id取底部弹出菜单的按钮文字（res/xml/imui_pupwindow.xml），按钮之间用“/”分隔，没有时为null
     */
    public static String getPupWindow(Context context, String pupId) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.imui_pupwindow);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The first pup element whose id attribute equals pupId wins; a null pupId never
                // matches.
                if (event == XmlPullParser.START_TAG && "pup".equals(parser.getName())
                        && pupId != null && pupId.equals(parser.getAttributeValue(null, "id"))) {
                    return parser.getAttributeValue(null, "value");
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // Parse errors are only printed, and the method then returns null, the same as when
            // nothing matches.
            e.printStackTrace();
        } finally {
            // Closing in finally also releases the parser on the early return.
            parser.close();
        }
        return null;
    }
}
