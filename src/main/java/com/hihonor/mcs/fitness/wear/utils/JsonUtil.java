/*
 * Wraps fastjson's JSON class to turn text into an object or a list of a given class, and objects
 * back into text. Null or empty input and a parse failure both return null, so a caller cannot
 * tell them apart. toJson catches nothing of its own.
 */
package com.hihonor.mcs.fitness.wear.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON through fastjson. Text that cannot be parsed gives null, as callers check.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    /**
     * Only RuntimeException is caught, which covers fastjson's JSONException.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "fromJson error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Gives exactly the result of fromJsonArray, to which it delegates.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJsonArray(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "fromJsonArray error: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
