/*
 * Null-or-empty checks for strings and collections; a string of only spaces still counts as valid.
 */
package com.jalterix.share.utils;

import java.util.Collection;

public class TextUtil {

    /**
     * 字符串不为null且不为空
     */
    public static boolean isValidate(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * 集合不为null且有数据
     */
    public static boolean isValidate(Collection<?> list) {
        return list != null && list.size() > 0;
    }
}
