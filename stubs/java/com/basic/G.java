// Stand-in for the vendor SDK's byte helpers (com.basic); see README "Stand-ins".
package com.basic;

import java.nio.charset.StandardCharsets;

public class G {
    /** A C string: the bytes up to the first NUL. */
    public static String ToString(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }
}
