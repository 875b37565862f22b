// Stand-in for the effect engine's zip helper (com.lemon.faceu.openglfilter): reads and extracts a
// zip with java.util.zip.
package com.lemon.faceu.openglfilter.gpuimage.unzip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists and extracts the entries of a zip stream.
 */
public class ZipHelper {

    /** One entry of a zip: its path inside the zip and whether it is a directory. */
    public static class Entry {
        public final String name;
        public final boolean directory;

        Entry(String name, boolean directory) {
            this.name = name;
            this.directory = directory;
        }
    }

    /**
     * The entries grouped by their top-level folder (or file) name, or null when the stream holds
     * no zip entry.
     */
    public static Map<String, ArrayList<Entry>> readEntries(InputStream in) throws IOException {
        Map<String, ArrayList<Entry>> result = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            String top = entry.getName().split("/")[0];
            if (!result.containsKey(top)) {
                result.put(top, new ArrayList<Entry>());
            }
            result.get(top).add(new Entry(entry.getName(), entry.isDirectory()));
        }
        return result.isEmpty() ? null : result;
    }

    /** Extracts the listed entries of the zip stream into dir. */
    public static void unzip(InputStream in, File dir, Map<String, ArrayList<Entry>> structure) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zip.getNextEntry()) != null) {
            if (!structure.containsKey(entry.getName().split("/")[0])) {
                continue;
            }
            File target = new File(dir, entry.getName());
            if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                throw new IOException("zip entry outside the target: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = zip.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
