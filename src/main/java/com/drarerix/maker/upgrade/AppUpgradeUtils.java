/*
 * Static helpers run the app-upgrade flow. They classify version info by warnType and download an
 * APK through a pluggable downloader, using a shared atomic flag to turn away overlapping
 * downloads. Before starting the system installer they check the APK's MD5. Prompt state (force
 * state, dialog type, put-off time, saved info, last upgrade state) is kept in PreferenceStore
 * under fixed integer keys, and each write is followed by a flush. setDownloader must be called
 * before startDownload, and the single static progress listener is cleared once each download
 * ends.
 */
package com.drarerix.maker.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.NetworkUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.UpdateResultEvent;
import com.drarerix.maker.upgrade.force.ForceUpgradeActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AppUpgradeUtils {

    /**
     * Gets progress for the current download; on success onFinish(true) arrives before a final
     * onProgress(1.0f).
     */
    public interface UpgradeListener {
        void onProgress(float percentage);
        void onFinish(boolean success);
    }

    /**
     * Set to true when a download starts and reset by either callback, so a startDownload call
     * made while one is running returns at once.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);
    /**
     * Must be set with setDownloader before any startDownload call, because startDownload calls it
     * directly.
     */
    private static ApkDownloader downloader;
    /**
     * Single listener slot; success or failure of a download clears it, so each listener serves
     * one download and must be set again for the next.
     */
    private static UpgradeListener progressListener;
    private static boolean pendingFlag;

    public static AtomicBoolean getDownloading() {
        return downloading;
    }

    public static void setDownloader(@NonNull ApkDownloader downloader) {
        AppUpgradeUtils.downloader = downloader;
    }

    public static void setProgressListener(UpgradeListener listener) {
        progressListener = listener;
    }

    /**
     * warnType 2 means forced, 1 optional and 0 ignore; a null info matches none of the three, and
     * any other value matches none either.
     */
    public static boolean isForceUpgrade(AppVersionInfo info) {
        return info != null && info.warnType == 2;
    }

    public static boolean isOptionalUpgrade(AppVersionInfo info) {
        return info != null && info.warnType == 1;
    }

    public static boolean shouldIgnore(AppVersionInfo info) {
        return info != null && info.warnType == 0;
    }

    /**
     * File.mkdir creates only the last path segment, so the parent of UPGRADE_DIR must already
     * exist for this to succeed.
     */
    public static void createUpgradeDir() {
        final File dir = new File(Constants.UPGRADE_DIR);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Wraps the text and state in an UpdateResultEvent posted on the shared EventCenter;
     * startDownload posts state 2 here after an optional upgrade downloads.
     */
    public static void sendUpgradeEvent(final String content, final int upgradeState) {
        Logger.d("AppUpgradeUtils", "send upgrade event content = %s", content);
        UpdateResultEvent event = new UpdateResultEvent();
        event.resultCode = upgradeState;
        event.resultMessage = content;
        EventCenter.getInstance().post(event);
    }

    /**
     * Returns true only when all four fields read without error and power is 1 on a tagged config,
     * in which case ForceUpgradeActivity starts with the picture URL, download URL and cleartoken
     * as extras; a null object, a missing key (getString throws) or any parse exception returns
     * false.
     */
    public static boolean handleForceUpdate(Context context, JSONObject upgradeObj) {
        if (upgradeObj != null) {
            int power;
            String picurl;
            String downloadUrl;
            int cleartoken;

            try {
                power = ExifUtils.parseInt(upgradeObj.getString("power"));
                picurl = upgradeObj.getString("picurl");
                downloadUrl = upgradeObj.getString("downloadurl");
                cleartoken = ExifUtils.parseInt(upgradeObj.getString("cleartoken"));
            } catch (Exception e) {
                Logger.e("AppUpgradeUtils", "get force update info faild, " + e.getMessage());
                return false;
            }

            // Example: power "1" on an untagged config falls through to return false without
            // starting anything.
            if (power == 1 && AppConfig.getInstance().isTagged()) {
                final Intent intent = new Intent(context, ForceUpgradeActivity.class);
                intent.putExtra("pic_url", picurl);
                intent.putExtra("downloadurl", downloadUrl);
                intent.putExtra("cleartoken", cleartoken);
                context.startActivity(intent);
                return true;
            }
        } else {
            Logger.e("AppUpgradeUtils", "have update, but can't get update obj");
        }
        return false;
    }

    /**
     * A call made while a download is running is dropped silently; info must be non-null because
     * its downloadUrl is read.
     */
    public static void startDownload(AppVersionInfo info, String savePath, final String toastMessage) {
        if (downloading.get()) {
            return;
        }

        downloading.set(true);
        Logger.d("AppUpgradeUtils", savePath + "");
        final AppVersionInfo appVersionInfo = info;

        // The anonymous callback captures info and toastMessage, so the success branch can decide
        // on the toast after the download completes.
        downloader.download(info.downloadUrl, savePath, new  DownloadCallback() {
            @Override
            public void onProgress(float percentage) {
                Logger.d("AppUpgradeUtils", "precent = %.2f", percentage);
                if (progressListener != null) {
                    progressListener.onProgress(percentage);
                }
            }

            @Override
            public void onSuccess(String urlkey, String path) {
                downloading.set(false);
                Logger.d("AppUpgradeUtils", "onSuccess url = %s", urlkey);
                if (progressListener != null) {
                    progressListener.onFinish(true);
                    // The listener sees onFinish(true) first, then a final 100% progress, then it
                    // is dropped.
                    progressListener.onProgress(1.0f);
                    progressListener = null;
                }

                // Only an optional upgrade with a non-empty toastMessage records last upgrade
                // state 1 and posts event state 2; a forced or ignored upgrade posts nothing here.
                if (isOptionalUpgrade(appVersionInfo)) {
                    if (!TextUtils.isEmpty(toastMessage)) {
                        setLastUpgradeState(1);
                        sendUpgradeEvent(toastMessage, 2);
                    }
                }
            }

            @Override
            public void onFailure(String urlkey) {
                // Failure also clears the busy flag, so a later startDownload can retry.
                downloading.set(false);
                Logger.d("AppUpgradeUtils", "onFailed url = %s", urlkey);

                if (progressListener != null) {
                    progressListener.onFinish(false);
                    progressListener = null;
                }
            }
        });
    }

    /**
     * Does nothing when the app is in the background or when the path or expected MD5 is empty;
     * otherwise it hashes the file on the calling thread and starts the installer only on an exact
     * match.
     */
    public static void installApk(boolean isAppOnForeground, final String localApkPath, final String targetMD5) {
        if (!isAppOnForeground) {
            // 进入后台不处理
            Logger.d("AppUpgradeUtils", "isAppOnForeground!!!");
            return;
        }

        if (TextUtils.isEmpty(localApkPath) || TextUtils.isEmpty(targetMD5)) {
            Logger.i("AppUpgradeUtils", "upgrade failure because apk or md5 is null!");
            return;
        }
        final String caclMD5 = FileUtils.getFileMd5(localApkPath);
        // TextUtils.equals is case-sensitive, so targetMD5 must use the same hex letter case as
        // the computed hash; an empty computed hash always fails.
        if (!TextUtils.isEmpty(caclMD5) && TextUtils.equals(caclMD5, targetMD5)) {

            Logger.d("AppUpgradeUtils", "apk md5 check success md5 =%s ", caclMD5);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri apkUri = FileProvider.getUriForFile(
                        AppConfig.getInstance().getContext(), "com.garreza.camera.youcam.makeup.photo.editor.plus.provider", new File(localApkPath));
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(localApkPath)), "application/vnd.android.package-archive");
            }
            // addFlags ORs the read grant in after setFlags, so NEW_TASK is kept; the grant lets
            // the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // NEW_TASK is needed because an application context, not an activity, starts the
            // installer.
            AppConfig.getInstance().getContext().startActivity(intent);
        } else {
            Logger.d("AppUpgradeUtils", "apk md5 check failure !!!" + localApkPath);
            Logger.d("AppUpgradeUtils", "webmd5 = %s,localMd5 = %s", targetMD5, caclMD5);
            // A mismatch deletes the whole upgrade directory, so any other downloaded APK in it is
            // removed as well.
            FileUtils.safeDeleteFileOrDir(Constants.UPGRADE_DIR);
        }
    }

    /**
     * Writes key 38; clearUpgradeRecord resets it to 0.
     */
    public static void setForceUpdateState(int state) {
        Logger.d("AppUpgradeUtils", "update force update state =%d", state);
        PreferenceStore.getInstance().setInt(38, state);
        PreferenceStore.getInstance().flush();
    }

    /**
     * The value stored is a state despite the parameter name: the optional-upgrade success path
     * writes 1 and clearUpgradeRecord writes 0.
     */
    public static void setLastUpgradeState(int times) {
        PreferenceStore.getInstance().setInt(42, times);
        PreferenceStore.getInstance().flush();
    }

    /**
     * -100 means nothing stored, so the prompt may show. Otherwise it may show once the stored time
     * is in the past; the 0 written by clearUpgradeRecord always counts as past.
     */
    public static boolean canShowToday() {
        long alarmTimestamp = -100L;
        alarmTimestamp = PreferenceStore.getInstance().getLong(40, alarmTimestamp);
        if (alarmTimestamp == -100L) {
            return true;
        }

        // Example: a value stored by putOffToTomorrow is now+86,400,000 ms, so the difference is
        // negative and this returns false until that moment has passed; an exact tie also returns
        // false.
        if (System.currentTimeMillis() - alarmTimestamp > 0) {
            return true;
        }

        return false;
    }

    /**
     * Puts the upgrade prompt off for a day: canShowToday is false until then.
     */
    public static void putOffToTomorrow() {
        // 24*3600*1000L is 86,400,000 ms, a rolling 24 hours from now rather than the next
        // calendar day.
        PreferenceStore.getInstance().setLong(40, System.currentTimeMillis() + 24 * 3600 * 1000L);
        PreferenceStore.getInstance().flush();
    }

    //升级弹窗样式
    public static void setDialogShowType(int type) {
        Logger.d("AppUpgradeUtils", "set upgrade dialog show type = %d", type);
        PreferenceStore.getInstance().setInt(41, type);
        PreferenceStore.getInstance().flush();
    }

    /**
     * Dialog type 4 means the prompt is never shown. Defaults to 5 when unset, which is not 4.
     */
    public static boolean isNeverShow() {
        // Key 41 is shared with setDialogShowType; the 0 written by clearUpgradeRecord also reads
        // as not never.
        int type = PreferenceStore.getInstance().getInt(41, 5);
        Logger.d("AppUpgradeUtils", "get upgrade dialog show type = %d", type);
        return type == 4;
    }

    /**
     * Runs only when the "data" preferences hold is_old equal to "1"; it then deletes downloaded
     * files and resets keys 38 to 42, putting 0 into key 40 so that canShowToday passes.
     */
    public static void clearUpgradeRecord() {
        SharedPreferences sp = AppConfig.getInstance().getContext().getSharedPreferences("data", Context.MODE_MULTI_PROCESS);
        final String is_old = sp.getString("is_old", "");
        if (TextUtils.equals("1", is_old)) {
            Logger.d("AppUpgradeUtils", "clear upgrade record!");
            FileUtils.safeDeleteFileOrDir(Constants.UPGRADE_DIR);
            setForceUpdateState(0);
            setSavedInfo("");
            PreferenceStore.getInstance().setLong(40, 0L);
            PreferenceStore.getInstance().setInt(41, 0);
            setLastUpgradeState(0);
            PreferenceStore.getInstance().flush();
        }
    }

    /**
     * The argument is parsed as version JSON rather than as a bare number; for example
     * {"version":"2.1"} yields a path under UPGRADE_DIR ending in "_2.1.apk", while empty or
     * unparsable input leaves version null and returns "".
     */
    public static String getApkPath(String vNumber) {
        AppVersionInfo versionInfo = new AppVersionInfo();
        versionInfo.parse(vNumber);
        if (!TextUtils.isEmpty(versionInfo.version)) {
            return Constants.UPGRADE_DIR + "/faceu_" + versionInfo.version + ".apk";
        }
        return "";
    }

    public static void setSavedInfo(String info) {
        PreferenceStore.getInstance().setString(39, info);
        PreferenceStore.getInstance().flush();
    }

    /**
     * Key 39 holds the last saved upgrade JSON text; setSavedInfo writes it and clearUpgradeRecord
     * empties it.
     */
    public static String getSavedInfo() {
        return PreferenceStore.getInstance().getString(39);
    }

    /**
     * Maps empty saved info to null, so callers need only test for null.
     */
    public static String getSavedInfoIfValid() {
        String savedInfo = getSavedInfo();
        if (TextUtils.isEmpty(savedInfo)) {
            return null;
        } else {
            return savedInfo;
        }
    }

    /**
     * The saved upgrade info, returned only while offline; when a network is connected it returns
     * null.
     */
    public static String getCachedUpgradeInfo() {

        if (!NetworkUtils.isNetworkConnected(AppConfig.getInstance().getContext())) {
            return getSavedInfoIfValid();
        }

        return null;
    }

    /**
     * True when str equals either candidate; TextUtils.equals treats two nulls as equal, so a null
     * str matches a null candidate.
     */
    public static boolean isVersionMatched(final String str, final String str1, final String str2) {
        return TextUtils.equals(str, str1) || TextUtils.equals(str, str2);
    }
}
