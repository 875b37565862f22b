package com.lemon.faceu.contants;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the app's ids and version, the directories under the app's own storage
 * (set by init), and a few values shared between screens.
 */
public final class Constants {
    public static final int APP_ID = 1373;
    public static final int AID = 1373;
    public static final String APP_NAME = "faceu_oversea";
    public static final String CHANNEL = "google_play";
    public static final int VERSION_CODE = 5141;
    public static final int APP_VERSION_CODE = 5141;
    public static final String appVersion = "5.1.4";
    /** Effects are unpacked into app-private storage rather than under BASE_DIR. */
    public static final boolean USE_PRIVATE_STORAGE = true;

    /** Root of the app's files (the internal files directory). */
    public static String ROOT_DIR;
    public static String BASE_DIR;
    public static String TEMP_DIR;
    public static String TEMP_PATH;
    public static String COMPOSE_TEMP_DIR;
    public static String CACHE_DIR;
    public static String IMAGE_CACHE_DIR;
    public static String IMAGE_DIR;
    public static String VIDEO_DIR;
    public static String AUDIO_DIR;
    public static String MUSIC_DIR;
    public static String CRASH_DIR;
    public static String LOG_DIR;
    public static String STICKER_DIR;
    public static String MODEL_DIR;
    public static String FILTER_DIR;
    public static String FONT_DIR;
    public static String EFFECT_DIR;
    public static String RESOURCE_DIR;
    public static String DOWNLOAD_DIR;
    public static String UPGRADE_DIR;
    public static String CONFIG_DIR;
    public static String DRAFT_DIR;
    public static String SHARE_DIR;
    public static String SHARE_IMAGE_DIR;
    public static String SHARE_BITMAP_DIR;
    public static String THUMB_DIR;
    public static String THUMBNAIL_DIR;
    /** Where the editors save finished pictures, videos and GIFs. */
    public static String FILE_DIRECTORY;
    public static String concatListDir;
    /** Cache that is cleared on every start; it is moved to the trash directory and deleted. */
    public static String volatileCacheDir;
    public static String volatileCacheTrashDir;
    /** Gallery save paths offered in the settings: the DCIM folder and the app's own folder. */
    public static String bCD;
    public static String bCF;

    /** Where the current effect was opened from (deep link entry), for reports. */
    public static String effectEntry;
    public static String effectSource;
    public static String stickerSource;
    public static String stickerBagSource;

    private Constants() {
    }

    /**
     * Sets every directory under the given context's storage; the gallery paths go under its
     * external files directory, or under ROOT_DIR while that is unavailable.
     */
    public static void init(Context context) {
        ROOT_DIR = context.getFilesDir().getAbsolutePath();
        BASE_DIR = ROOT_DIR;
        TEMP_DIR = ROOT_DIR + "/temp";
        TEMP_PATH = TEMP_DIR;
        COMPOSE_TEMP_DIR = TEMP_DIR + "/compose";
        CACHE_DIR = ROOT_DIR + "/cache";
        IMAGE_CACHE_DIR = CACHE_DIR + "/image";
        IMAGE_DIR = ROOT_DIR + "/image";
        VIDEO_DIR = ROOT_DIR + "/video";
        AUDIO_DIR = ROOT_DIR + "/audio";
        MUSIC_DIR = ROOT_DIR + "/music";
        CRASH_DIR = ROOT_DIR + "/crash";
        LOG_DIR = ROOT_DIR + File.separator + "logs";
        STICKER_DIR = ROOT_DIR + "/sticker";
        MODEL_DIR = ROOT_DIR + "/model";
        FILTER_DIR = ROOT_DIR + "/filter";
        FONT_DIR = ROOT_DIR + "/font";
        EFFECT_DIR = ROOT_DIR + "/effect";
        RESOURCE_DIR = ROOT_DIR + "/resource";
        DOWNLOAD_DIR = ROOT_DIR + "/download";
        UPGRADE_DIR = DOWNLOAD_DIR + "/upgrade";
        CONFIG_DIR = ROOT_DIR + "/config";
        DRAFT_DIR = ROOT_DIR + "/draft";
        SHARE_DIR = ROOT_DIR + "/share";
        SHARE_IMAGE_DIR = SHARE_DIR + "/image";
        SHARE_BITMAP_DIR = SHARE_DIR + "/bitmap";
        THUMB_DIR = ROOT_DIR + "/thumb";
        THUMBNAIL_DIR = THUMB_DIR;
        FILE_DIRECTORY = ROOT_DIR + "/decorate";
        concatListDir = TEMP_DIR + "/concat";
        volatileCacheDir = CACHE_DIR + "/volatile";
        volatileCacheTrashDir = CACHE_DIR + "/volatile_trash";
        File dcimDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        bCD = (dcimDir != null ? dcimDir : new File(ROOT_DIR, Environment.DIRECTORY_DCIM)).getAbsolutePath();
        bCF = bCD + "/NorsaTo";
    }

    /**
     * The body adjust items, by index: whole, head, leg, thin leg, waist, chest, hip, arm, shoulder.
     */
    public static int[] getBodyCategories() {
        return new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
    }
}
