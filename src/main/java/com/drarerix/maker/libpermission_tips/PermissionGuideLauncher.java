/*
 * Starting points for the permission guide. One method opens PermissionGuideActivity from a
 * fragment for a result. The other writes the permission list that PermissionGuideView.createView
 * reads back under the same key.
 */
package com.drarerix.maker.libpermission_tips;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PermissionGuideLauncher {

    public static void startPermissionGuide(int requestCode, @NonNull Fragment fragment, @NonNull Intent extra) {
        // A fragment not attached to an activity cannot start one, so the call returns without
        // doing anything.
        if (null == fragment.getActivity()) return;

        Intent intent = new Intent(fragment.getActivity(), PermissionGuideActivity.class);
        intent.putExtras(extra);
        // The local constant carries the value of the platform flag of the same name.
        final int FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS = 0x00800000;
        intent.addFlags(FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // The result arrives in the fragment's onActivityResult under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void putPermissions(@Nullable Intent destIntent, String... permissions) {
        // A null intent, or a null or empty permission array, leaves the intent untouched.
        if (destIntent == null || permissions == null || permissions.length <= 0) return;

        // Duplicates are kept in order; for example, CAMERA and RECORD_AUDIO become a two-element
        // list.
        ArrayList<String> permissionList = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            permissionList.add(permission);
        }

        destIntent.putStringArrayListExtra("permission_guide_permissions", permissionList);
    }
}
