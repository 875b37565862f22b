/*
 * Every report overload ends in the private log method, which writes one line with the event, its
 * parameters, the target platforms and the current AB version. The overloads differ only in
 * parameter form: maps go through fillMapParams, JSON objects through fillJsonParams, and bare
 * events and custom info are logged without filling. The instance init keeps the config provider
 * and registers the device, while the static init only logs the package name. abVersion is shared
 * state that every later log line reads.
 */
package com.lemon.faceu.datareport.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lm.components.report.ReportConfigProvider;
import com.lm.components.report.register.DeviceRegisterManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics. There is no analytics server: each event, with its parameters and the
 * platforms it is meant for, is written to the log. Parameters are first completed by
 * SpecificParamHelper.
 */
public final class DataReportManager {
    private static final String TAG = "DataReport";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DataReportManager INSTANCE = new DataReportManager();

    private ReportCallback callback;
    private ReportConfigProvider configProvider;
    /**
     * Starts empty, so log lines carry no " ab" suffix until updateAbVersion gives a non-empty
     * value.
     */
    private String abVersion = "";

    /**
     * Marker for the app's report hooks; nothing is called on it.
     */
    public interface ReportCallback {
    }

    public static DataReportManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        Log.i(TAG, "analytics go to the log, package " + context.getPackageName());
    }

    /**
     * The report set-up: keeps the app's report configuration, then registers the device, whose
     * listeners (device ids, remote settings for new users) need the stores start-up made before.
     */
    public void init(Context context, boolean mainProcess, boolean debug, ReportConfigProvider provider) {
        this.configProvider = provider;
        // The provider must be non-null: getConfig is called on it before the device registration,
        // so a null provider stops init before register runs.
        Log.i(TAG, "report set up, toutiao " + provider.getConfig(StatsPltf.TOUTIAO));
        DeviceRegisterManager.getInstance().register();
    }

    public void setCallback(ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * The AB version is added to every later event.
     */
    public void updateAbVersion(String abVersion) {
        // Null becomes "" so that log's isEmpty check cannot fail; null or "" both drop the " ab"
        // suffix.
        this.abVersion = abVersion == null ? "" : abVersion;
    }

    public void report(String event, StatsPltf... platforms) {
        // With no parameters, log prints "{}" in their place.
        log(event, null, platforms);
    }

    public void report(String event, Map<String, ?> params, StatsPltf... platforms) {
        // The raw Map cast lets any Map<String, ?> reach fillMapParams; the filled map it returns,
        // not the caller's, is what gets logged.
        log(event, SpecificParamHelper.INSTANCE.fillMapParams(event, (Map) params), platforms);
    }

    public void report(String event, JSONObject params, StatsPltf... platforms) {
        log(event, SpecificParamHelper.INSTANCE.fillJsonParams(event, params), platforms);
    }

    public void reportEvent(String event, StatsPltf... platforms) {
        report(event, platforms);
    }

    public void reportEvent(String event, Map<String, ?> params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportEvent(String event, JSONObject params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    /**
     * The level only goes into the log line.
     */
    public void reportEvent(String event, Map<String, ?> params, int level, StatsPltf... platforms) {
        // The level goes only into the logged name, while fillMapParams sees the plain event:
        // "save" at level 2 logs as "save (level 2)".
        log(event + " (level " + level + ")", SpecificParamHelper.INSTANCE.fillMapParams(event, (Map) params),
                platforms);
    }

    public void reportEventWithLevel(String event, Map<String, ?> params, int level, StatsPltf... platforms) {
        reportEvent(event, params, level, platforms);
    }

    public void reportEventWithParams(String event, Map<String, ?> params, StatsPltf[] platforms) {
        report(event, params, platforms);
    }

    public void reportWithParams(String event, Map<String, ?> params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportWithParams(String event, JSONObject params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportToPlatform(String event, Map<String, ?> params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportToPlatform(String event, JSONObject params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportToPlatforms(String event, Map<String, ?> params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportJson(String event, JSONObject params, StatsPltf... platforms) {
        report(event, params, platforms);
    }

    public void reportParams(String event, Map<String, ?> params) {
        // No platforms are passed, so the varargs array is empty and the line ends "to []".
        report(event, params);
    }

    public void reportWithMap(String event, Map<String, ?> params) {
        report(event, params);
    }

    public void reportWithObject(String event, JSONObject params) {
        report(event, params);
    }

    public void reportCustomInfo(String name, Map<String, ?> info, StatsPltf... platforms) {
        // Custom info skips SpecificParamHelper and is logged as given, under "custom info " plus
        // the name.
        log("custom info " + name, info, platforms);
    }

    /**
     * Reports a switch turned on or off as its "status".
     */
    public void reportSwitch(String event, boolean on) {
        Map<String, String> params = new HashMap<>();
        // reportSwitch("flash", true) reports "flash" with {status=on}, then filled like any map
        // event.
        params.put("status", on ? "on" : "off");
        report(event, params);
    }

    public void reportSwitchEvent(String event, boolean on) {
        reportSwitch(event, on);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "page resumed: " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "page paused: " + activity.getClass().getSimpleName());
    }

    public void onDestroy() {
        Log.i(TAG, "analytics stopped");
    }

    private void log(String event, Object params, StatsPltf[] platforms) {
        // For example, event "shot", params {a=1}, platforms [TOUTIAO] and AB version "v2" give
        // "shot {a=1} to [TOUTIAO] ab v2"; a null platforms array prints as "null".
        Log.i(TAG, event + " " + (params == null ? "{}" : params) + " to " + Arrays.toString(platforms)
                + (abVersion.isEmpty() ? "" : " ab " + abVersion));
    }
}
