package com.evverio.superiorskyblock.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists of "key:value" lines, the key being everything before the last ':'.
 */
public class ListUtils {

    private static String keyOf(String line) {
        int separator = line.lastIndexOf(':');
        return separator < 0 ? line : line.substring(0, separator);
    }

    public static boolean contains(List<String> list, String key) {
        for (String line : list) {
            if (keyOf(line).equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** The number after the key's line, or def when no line has the key. */
    public static Double get(List<String> list, double def, String key) {
        for (String line : list) {
            if (keyOf(line).equals(key)) {
                return Double.valueOf(line.substring(line.lastIndexOf(':') + 1).trim());
            }
        }
        return def;
    }

    /** Each line formatted with the arguments by StringUtils.formatString. */
    public static List<String> formatList(List<String> list, Object... args) {
        List<String> formatted = new ArrayList<>();
        for (String line : list) {
            formatted.add(StringUtils.formatString(line, args));
        }
        return formatted;
    }
}
