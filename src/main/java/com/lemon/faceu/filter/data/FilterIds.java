/*
 * Maps a face reshape type number to its report id string. Two types have fixed names and any
 * other becomes "reshape_" plus the number, so 7 gives "reshape_7".
 */
package com.lemon.faceu.filter.data;

/**
 * The report ids of the face reshape types.
 */
public final class FilterIds {
    private FilterIds() {
    }

    public static String getFilterId(int filterType) {
        switch (filterType) {
            case 10001:
                return "face_style";
            case 10002:
                return "smooth";
            default:
                return "reshape_" + filterType;
        }
    }
}
