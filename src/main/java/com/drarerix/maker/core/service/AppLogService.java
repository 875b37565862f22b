/*
 * Supplies extra parameters for app logging and is registered through the ServiceImpl annotation
 * as the AppLogParamsProvider. Each call builds a new Bundle from the current account, device and
 * GPU values, so the values reflect the state at call time.
 */
package com.drarerix.maker.core.service;

import android.content.Context;
import android.os.Bundle;

import com.lm.components.utils.GpuInfoUtils;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.device.DeviceInfo;

import my.maya.android.sdk.service_annotation.ServiceImpl;

@ServiceImpl(com.android.maya_faceu_android.applog.AppLogParamsProvider.class)
public class AppLogService implements com.android.maya_faceu_android.applog.AppLogParamsProvider {

    @Override
    public Bundle getAppLogParams(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("gender", AccountHelper.INSTANCE.getUserType());
        bundle.putString("user_id", String.valueOf(AccountHelper.INSTANCE.getUserId()));
        bundle.putString("contacts_uploaded", DeviceInfo.getSwitchState());
        bundle.putString("is_old", DeviceInfo.getOldUserFlag());
        bundle.putString("abtest", DeviceInfo.getAbTestInfo());
        bundle.putString("faceu_openudid", DeviceInfo.getCachedChannel(context));
        bundle.putString("GPU_renderer", GpuInfoUtils.getGpuRenderer());
        bundle.putString("GPU_alus", String.valueOf(GpuInfoUtils.getGpuAlus()));
        // Notification permission is sent as 1 or 0 rather than a boolean, while the user id and
        // GPU ALU count are sent as strings.
        bundle.putInt("push_permission", DeviceInfo.hasNotificationPermission(context) ? 1 : 0);
        return bundle;
    }
}
