// Stand-in for the cling DLNA library's Utils: only the null check.
package com.nesp.android.cling.util;

public class Utils {
    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
