package com.lm.components.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: copy, move, delete, read, sizes, free space, asset unzipping and MD5.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Copies the file, creating the target's parent directories. False on any error.
     */
    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            return writeStream(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies an asset to the given path. False on any error.
     */
    public static boolean copyFileFromAssets(Context context, String assetPath, String destPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return writeStream(in, new File(destPath));
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unzips the asset {@code name + ".zip"} into the directory.
     */
    public static void unzipAsset(String name, String destDir) {
        Context context = ContextUtils.getContext();
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(name + ".zip"))) {
            File root = new File(destDir);
            String rootPath = root.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    writeStream(zip, out);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("unzip asset failed: " + name, e);
        }
    }

    /**
     * Moves a file or directory by renaming, or by copy and delete when renaming fails.
     */
    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        if (src.renameTo(dst)) {
            return true;
        }
        if (src.isFile() && copyFile(src, dst)) {
            return src.delete();
        }
        return false;
    }

    public static boolean safeDeleteFile(String path) {
        return path != null && safeDeleteFile(new File(path));
    }

    /**
     * Deletes a file or an empty directory; false when nothing was deleted.
     */
    public static boolean safeDeleteFile(File file) {
        return file != null && file.delete();
    }

    /**
     * Deletes a file or a directory with all its content. True when nothing is left.
     */
    public static boolean safeDeleteFileOrDir(String path) {
        if (path == null) {
            return true;
        }
        deleteRecursively(new File(path));
        return !new File(path).exists();
    }

    /**
     * Deletes the directory and everything in it.
     */
    public static void deleteDirectory(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Total size in bytes of the files under the directory.
     */
    public static long getFolderSize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.isFile() ? dir.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * The file name of the path, with its extension.
     */
    public static String getBaseName(String path) {
        return path == null ? null : new File(path).getName();
    }

    /**
     * Whether external storage has more than the given number of megabytes free.
     */
    public static boolean hasEnoughSpace(int thresholdMb) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() > thresholdMb * 1024L * 1024L;
    }

    /**
     * Duration of the video in milliseconds, 0 when it cannot be read.
     */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the stream as UTF-8 and closes it; null when it cannot be read.
     */
    public static String readString(InputStream in) {
        try (InputStream stream = in) {
            return new String(readAll(stream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Lower-case hex MD5 of the file, or an empty string when it cannot be read.
     */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return HashUtils.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean writeStream(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }
}
