package com.lm.components.permission;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Invisible fragment that asks the system for permissions on behalf of an activity and hands the
 * answer back, then removes itself.
 */
public class PermissionRequestFragment extends Fragment {

    static final String TAG = "lm_permission_request";
    private static final int REQUEST_CODE = 0x5e;

    /**
     * Receives the system's answer.
     */
    interface Listener {
        void onAnswer(String[] permissions, int[] grantResults);
    }

    private String[] permissions;
    private Listener listener;

    static void request(Activity activity, String[] permissions, Listener listener) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Recreated by the system without a request: nothing to ask.
            removeSelf();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Listener current = listener;
        listener = null;
        removeSelf();
        if (current != null) {
            current.onAnswer(permissions, grantResults);
        }
    }

    private void removeSelf() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
