/*
 * Reads selected states from the preference store and pushes them into one output writer, at most
 * once per distinct user id.
 */
package com.drarerix.maker.core.camera.setting;

import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.database.PreferenceStore;

class CameraSettingPrefReader implements CameraSettingBridge.SelectedStateReader {

    /**
     * Null until the first refresh, and afterwards the string form of the user id that was last
     * pushed.
     */
    private String lastCacheKey;

    public void setOutputListener(CameraSettingBridge.SelectedStateWriter outputListener) {
        this.outputListener = outputListener;
    }

    /**
     * Must be set before the first refresh, because applySelectedStates calls it directly.
     */
    CameraSettingBridge.SelectedStateWriter outputListener;

    //把偏好设置中的选中状态同步给输出监听
    void refresh() {

        // While no key is cached, the refresh stores the current user's key and pushes the states without any user check.
        if (lastCacheKey == null) {
            lastCacheKey = String.valueOf(AccountHelper.INSTANCE.getUserId());
            CameraSettingBridge.applySelectedStates(this, outputListener);
            return;
        }

        // Example: the first refresh with user 42 stores "42" and pushes, a second refresh with 42
        // returns without pushing, and a later one with 57 stores "57" and pushes again.
        String cacheKey = String.valueOf(AccountHelper.INSTANCE.getUserId());

        //判断两个内容是否相等
        if (cacheKey.equals(lastCacheKey)) {
            return;
        }

        lastCacheKey = cacheKey;

        CameraSettingBridge.applySelectedStates(this, outputListener);
    }


    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean getTouchModeSelected() {
        // A stored value counts as selected only when it is exactly 1, and a missing entry reads
        // as 0, so states that were never saved start unselected.
        return PreferenceStore.getInstance().getInt(20092, 0) == 1;
    }

    @Override
    public boolean getLightSelected() {
        // The light selection is not read from preferences, so every push sends false for it.
        return false;
    }

    @Override
    public boolean getTimeLapseSelected() {
        return PreferenceStore.getInstance().getInt(20093, 0) == 1;
    }

    @Override
    public boolean getAutoSaveSelected() {
        return PreferenceStore.getInstance().getInt(20098, 0) == 1;
    }

    @Override
    public boolean getHDCaptureSelected() {
        return PreferenceStore.getInstance().getInt(20171, 0) == 1;
    }


}
