/*
 * Hosts a camera fragment in pure camera mode. On first creation it builds a MultiCameraFragment,
 * passes the launching intent's extras as its arguments, switches it to pure mode and commits it
 * into the root container. After recreation the fragment manager already holds the fragment, so it
 * is only looked up and not replaced.
 */
package com.drarerix.maker.core.camera;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lemon.faceu.facade.R;
import com.lemon.faceu.uimodule.base.BaseActivity;

public class PureCameraActivity extends BaseActivity {
    public static String TAG = "PureCameraActivity";
    CameraFragmentBase cameraFragment;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pure_camera;
    }

    @Override
    protected void initView(FrameLayout frameLayout, Bundle bundle) {

        cameraFragment = (CameraFragmentBase) getSupportFragmentManager().findFragmentById(R.id.rl_pure_camera_activity_root);
        if (cameraFragment == null) {
            cameraFragment = new MultiCameraFragment();
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle extras = getIntent().getExtras();
                cameraFragment.setArguments(extras);
            }
            cameraFragment.setPureCameraMode(true);
            cameraFragment.initPureCamera();
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.rl_pure_camera_activity_root, cameraFragment);
            tx.commit();


        }

    }
}
