// Stand-in for the vendor SDK's string helpers (com.lib.sdk.bean); see README "Stand-ins".
package com.lib.sdk.bean;

public class StringUtils {
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isStringNULL(String s) {
        return s == null || s.length() == 0;
    }
}
