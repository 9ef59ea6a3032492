package com.pingan.iobs.utils;

public final class StringUtils {

    /**
     * Joins the items with the separator between them; an empty array gives "".
     */
    public static String join(String[] array, String sep) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(sep);
            }
            buf.append(array[i]);
        }
        return buf.toString();
    }

}
