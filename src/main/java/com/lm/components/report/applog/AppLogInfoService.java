package com.lm.components.report.applog;

import com.drarerix.maker.common.database.PreferenceStore;

import java.util.UUID;

/**
 * The device's analytics ids. With no registration server, the device and install ids are made
 * on this device the first time they are asked for and kept in the PreferenceStore.
 */
public final class AppLogInfoService {
    private static final AppLogInfoService INSTANCE = new AppLogInfoService();

    /** One id per process run, handed to the crash and monitor reporters. */
    private final String sessionHook = UUID.randomUUID().toString();

    public static AppLogInfoService getInstance() {
        return INSTANCE;
    }

    public String getServerDeviceId() {
        return storedId("applog_device_id");
    }

    public String getInstallId() {
        return storedId("applog_install_id");
    }

    public String getSessionHook() {
        return sessionHook;
    }

    private synchronized String storedId(String key) {
        PreferenceStore store = PreferenceStore.getInstance();
        String id = store.getString(key, "");
        if (id.isEmpty()) {
            id = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            store.setString(key, id);
            store.flush();
        }
        return id;
    }
}
