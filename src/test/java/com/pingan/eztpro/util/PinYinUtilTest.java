/*
 * Checks PinYinUtil: Chinese becomes toneless upper-case pinyin, or its upper-case initials.
 * Letters and digits pass through, upper-cased only by the initials method.
 */
package com.pingan.eztpro.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class PinYinUtilTest {

    @Test
    public void chineseBecomesUpperCasePinyinWithoutTones() {
        assertEquals("ZHANGSAN", PinYinUtil.hanziToPinyin("张三"));
        assertEquals("ZS", PinYinUtil.hanziToPinyinFirst("张三"));
    }

    @Test
    public void otherCharactersStayAndInitialsAreUpperCased() {
        assertEquals("a1", PinYinUtil.hanziToPinyin("a1"));
        assertEquals("A1", PinYinUtil.hanziToPinyinFirst("a1"));
    }
}
