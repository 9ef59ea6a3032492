/*
 * Walks a string code point by code point and reports whether any code point falls in the ranges
 * treated as emoji.
 */
package com.pingan.imui.views;

import android.content.Context;

/**
 * 表情符号的识别
 */
public class EmojiParser {

    /**
     * 文字里是否含有emoji表情（补充平面字符、杂项符号与装饰符号、变体选择符）
     */
    public static boolean isEmojiFace(Context context, String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp > 0xFFFF
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || (cp >= 0xFE00 && cp <= 0xFE0F)) {
                return true;
            }
            // charCount is 2 for a supplementary code point, so a surrogate pair is stepped over
            // as one character instead of being read twice.
            i += Character.charCount(cp);
        }
        return false;
    }
}
