package com.drarerix.maker.common.helper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Where saved pictures and videos go, how their files are named, and telling the gallery about
 * them.
 */
public class CacheFileUtils {

    /** PreferenceStore key of the save folder chosen in the gallery settings. */
    private static final int KEY_SAVE_PATH = 20143;

    /** The effect id that means "no effect". */
    private static final long NO_EFFECT = -413L;

    private static final String SAVE_FAILED = "保存失败";
    private static final String SAVED = "已保存到相册";

    private static long lastNameTime;

    private static Context context() {
        return AppConfig.getInstance().getContext();
    }

    /** The system camera folder, DCIM/Camera. */
    public static String getCameraDir() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return new File(dcim, "Camera").getAbsolutePath();
    }

    /** The folder chosen in the gallery settings, or the camera folder. */
    public static String getSavePath(boolean isVideo) {
        return PreferenceStore.getInstance().getString(KEY_SAVE_PATH, getCameraDir());
    }

    public static String getSaveDir(boolean isVideo) {
        return getSavePath(isVideo);
    }

    public static String getPictureDir(boolean isVideo) {
        return getSavePath(isVideo);
    }

    public static String getGalleryDir(boolean isVideo) {
        return getSavePath(isVideo);
    }

    public static String getCacheDir(boolean isVideo) {
        return getSavePath(isVideo);
    }

    /** The folder of the copies made for a share, in the app's cache. */
    public static String getShareDir(boolean isVideo) {
        return new File(getCacheDirPath(), "share").getAbsolutePath();
    }

    public static String getDirectory(boolean isVideo) {
        return getSavePath(isVideo);
    }

    /** The app's private cache folder. */
    public static String getCacheDirPath() {
        return context().getCacheDir().getAbsolutePath();
    }

    /** The tip shown after a save: a failure when the save folder cannot be made. */
    public static String getSaveTips(boolean isVideo) {
        File dir = new File(getSavePath(isVideo));
        return dir.isDirectory() || dir.mkdirs() ? SAVED : SAVE_FAILED;
    }

    public static String getSaveTip(boolean isVideo) {
        return getSaveTips(isVideo);
    }

    /**
     * A name from the current time, unique within the process, e.g. faceu_20240131_154502_123: the
     * gallery's name filter (GalleryModule) lists the app's own pictures and videos by that prefix.
     */
    public static synchronized String generateFileName() {
        long now = System.currentTimeMillis();
        if (now <= lastNameTime) {
            now = lastNameTime + 1;
        }
        lastNameTime = now;
        return "faceu_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
    }

    public static String getTimeFileName() {
        return generateFileName();
    }

    /** A time name, followed by the effect id when an effect is applied. */
    public static String getFileName(long effectId) {
        String name = generateFileName();
        return effectId == NO_EFFECT ? name : name + "_" + effectId;
    }

    public static String buildFileName(long effectId) {
        return getFileName(effectId);
    }

    public static String generateGifName(long effectId) {
        return getFileName(effectId);
    }

    /** A new file with a time name and the given extension in dir; the folder is made. */
    public static File createFile(String dir, String extension) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, generateFileName() + extension);
    }

    public static File createTempFile(String dir, String extension) {
        return createFile(dir, extension);
    }

    /**
     * Writes an ffmpeg concat list ("file 'path'" per line) into dir and returns its path, or
     * null when it cannot be written.
     */
    public static String writeConcatList(String dir, List<String> paths) {
        File list = createFile(dir, ".txt");
        try (Writer writer = new FileWriter(list)) {
            for (String path : paths) {
                writer.write("file '" + path.replace("'", "'\\''") + "'\n");
            }
        } catch (IOException e) {
            return null;
        }
        return list.getAbsolutePath();
    }

    /** Tells the media scanner about a new file, so the gallery shows it. */
    public static void scanFile(String path) {
        MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
    }

    public static void scanMedia(String path) {
        scanFile(path);
    }

    public static void notifyMediaScan(String path) {
        scanFile(path);
    }

    public static void notifyGallery(String path) {
        scanFile(path);
    }
}
