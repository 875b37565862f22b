/*
 * Obtains the city for location-sticker effects through a Locator, asking for fine-location
 * permission first when it is missing, and reports through LocationCallback. requestLocation
 * checks the effect and stores the callback. It then either requests permission, and a grant
 * starts locating, or starts locating directly. The locator is created lazily. After a success or
 * failure, destroy releases it and drops the callback and dialog, so each location needs a fresh
 * requestLocation call. permissionRefused is static and therefore shared by all instances.
 */
package com.drarerix.maker.core.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.view.UnsavedExitDialog;
import com.lm.components.location.LocateListener;
import com.lm.components.location.LocationEntry;
import com.lm.components.location.LocationInfo;
import com.lm.components.location.Locator;
import com.lm.components.location.LocatorImpl;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Locates the city for location stickers, requesting the location permission first when needed.
 */
public class LocationHelper {
    private final String TAG = LocationHelper.class.getSimpleName();
    private String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private Locator locator;
    private LocateListener locateListener;
    private LocationCallback locationCallback;
    private Context mContext;
    /**
     * Held weakly so this helper does not keep the activity alive; requestPermission does nothing
     * once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private UnsavedExitDialog settingsDialog;
    // set after a plain denial; the next permanent denial then skips the settings dialog
    private static boolean permissionRefused = false;

    public LocationHelper(Context context, Activity activity) {
        locateListener = new LocateListener() {
            @Override
            public void onLocateFailed() {
                destroy();
            }

            @Override
            public void onLocateStart() {
            }

            @Override
            public void onLocateStop() {
            }

            @Override
            public void onLocateSuccess(LocationInfo location) {
                // A null location skips the callback but still tears everything down, so the
                // caller hears nothing from this attempt.
                if (location != null) {
                    Logger.d(TAG, "onLocateSuccess city = " + location.getCity());
                    if (null != locationCallback) {
                        locationCallback.onCityLocated(location.getCity());
                    }
                }
                destroy();
            }

            @Override
            public void onNearbyLoaded(List<LocationEntry> list) {
            }

            @Override
            public void onSearchLoaded(List<LocationEntry> list) {
            }
        };

        mContext = context;
        activityRef = new WeakReference<>(activity);
        // Replaces the two-entry initializer, so only fine location is checked and requested.
        locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }

    public void requestLocation(long effectId, LocationCallback callback) {
        if (effectId == -413) {
            return;
        }
        EffectInfo info = EffectStorage.getInstance().findEffectById(effectId);
        // An unknown effect id, or an effect whose location flag is not 1, returns silently
        // without touching the callback.
        if (info == null || info.getIsLocationSticker() != 1) {
            return;
        }

        // The callback is stored before the permission request so that onPermissionRequest, and
        // later onCityLocated, can reach it.
        locationCallback = callback;
        if (!PermissionHelper.hasPermissions(AppConfig.getInstance().getContext(), locationPermissions)) {
            requestPermission();
            Logger.d(TAG, "startLocation requestLocationPermission");
        } else {
            launchLocate();
            Logger.d(TAG, "startLocation launchLocate");
        }
    }

    private void initLocator() {
        locator = new LocatorImpl();
        locator.init(mContext);
        locator.setLocateListener(locateListener);
    }

    private void launchLocate() {
        // A live locator is reused. After destroy has cleared it, the next launch builds and
        // initialises a new one.
        if (null == locator) {
            initLocator();
        }
        locator.startLocation();
    }

    private void requestPermission() {
        // If the activity is gone, no request is made and the callback is not told.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (null != locationCallback) {
            locationCallback.onPermissionRequest();
        }
        PermissionHelper.request(PermissionRequestBuilder.create("normal", locationPermissions)
                .setActivity(activityRef.get())
                .setShowTips(false), new PermissionResultCallback() {
            @Override
            public void onResult(PermissionResult sequence) {
                if (sequence == null) {
                    return;
                }
                if (sequence.grantedPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                    launchLocate();
                    Logger.d(TAG, "getPermission start launchLocate");
                } else {
                    // A permanent denial shows the settings dialog unless a plain denial came just
                    // before it. In both cases the flag is cleared, so a second permanent denial
                    // in a row shows the dialog.
                    if (sequence.deniedForeverPermissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        if (!permissionRefused) {
                            showSettingsDialog();
                        }
                        // Neither denial path calls destroy, so the callback stays held until a
                        // later locate success or failure.
                        permissionRefused = false;
                    } else {
                        //denied without "never ask again": mark the permission as refused
                        permissionRefused = true;
                    }
                }
            }
        });
    }

    private void showSettingsDialog() {
        // The dialog is built once and reused until destroy clears it; the isShowing check stops a
        // second show while it is open.
        if (settingsDialog == null) {
            settingsDialog = new UnsavedExitDialog(mContext);
            settingsDialog.setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    PermissionHelper.openAppSettings(mContext);
                    dialogInterface.dismiss();
                }
            });

            settingsDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            settingsDialog.setTitleText(mContext.getString(R.string.str_need_location_permission));
            settingsDialog.setContent(mContext.getString(R.string.str_go_to_setting_for_effect_locate));
            settingsDialog.setConfirmText(mContext.getString(R.string.str_go_to_setting_page));
            settingsDialog.setCancelText(mContext.getString(R.string.str_cancel));
        }

        if (settingsDialog.isShowing()) {
            return;
        }

        settingsDialog.show();
    }

    /**
     * Runs after every locate success or failure, so any later location needs a new
     * requestLocation call.
     */
    private void destroy() {
        if (null != locator) {
            locator.release();
            locator = null;
        }
        locationCallback = null;
        settingsDialog = null;
    }

    public interface LocationCallback {
        void onPermissionRequest();
        void onCityLocated(String city);
    }
}
