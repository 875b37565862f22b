package com.drarerix.maker.common.room.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe values and lists for Room entities and query results: a null column reads as 0,
 * false, "" or an empty list.
 */
public class RoomListUtils {

    /** Gives the id of an item, so that items can be matched to a list of ids. */
    public interface IdBinder<T> {
        Long idOf(T item);
    }

    public static Long safeLong(Long value) {
        return value == null ? 0L : value;
    }

    public static Integer safeInteger(Integer value) {
        return value == null ? 0 : value;
    }

    public static Boolean safeBoolean(Boolean value) {
        return value != null && value;
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    public static <T> List<T> safeList(List<T> value) {
        return value == null ? new ArrayList<T>() : value;
    }

    /** A new list with the items of list; empty for null. */
    public static <T> List<T> convert(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    /** Sorts items in place into the order of ids; items whose id is not in ids go last. */
    public static <T> void bindIds(List<T> items, final List<Long> ids, final IdBinder<T> binder) {
        Collections.sort(items, (a, b) -> Integer.compare(rank(ids, binder.idOf(a)), rank(ids, binder.idOf(b))));
    }

    private static int rank(List<Long> ids, Long id) {
        int index = ids.indexOf(id);
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
