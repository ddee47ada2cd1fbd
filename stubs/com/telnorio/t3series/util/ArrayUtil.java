// Stand-in for the maker's utility library (not part of this product).
package com.telnorio.t3series.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static boolean contains(Object[] array, Object value) {
        return array != null && Arrays.asList(array).stream().anyMatch(item -> Objects.equals(item, value));
    }

    public static String join(Object[] array, String delimiter) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; array != null && i < array.length; i++) {
            joined.append(i == 0 ? "" : delimiter).append(array[i]);
        }
        return joined.toString();
    }

    public static List<List<Object>> asListOfList(List<Object[]> rows) {
        List<List<Object>> lists = new ArrayList<>();
        for (Object[] row : rows) {
            lists.add(new ArrayList<>(Arrays.asList(row)));
        }
        return lists;
    }
}
