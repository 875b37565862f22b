package com.lm.components.utils;

import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * EXIF orientation of pictures, plus the small directory, text, number, date, process and PCM
 * helpers that the app calls through this class.
 */
public class ExifUtils {

    // ----- EXIF orientation

    /**
     * Rotation in degrees (0, 90, 180 or 270) recorded in the picture's EXIF orientation; 0 when
     * there is none or the file cannot be read.
     */
    public static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the rotation in degrees into the picture's EXIF orientation. Errors are ignored.
     */
    public static void setOrientation(String path, int degree) {
        int orientation;
        switch ((degree % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (IOException ignored) {
        }
    }

    /**
     * Degrees for an orientation given in quarter turns (0 to 3).
     */
    public static int getDegree(int orientation) {
        return ((orientation % 4 + 4) % 4) * 90;
    }

    // ----- directories

    /**
     * Creates the directory and its parents when missing.
     */
    public static void mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Creates the directory; with {@code withParents} false only its last level is made.
     */
    public static void createDirectory(String path, boolean withParents) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (withParents) {
                dir.mkdirs();
            } else {
                dir.mkdir();
            }
        }
    }

    // ----- text

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Keeps only letters, digits, '_' and '-', so the name can be part of a path; null gives "".
     */
    public static String sanitizeName(String name) {
        return name == null ? "" : name.replaceAll("[^\\p{L}\\p{N}_-]", "");
    }

    // ----- numbers (unparsable text gives the fallback, 0 unless given)

    public static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    /**
     * {@code count} distinct indices below {@code size} in random order (fewer when size is
     * smaller).
     */
    public static int[] randomIndices(int count, int size) {
        List<Integer> all = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        int n = Math.max(0, Math.min(count, size));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = all.get(i);
        }
        return out;
    }

    // ----- dates

    /**
     * Whether the time in milliseconds falls on today's calendar date.
     */
    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    // ----- processes

    public static boolean isCurrentProcess(Context context, String processName) {
        return ProcessUtils.isProcess(context, processName);
    }

    // ----- 16-bit little-endian PCM

    public static short[] bytesToShorts(byte[] bytes) {
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    public static byte[] shortsToBytes(short[] shorts) {
        ByteBuffer buffer = ByteBuffer.allocate(shorts.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(shorts);
        return buffer.array();
    }
}
