package com.lm.components.report;

/**
 * Told about the device registration: the ids loaded from storage, changed, or the remote config
 * updated.
 */
public interface DeviceConfigListener {

    void onDidLoadLocally(boolean success);

    void onDeviceRegistrationInfoChanged(String did, String iid);

    void onRemoteConfigUpdate(boolean success, boolean noPreviousDid);
}
