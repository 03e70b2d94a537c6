/*
 * Null-safe emptiness check; whitespace-only text such as " " counts as not empty.
 */
package com.hihonor.mcs.fitness.wear.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
