package com.android.maya_faceu_android.service_remote_setting;

/**
 * The remote settings service; the app declares no members on it.
 */
public interface RemoteSettingService {
}
