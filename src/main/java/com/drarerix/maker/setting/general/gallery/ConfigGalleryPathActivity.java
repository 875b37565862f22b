/*
 * Hosts CurrentGalleryPathFragment in its content container and routes key presses to it, closing
 * itself on back when the fragment does not consume the key.
 */
package com.drarerix.maker.setting.general.gallery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lemon.faceu.uimodule.base.BaseActivity;
import com.drarerix.maker.setting.R;

public class ConfigGalleryPathActivity extends BaseActivity {

    private CurrentGalleryPathFragment pathFragment;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_config_gallery_path;
    }

    @Override
    protected void onStart() {
        // Looks for a fragment already in the container first, so a restart or a restored activity
        // does not add a second copy on top of the existing one.
        pathFragment = (CurrentGalleryPathFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_container);
        if (pathFragment == null) {
            pathFragment = new CurrentGalleryPathFragment();
            pathFragment.setSoftKeyEnabled(true); //softkey
            pathFragment.hideHomeIndicator(); // 小白条
            pathFragment.setToolbarEnabled(false);//toolbar
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content_container, pathFragment);
            transaction.commit();
        }
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; back only finishes the activity if the fragment
        // returned false.
        if (pathFragment != null && pathFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConfigGalleryPathActivity.this.finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView(FrameLayout frameLayout, Bundle savedInstanceState) {

    }
}
