// Stand-in for the maker's utility library (not part of this product).
package com.telnorio.t3series.util;

public final class NumberUtil {
    private NumberUtil() {
    }

    public static boolean isNumberString(String text) {
        return text != null && text.trim().matches("[-+]?\\d+(\\.\\d+)?");
    }

    public static int toInteger(String text) {
        return (int) Double.parseDouble(text.trim());
    }
}
