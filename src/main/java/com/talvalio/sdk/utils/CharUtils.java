package com.talvalio.sdk.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Map and parameter-string helpers for the SDK's requests.
 */
public class CharUtils {

    /**
     * Copies key from one map to the other when it is present.
     */
    public static void safelyPut(Map<String, Object> from, String key, Map<String, Object> outPut) {
        // A key mapped to null is copied as null. An absent key leaves outPut unchanged.
        if (from.containsKey(key)) {
            outPut.put(key, from.get(key));
        }
    }

    /**
     * "k=v&k2=v2" with the keys in sorted order; the text to sign.
     */
    public static String getSortString(Map<String, ?> map) {
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {c=x, a=1, b=2} gives "a=1&b=2&c=x". A
        // null value is written as "null", and an empty map gives "".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }
}
