/*
 * Turns the current user's saved font-size choice into a pixel size from the app's dimension
 * resources. The choice is a string stored in a per-user preferences file named "text_size_" plus
 * the username, under the key "textsize". When nothing is saved, it defaults to the mid size.
 */
package com.pingan.imui.utils;

import android.content.Context;
import android.content.res.Resources;

import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.eztpro.R;
import com.pingan.paimkit.common.userdata.PMDataManager;

/**
 * 字体大小util
 */
public class TextSizeUtil {
    public static final String TEXTSIZE_SMALL = "textsize_small";
    public static final String TEXTSIZE_MID = "textsize_mid";
    public static final String TEXTSIZE_BIG = "textsize_big";
    public static final String TEXTSIZE_BIGER = "textsize_biger";
    public static final String TEXTSIZE_SUPER = "textsize_super";

    public static float getTextSize(Context context) {
        float textsize;
        Resources resources = context.getResources();
        // Reads through SharedPreferencesUtil rather than SpfUtil, so the setting lives in a
        // separate file for each user. For example, user "alice" reads from "text_size_alice".
        String textSize = (String) SharedPreferencesUtil.getValue(context, "text_size_" + PMDataManager.getInstance().getUsername(), "textsize", TEXTSIZE_MID);
        if (TEXTSIZE_SMALL.equals(textSize)) {
            // getDimension returns pixels already scaled for the screen density.
            textsize = resources.getDimension(R.dimen.new_textsize_small);
        } else if (TEXTSIZE_MID.equals(textSize)) {
            textsize = resources.getDimension(R.dimen.new_textsize_mid);
        } else if (TEXTSIZE_BIG.equals(textSize)) {
            textsize = resources.getDimension(R.dimen.new_textsize_big);
        } else if (TEXTSIZE_BIGER.equals(textSize)) {
            textsize = resources.getDimension(R.dimen.new_textsize_biger);
        } else {
            // Any value not matched above, including TEXTSIZE_SUPER or an unrecognized string,
            // falls through to the super size.
            textsize = resources.getDimension(R.dimen.new_textsize_super);
        }
        return textsize;
    }
}
