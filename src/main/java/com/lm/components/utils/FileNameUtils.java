package com.lm.components.utils;

/**
 * File name helpers.
 */
public class FileNameUtils {

    /**
     * The last path segment of a path or URL, without its query or fragment.
     */
    public static String toFileName(String path) {
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }
}
