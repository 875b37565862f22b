/*
 * Holds app-wide configuration backed by the "data" SharedPreferences file. It is created through
 * initialize and read through getInstance, which returns null until then. init compares the
 * version stored under "vr" with "5.1.4" to classify the launch as a fresh install, the same
 * version or an upgrade. It records that state, writes the current version and platform, creates
 * the storage folders and sets the log path. Most other methods are thin getters and setters over
 * the same preferences, and some cache the first non-empty value in a field.
 */
package com.drarerix.maker.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.device.DeviceInfo;
import com.drarerix.maker.common.database.PreferenceStore;

import java.io.File;

public final class AppConfig {
    private boolean upgraded;
    private boolean enabled;
    private Context mContext;
    private boolean pending = false;
    private boolean defaultEnabled = true;
    private boolean autoRefresh = true;
    private String cachedLanguage = "";
    private int platform = -1;
    private String cachedLocation = "";
    private String mAppVersion = null;
    private String sysVersion = null;
    private int userState = -1;
    private boolean tagged = false;
    private String cachedString = "";
    private String lastVersion = "";
    private boolean newUser = false;
    private boolean upgradedFromOld = false;
    private boolean sameVersion = false;
    private SharedPreferences prefs;
    /**
     * Replaced on every initialize call; callers still holding an older instance keep that
     * instance's cached fields.
     */
    private static AppConfig instance;
    private boolean regionFlag = false;

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public boolean isDefaultEnabled() {
        return this.defaultEnabled;
    }

    public void setDefaultEnabled(boolean defaultEnabled) {
        this.defaultEnabled = defaultEnabled;
    }

    public static void initialize(Context context) {
        instance = new AppConfig();
        instance.init(context);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        // The directories and the preference store are set up first; the steps below use both.
        Constants.init(context);
        PreferenceStore.init(context);
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it; all the preference methods of this class go through this object.
        this.prefs = this.mContext.getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
        // init always sets the platform to 0, so getPlatform only reads "pf" on an instance whose
        // init has not run.
        this.platform = 0;
        Editor editor = this.prefs.edit();
        // getSavedVersion still reads the stored "vr" here because mAppVersion stays null until it
        // is set to the current version further down. Moving that assignment above this check
        // would make every launch look like the same version.
        if (this.getSavedVersion() == null || this.getSavedVersion().equals("5.1.4")) {
            this.upgraded = false;
        } else {
            this.lastVersion = this.getSavedVersion();
            this.upgraded = true;
        }

        // Three cases, each written to "is_old". No saved version is a fresh install ("0"), which
        // also records install times and the version code. "5.1.4" is the same version ("2").
        // Anything else, e.g. "5.0.0", is an upgrade ("1"): lastVersion becomes "5.0.0" above and
        // the clear-upgrade flag is raised.
        if (this.getSavedVersion() == null) {
            this.newUser = true;
            editor.putString("is_old", "0");
            editor.putLong("first_install_time", System.currentTimeMillis());
            editor.putLong("new_user_enter_time", System.currentTimeMillis());
            editor.putInt("user_first_install_app_version", Constants.VERSION_CODE);
        } else if (this.getSavedVersion().equals("5.1.4")) {
            this.sameVersion = true;
            editor.putString("is_old", "2");
        } else {
            this.upgradedFromOld = true;
            editor.putString("is_old", "1");
            editor.putBoolean("clear_upgrade_tag", true);
            // getCurrentVersionCode still returns the code stored by the previous launch, because
            // current_version_code is only overwritten after this point; it returns 5141 when none
            // was stored.
            editor.putInt("old_version_code", this.getCurrentVersionCode());
        }

        editor.putInt("current_version_code", 5141);
        this.mAppVersion = "5.1.4";
        this.sysVersion = Build.VERSION.SDK;
        editor.putInt("pf", this.platform);
        editor.putString("vr", this.mAppVersion);
        editor.putString("sysvr", this.sysVersion);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new values for later reads in this process.
        editor.apply();
        this.prepareDirs();
        // Only for a fresh install, and only while int key 37 is empty, is the current version
        // string recorded there.
        if (this.newUser && TextUtils.isEmpty(PreferenceStore.getInstance().getString(37))) {
            PreferenceStore.getInstance().setString(37, "5.1.4");
        }

        if (!TextUtils.isEmpty(this.lastVersion)) {
            PreferenceStore.getInstance().setString("sys_last_version_name", this.lastVersion);
        }

        // On any upgrade, the long under key 3 is reset to 0.
        if (this.upgraded) {
            PreferenceStore.getInstance().setLong(3, 0L);
        }

        this.initLogDir();
    }

    private void initLogDir() {
        // Runs last in init, after Constants.init, so this path under the app's internal files
        // directory replaces any LOG_DIR set earlier.
        Constants.LOG_DIR = this.mContext.getFilesDir().getAbsolutePath() + File.separator + "logs";
    }

    public Context getContext() {
        return this.mContext;
    }

    public String getSavedVersion() {
        // Lazily loads the stored version; after init this returns "5.1.4", because init assigns
        // the field directly.
        if (this.mAppVersion == null) {
            this.mAppVersion = this.prefs.getString("vr", null);
        }

        return this.mAppVersion;
    }

    public String getAppLanguage() {
        // Prefers an explicit "lan_setting" preference, then the device language. The first
        // non-empty result is cached in the field, so this object does not see later changes to
        // the preference.
        if (TextUtils.isEmpty(this.cachedLanguage) && this.prefs.contains("lan_setting")) {
            this.cachedLanguage = this.prefs.getString("lan_setting", "");
        }

        if (TextUtils.isEmpty(this.cachedLanguage)) {
            this.cachedLanguage = DeviceInfo.getAppLanguage();
        }

        return this.cachedLanguage;
    }

    public String getLocation() {
        // Same pattern with "loc", then the device country; an empty result leaves the field
        // empty, so the next call tries again.
        if (TextUtils.isEmpty(this.cachedLocation)) {
            this.cachedLocation = this.prefs.getString("loc", "");
        }

        if (TextUtils.isEmpty(this.cachedLocation)) {
            this.cachedLocation = DeviceInfo.getCountry2();
        }

        return this.cachedLocation;
    }

    public int getPlatform() {
        if (this.platform == -1) {
            this.platform = this.prefs.getInt("pf", -1);
        }

        return this.platform;
    }

    /**
     * Reads "user_state" into the field once. If nothing is stored, the field is 0, the preference
     * is set to 1 and false is returned. The field itself stays 0, so every later call in that
     * process also returns false, while a later process reads 1 and gets true.
     */
    public boolean checkNewUser() {
        boolean newUser = false;
        if (this.userState == -1) {
            this.userState = this.prefs.getInt("user_state", 0);
        }

        if (this.userState == 0) {
            Editor editor = this.prefs.edit();
            editor.putInt("user_state", 1);
            editor.apply();
        }

        Logger.d("FuCore", "is new user: " + this.userState);
        if (this.userState == 1) {
            newUser = true;
        }

        return newUser;
    }

    public boolean isUpgraded() {
        return this.upgraded;
    }

    public boolean isTagged() {
        return this.tagged;
    }

    public boolean isSupported() {
        return true;
    }

    public boolean isUnsupported() {
        return false;
    }

    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public boolean isNewUser() {
        return this.newUser;
    }

    public boolean isUpgradedFromOld() {
        return this.upgradedFromOld;
    }

    public boolean isSameVersion() {
        return this.sameVersion;
    }

    /**
     * Defaults to 5141 when nothing is stored, and init stores 5141, so after init this returns
     * 5141.
     */
    public int getCurrentVersionCode() {
        return this.prefs.getInt("current_version_code", 5141);
    }

    public String getUserOldState() {
        return this.prefs.getString("is_old", "0");
    }

    public int getOldVersionCode() {
        return this.prefs.getInt("old_version_code", 5141);
    }

    public boolean isClearUpgradeTag() {
        return this.prefs.getBoolean("clear_upgrade_tag", false);
    }

    public SharedPreferences getPrefs() {
        return this.prefs;
    }

    @Deprecated
    public String getCachedString() {
        return this.cachedString == null ? "" : this.cachedString;
    }

    public boolean isPending() {
        return this.pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setDenoisingSwitcher(boolean denoisingSwitcher) {
        Editor editor = prefs.edit();
        editor.putBoolean("denoising_switcher", denoisingSwitcher);
        editor.apply();
    }

    public boolean isDenoisingSwitcher() {
        return prefs.getBoolean("denoising_switcher", false);
    }

    /**
     * These directory getters go through the static instance rather than this object; they only
     * build paths and do not create the folders.
     */
    public String getPiresDir() {
        return getInstance().getContext().getFilesDir() + "/pires";
    }

    public String getPiresShareDir() {
        return getInstance().getContext().getFilesDir() + "/pires/share";
    }

    public String getExposureDir() {
        return getInstance().getContext().getFilesDir() + "/exposure";
    }

    public String getModelDir() {
        return Constants.MODEL_DIR;
    }

    public String getBlurzoomDir() {
        return getInstance().getContext().getFilesDir() + "/blurzoom_android";
    }

    public void setLastShareTipsShowTime(String value) {
        Editor editor = prefs.edit();
        editor.putString("last_share_tips_show_time", value);
        editor.apply();
    }

    public String getLastShareTipsShowTime() {
        return prefs.getString("last_share_tips_show_time", "-1,-1,-1");
    }

    public void setStaticStickerDataExists(boolean v) {
        Editor editor = prefs.edit();
        editor.putBoolean("is_static_sticker_data_exists", v);
        editor.apply();
    }

    public boolean isStaticStickerDataExists() {
        return prefs.getBoolean("is_static_sticker_data_exists", false);
    }

    /** Set when the H5 entrance's survey page was opened; the survey entrance then stays hidden. */
    public void setH5Clicked(boolean isClicked) {
        Editor editor = prefs.edit();
        editor.putBoolean("is_survey_page_clicked", isClicked);
        editor.apply();
    }

    public boolean isH5Clicked() {
        return prefs.getBoolean("is_survey_page_clicked", false);
    }

    public long getNewUserEnterTime() {
        return prefs.getLong("new_user_enter_time", 0L);
    }

    public int getPreviousLoginState() {
        return prefs.getInt("previous_login_state", 0);
    }

    public void setPreviousLoginState(int state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("previous_login_state", state);
        editor.apply();
    }

    public void setOldState(String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("is_old", value);
        editor.apply();
    }

    public void setPreRequestRegion(String v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pre_request_region", v);
        editor.apply();
    }

    public String getPreRequestRegion() {
        return prefs.getString("pre_request_region", "");
    }

    /**
     * Maps the stored "phone_end" level: 4 gives "high", 2 gives "middle", and every other value,
     * including the default 1, gives "low".
     */
    public String getPhoneLevel() {
        int level = prefs.getInt("phone_end", 1);
        if (level == 4) {
            return "high";
        }
        return level == 2 ? "middle" : "low";
    }

    public boolean isHighEnd() {
        return getPhoneLevel().equals("high");
    }


    public boolean isLowEnd() {
        return getPhoneLevel().equals("low");
    }

    public boolean isRegionFlag() {
        return regionFlag;
    }

    public void setRegionFlag(boolean regionFlag) {
        this.regionFlag = regionFlag;
    }

    /**
     * Creates the root folder with createDirectory, then each subfolder named in Constants with
     * mkdirs; the results are not checked.
     */
    private void prepareDirs() {
        ExifUtils.createDirectory(Constants.ROOT_DIR, true);
        ExifUtils.mkdirs(Constants.TEMP_DIR);
        ExifUtils.mkdirs(Constants.IMAGE_DIR);
        ExifUtils.mkdirs(Constants.CACHE_DIR);
        ExifUtils.mkdirs(Constants.VIDEO_DIR);
        ExifUtils.mkdirs(Constants.AUDIO_DIR);
        ExifUtils.mkdirs(Constants.CRASH_DIR);
        ExifUtils.mkdirs(Constants.STICKER_DIR);
        ExifUtils.mkdirs(Constants.MODEL_DIR);
        ExifUtils.mkdirs(Constants.FILTER_DIR);
        ExifUtils.mkdirs(Constants.DOWNLOAD_DIR);
        ExifUtils.mkdirs(Constants.CONFIG_DIR);
        ExifUtils.mkdirs(Constants.SHARE_DIR);
        ExifUtils.mkdirs(Constants.THUMB_DIR);
        ExifUtils.mkdirs(Constants.EFFECT_DIR);
        ExifUtils.mkdirs(Constants.RESOURCE_DIR);
        ExifUtils.mkdirs(Constants.DRAFT_DIR);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
