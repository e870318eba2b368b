/*
 * Null-or-empty checks for text; isNullOrEmpty just passes a String on to isEmpty.
 */
package com.veldania.souyue.common.utils;

public class ObjectUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }
}
