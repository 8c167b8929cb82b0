/*
 * Static string helpers used across the SDK: emptiness checks, array-to-list conversion, joining,
 * MD5 hex hashing, parsing of url lists and extraction of a url's file name.
 */
package com.belnelia.net;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static List<String> toList(String[] array) {
        // Copied into an ArrayList so the result can grow; a null array throws
        // NullPointerException.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items, so ["a","b"] with "," gives "a,b" and an empty
        // list gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * MD5 of the string as lower-case hex; empty on failure.
     */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte non-negative so %02x prints exactly two
                // digits, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Url lists come from the ad response as JSON array text ("[\"u1\",\"u2\"]"); anything else is
     * one url. Null for an empty string.
     */
    public static String[] split(String s) {
        if (isEmpty(s)) {
            return null;
        }
        // Trimming first lets text with leading spaces before "[" still be parsed as an array.
        String trimmed = s.trim();
        if (trimmed.startsWith("[")) {
            try {
                JSONArray array = new JSONArray(trimmed);
                String[] result = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    // Each element is taken as text through optString, so non-string elements are
                    // converted rather than rejected.
                    result[i] = array.optString(i);
                }
                return result;
            } catch (Exception e) {
                // not an array after all
            }
        }
        // Reached for text without a leading bracket and for bracketed text that fails to parse,
        // so "[broken" comes back as a single element.
        return new String[]{trimmed};
    }

    /**
     * The last path segment of a url, without its query.
     */
    public static String getFileName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
