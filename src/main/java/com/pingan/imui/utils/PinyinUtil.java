/*
 * Converts Chinese text to pinyin with one shared lowercase, toneless output format that the
 * static block sets up once. change2Pinyin upper-cases the result for A–Z indexing.
 */
package com.pingan.imui.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于按拼音排序和索引
 */
public class PinyinUtil {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 每个汉字取第一个读音连在一起，非汉字原样保留，例如“北京a1”得到“beijinga1”
     */
    public static String getPingYin(String src) {
        StringBuilder sb = new StringBuilder();
        // src must not be null here; change2Pinyin maps null to an empty string.
        for (char c : src.toCharArray()) {
            String[] pinyins = null;
            // Only characters in the common CJK range U+4E00–U+9FA5 are looked up; all others are
            // copied as they are.
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            }
            if (pinyins != null && pinyins.length > 0) {
                // For characters with several readings, only the first one returned is used.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 同getPingYin但为大写（联系人索引按大写字母A-Z查找），null得到空串
     */
    public static String change2Pinyin(String src) {
        return src == null ? "" : getPingYin(src).toUpperCase();
    }
}
