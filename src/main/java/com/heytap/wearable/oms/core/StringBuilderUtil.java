/*
 * Starts a StringBuilder already holding the given text for further appends.
 */
package com.heytap.wearable.oms.core;

public class StringBuilderUtil {

    public static StringBuilder createBuilder(String first) {
        return new StringBuilder().append(first);
    }

}
