// Stand-in for the maker's utility library (not part of this product).
package com.telnorio.t3series.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtil {
    private StringUtil() {
    }

    /** Splits on the literal delimiter and trims each part; empty parts are dropped. */
    public static String[] split2Array(String text, String delimiter) {
        List<String> parts = new ArrayList<>();
        int from = 0;
        while (from <= text.length()) {
            int to = text.indexOf(delimiter, from);
            if (to < 0) {
                to = text.length();
            }
            String part = text.substring(from, to).trim();
            if (!part.isEmpty()) {
                parts.add(part);
            }
            from = to + delimiter.length();
        }
        return parts.toArray(new String[0]);
    }
}
