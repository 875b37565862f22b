/*
 * Builds and drives the permission guide screen. createView runs once, from the activity's
 * onCreate. It inflates the layout and turns the intent's permission list into three flags:
 * camera, mic, and storage, which covers either storage permission. It counts those flags, reports
 * a show event per group, and wires the allow and close handlers. refreshStatus then runs on every
 * resume and activity result. It re-checks each requested group, restyles its row, reports
 * statuses after an allow tap, and finishes the activity once every group is granted. The allow
 * listener and refreshStatus share clickedAllow, and the order is tap, request, refresh, then
 * clear.
 */
package com.drarerix.maker.libpermission_tips;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.components.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionGuideView extends PermissionGuideHandler {

    /**
     * Root view inflated in createView and handed to the activity as its content.
     */
    private View mView;
    /**
     * Kept from createView so the allow listener can request permissions without an activity
     * argument.
     */
    private Activity mActivity;

    private ImageView closeIcon;
    private TextView tipsText;
    private TextView permissionTipsText;

    private CommonLayout cameraLayout;
    private ImageView cameraIcon;
    private TextView cameraText;

    private CommonLayout audioLayout;
    private ImageView audioIcon;
    private TextView audioText;

    private CommonLayout storageLayout;
    private ImageView storageIcon;
    private TextView storageText;

    /**
     * Set only in createView from the intent. Repeats of a permission set the same flag, so each
     * group counts once.
     */
    private boolean hasCamera = false;
    private boolean hasMic = false;
    private boolean hasStorage = false;
    /**
     * Number of requested groups, 0 to 3, compared in refreshStatus with the number found granted.
     * For example, WRITE plus READ external storage sets only hasStorage, giving 1.
     */
    private int permissionCount = 0;

    /**
     * Replaced in createView by the enter-from extra, which is null when the intent lacks it.
     * Every report map carries it.
     */
    private String enterFrom = "";
    /**
     * Set by an allow tap and cleared at the end of every refreshStatus, so status events are
     * reported only on the first refresh after a tap.
     */
    private boolean clickedAllow = false;
    /**
     * While true, the mic row counts as not granted even when the system reports a grant. An allow
     * tap clears it.
     */
    private boolean notRealHavePermission = false;
    /**
     * Switches the screen to the failure panel. refreshStatus then skips all checks, so the
     * activity never finishes itself from a grant.
     */
    private boolean showCameraOpenFail = false;

    @Override
    public boolean handleKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Only the back key is handled. Other keys return false so the activity's default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key is swallowed while the camera permission is requested
            if (hasCamera) {
                return true;
            }
            // One map serves all the cancel reports below. enter_from and click stay fixed while
            // permission is overwritten before each report.
            final HashMap<String, String> permissionMap = new HashMap<>();
            permissionMap.put("enter_from", enterFrom);
            permissionMap.put("click", "cancel");
            if (hasCamera) {
                permissionMap.put("permission", "camera");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }
            if (hasMic) {
                permissionMap.put("permission", "mic");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }
            if (hasStorage) {
                permissionMap.put("permission", "storage");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }

            // Back ends the guide without requesting anything.
            activity.finish();

            if (hasStorage) {
            }
            // Consuming the key keeps super.onKeyDown from handling back a second time.
            return true;
        }
        return false;
    }

    @Override
    public View createView(Activity activity, Intent intent) {
        // Saved for allowClickListener, which has no activity parameter of its own.
        mActivity = activity;
        // Inflated with no parent because the activity sets it as its whole content view.
        mView = LayoutInflater.from(activity).inflate(R.layout.frag_permission_guide, null);
        RelativeLayout rlGuideLayout = mView.findViewById(R.id.rl_permission_guide);
        closeIcon = mView.findViewById(R.id.iv_close_permission_guide);
        tipsText = mView.findViewById(R.id.tv_tips);
        permissionTipsText = mView.findViewById(R.id.tv_permission_tips);
        cameraLayout = mView.findViewById(R.id.ll_camera_permission_tips);
        cameraIcon = mView.findViewById(R.id.iv_camera_permission_icon);
        cameraText = mView.findViewById(R.id.tv_camera_permission_tips);

        audioLayout = mView.findViewById(R.id.ll_audio_permission_tips);
        audioIcon = mView.findViewById(R.id.iv_audio_permission_icon);
        audioText = mView.findViewById(R.id.tv_audio_permission_tips);

        storageLayout = mView.findViewById(R.id.ll_storage_permission_tips);
        storageIcon = mView.findViewById(R.id.iv_storage_permission_icon);
        storageText = mView.findViewById(R.id.tv_storage_permission_tips);

        RelativeLayout permissionLayout = mView.findViewById(R.id.rl_permission_content);
        RelativeLayout failLayout = mView.findViewById(R.id.rl_fail_content);

        // A null intent leaves every flag false and permissionCount 0, so the first refreshStatus
        // finishes the activity (0 == 0).
        if (null != intent) {
            // Key written by PermissionGuideLauncher.putPermissions. Permissions outside camera,
            // audio and storage are ignored.
            ArrayList<String> permissions = intent.getStringArrayListExtra("permission_guide_permissions");
            if (null != permissions && !permissions.isEmpty()) {
                for (String permission : permissions) {
                    if (TextUtils.equals(permission, Manifest.permission.CAMERA)) {
                        hasCamera = true;
                    } else if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                        hasMic = true;
                    } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        hasStorage = true;
                    }
                }
            }
            enterFrom = intent.getStringExtra("permission_enter_from");
            notRealHavePermission = intent.getBooleanExtra("not_real_have_permission", false);
            showCameraOpenFail = intent.getBooleanExtra("show_camera_open_fail", false);
        }

        // In failure mode the root tap does nothing. Otherwise a tap anywhere on the root counts
        // as allow, like tapping a row.
        if (showCameraOpenFail) {
            failLayout.setVisibility(View.VISIBLE);
            permissionLayout.setVisibility(View.GONE);
            rlGuideLayout.setOnClickListener(null);
        } else {
            failLayout.setVisibility(View.GONE);
            permissionLayout.setVisibility(View.VISIBLE);
            rlGuideLayout.setOnClickListener(allowClickListener);
        }

        // Shared map for show events. enter_from stays fixed and permission is overwritten before
        // each report.
        final HashMap<String, String> permissionMap = new HashMap<>();
        permissionMap.put("enter_from", enterFrom);

        // Each requested group adds one to permissionCount and reports one show event. Camera plus
        // mic gives a count of 2 and two events.
        if(hasCamera){
            permissionCount++;
            permissionMap.put("permission", "camera");
            reportEvent("show_own_access_permission_popup", permissionMap);
        }

        if (hasMic) {
            permissionCount++;
            permissionMap.put("permission", "mic");
            reportEvent("show_own_access_permission_popup", permissionMap);
        }


        if (hasStorage) {
            permissionCount++;
            permissionMap.put("permission", "storage");
            reportEvent("show_own_access_permission_popup", permissionMap);
        }

        // With camera requested the close icon starts hidden. refreshStatus shows it again only
        // when mic is also requested.
        if (hasCamera) {
            closeIcon.setVisibility(View.GONE);
        }

        // All three rows share the root's allow handler, so any row tap requests every group at
        // once.
        cameraLayout.setOnClickListener(allowClickListener);
        audioLayout.setOnClickListener(allowClickListener);
        storageLayout.setOnClickListener(allowClickListener);

        // Reports one cancel per requested group, all from the same map. "permission" is set
        // before each report.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionMap.put("click", "cancel");
                if (hasCamera) {
                    permissionMap.put("permission", "camera");
                    reportEvent("click_own_access_permission_popup", permissionMap);
                }

                if (hasMic) {
                    permissionMap.put("permission", "mic");
                    reportEvent("click_own_access_permission_popup", permissionMap);
                }

                if (hasStorage) {
                    permissionMap.put("permission", "storage");
                    reportEvent("click_own_access_permission_popup", permissionMap);
                }

                // Closing reports the cancels and finishes without requesting anything.
                activity.finish();

                if (hasStorage) {
                }
            }
        });

        // Always non-null here, since the inflated layout is returned.
        return mView;
    }

    @Override
    public void refreshStatus(@NonNull Activity activity) {
        // Failure mode skips every check but still clears clickedAllow below.
        if (!showCameraOpenFail) {
            // Number of requested groups found granted in this pass, compared with permissionCount
            // at the end.
            int hasPermission = 0;
            final HashMap<String, String> permissionMap = new HashMap<>();
            permissionMap.put("enter_from", enterFrom);

            // Each requested group overwrites both tip texts, so the last requested group's
            // wording shows. Camera plus storage shows the storage texts.
            if(hasCamera){
                permissionMap.put("permission", "camera");
                tipsText.setText(R.string.str_camera_permission_tips);
                permissionTipsText.setText(R.string.str_camera_permission_guide_tips);
                // A missing grant shows the row in the highlight color and records failed. A grant
                // dims the text, records succeed and counts toward hasPermission.
                if (PermissionHelper.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    cameraLayout.setVisibility(View.VISIBLE);
                    cameraText.setTextColor(ContextCompat.getColor(activity, R.color.permission_green_color));
                    cameraIcon.setBackgroundResource(R.drawable.cover_ic_albumpermission_n);
                    permissionMap.put("status", "failed");
                } else {
                    hasPermission++;
                    permissionMap.put("status", "succeed");
                    cameraText.setTextColor(ContextCompat.getColor(activity, R.color.white_twenty_percent));
                    cameraIcon.setBackgroundResource(R.drawable.cover_ic_camopen_n);
                }
                // Status is reported only when this refresh follows an allow tap.
                if (clickedAllow) {
                    reportEvent("return_own_access_permission_status", permissionMap);
                }
            } else {
                cameraLayout.setVisibility(View.GONE);
            }

            if (hasMic) {
                permissionMap.put("permission", "mic");
                tipsText.setText(R.string.str_audio_permission_tips);
                permissionTipsText.setText(R.string.str_audio_permission_guide_tips);
                // Counted as granted only if the system grants it and notRealHavePermission is
                // false. The forced case shows the row as still needed.
                if (PermissionHelper.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED && !notRealHavePermission) {
                    hasPermission++;
                    permissionMap.put("status", "succeed");
                    audioText.setTextColor(ContextCompat.getColor(activity, R.color.white_twenty_percent));
                    audioIcon.setBackgroundResource(R.drawable.cover_ic_macopen_n);
                } else {
                    audioLayout.setVisibility(View.VISIBLE);
                    audioText.setTextColor(ContextCompat.getColor(activity, R.color.permission_green_color));
                    audioIcon.setBackgroundResource(R.drawable.cover_ic_macpermission_n);
                    permissionMap.put("status", "failed");
                }
                if (clickedAllow) {
                    reportEvent("return_own_access_permission_status", permissionMap);
                }
            } else {
                audioLayout.setVisibility(View.GONE);
            }

            // Only WRITE_EXTERNAL_STORAGE is checked, even when just READ_EXTERNAL_STORAGE was
            // requested.
            if (hasStorage) {
                permissionMap.put("permission", "storage");
                tipsText.setText(R.string.str_storage_permission_tips);
                permissionTipsText.setText(R.string.str_storage_permission_guide_tips);
                if (PermissionHelper.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    storageLayout.setVisibility(View.VISIBLE);
                    storageText.setTextColor(ContextCompat.getColor(activity, R.color.permission_green_color));
                    storageIcon.setBackgroundResource(R.drawable.cover_ic_albumpermission_n);
                    permissionMap.put("status", "failed");
                } else {
                    hasPermission++;
                    permissionMap.put("status", "succeed");
                    storageText.setTextColor(ContextCompat.getColor(activity, R.color.white_twenty_percent));
                }
                if (clickedAllow) {
                    reportEvent("return_own_access_permission_status", permissionMap);
                }
            } else {
                storageLayout.setVisibility(View.GONE);
            }

            // Camera plus mic replaces the single-group texts with the combined video texts and
            // makes the close icon visible again.
            if (hasCamera && hasMic) {
                closeIcon.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.str_video_permission_tips);
                permissionTipsText.setText(R.string.str_video_permission_guide_tips);
            }

            // The guide closes only when every requested group is granted. With camera and mic
            // requested and only camera granted, 1 != 2 keeps it open.
            if (hasPermission == permissionCount) {
                activity.finish();
            }
        }

        // Cleared on every path, so a later resume with no new tap reports nothing.
        clickedAllow = false;
    }

    /**
     * Shared by the root layout and all three rows. Each tap reports allow per group and starts a
     * request.
     */
    private View.OnClickListener allowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final HashMap<String, String> permissionMap = new HashMap<>();
            permissionMap.put("enter_from", enterFrom);

            // Hides the close icon while the request is pending whenever camera is part of it.
            if (hasCamera) {
                closeIcon.setVisibility(View.GONE);
            }

            // Set before the request so the refresh that follows its result reports the outcome.
            clickedAllow = true;
            permissionMap.put("click", "allow");
            if (hasCamera) {
                permissionMap.put("permission", "camera");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }
            if (hasMic) {
                permissionMap.put("permission", "mic");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }
            if (hasStorage) {
                permissionMap.put("permission", "storage");
                reportEvent("click_own_access_permission_popup", permissionMap);
            }

            // Uses the activity saved in createView; createView must have run before any tap.
            requestPermission(mActivity);

            // After one real request the mic check trusts the system grant on later refreshes.
            if (notRealHavePermission) {
                notRealHavePermission = false;
            }
        }
    };
}
