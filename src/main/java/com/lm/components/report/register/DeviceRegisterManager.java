package com.lm.components.report.register;

import com.lm.components.report.DeviceConfigListener;
import com.lm.components.report.applog.AppLogInfoService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device registration. There is no registration server: the device is registered once its
 * ids exist (AppLogInfoService makes them), and each listener is told so when it is added after
 * that, or when register runs.
 */
public final class DeviceRegisterManager {
    private static final DeviceRegisterManager INSTANCE = new DeviceRegisterManager();

    private final List<DeviceConfigListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean registered;

    public static DeviceRegisterManager getInstance() {
        return INSTANCE;
    }

    public void addListener(DeviceConfigListener listener) {
        listeners.add(listener);
        if (registered) {
            notify(listener);
        }
    }

    /**
     * Registers the device (its ids are made and stored) and tells every listener.
     */
    public void register() {
        registered = true;
        for (DeviceConfigListener listener : listeners) {
            notify(listener);
        }
    }

    private void notify(DeviceConfigListener listener) {
        AppLogInfoService ids = AppLogInfoService.getInstance();
        listener.onDeviceRegistrationInfoChanged(ids.getServerDeviceId(), ids.getInstallId());
    }
}
