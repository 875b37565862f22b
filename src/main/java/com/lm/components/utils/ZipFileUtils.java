package com.lm.components.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip archive helpers: the MD5 of an archive and the file lists inside and outside it.
 */
public class ZipFileUtils {

    public static String getMd5(String zipFilePath) {
        return FileUtils.getFileMd5(zipFilePath);
    }

    /**
     * Names of the file entries (not directories) in the archive; empty when it cannot be read.
     */
    public static List<String> listZipEntries(String zipFilePath) {
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory()) {
                    names.add(entry.getName());
                }
            }
        } catch (IOException e) {
            names.clear();
        }
        return names;
    }

    /**
     * Paths of all files under the directory, relative to it with '/' separators, as zip entries
     * name them.
     */
    public static List<String> listFiles(String dirPath) {
        List<String> names = new ArrayList<>();
        collect(new File(dirPath), "", names);
        return names;
    }

    private static void collect(File dir, String prefix, List<String> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, prefix + child.getName() + "/", out);
            } else {
                out.add(prefix + child.getName());
            }
        }
    }
}
