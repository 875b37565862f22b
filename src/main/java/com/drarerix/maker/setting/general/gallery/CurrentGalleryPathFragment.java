/*
 * Shows the current gallery save path and opens ChangeGalleryPathFragment to change it. The path
 * comes from CacheFileUtils.getSavePath(false) both when it is displayed and when it is handed to
 * the change screen as "current_path". The display is refreshed each time this fragment becomes
 * visible.
 */
package com.drarerix.maker.setting.general.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.uimodule.base.BaseActivity;
import com.lemon.faceu.uimodule.base.BaseFragment;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.setting.R;

public class CurrentGalleryPathFragment extends BaseFragment {


    private TextView savePathText;
    private RelativeLayout changePathLayout;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_config_gallery_path;
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        BaseActivity.resetStatusBar((BaseActivity) getActivity());
        savePathText.setText(CacheFileUtils.getSavePath(false));
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        MaterialTilteBar titleBar = (MaterialTilteBar) rootView.findViewById(R.id.title_bar);
        savePathText = (TextView) rootView.findViewById(R.id.tv_save_path);
        changePathLayout = (RelativeLayout) rootView.findViewById(R.id.rl_change_save_path);
        changePathLayout.setOnClickListener(changePathClickListener);

        titleBar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The back arrow defers to the activity's back handling rather than finishing the
                // fragment directly.
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

    }

    View.OnClickListener changePathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The path is read at click time, not when the view was built.
            Bundle bundle = new Bundle();
            bundle.putString("current_path", CacheFileUtils.getSavePath(false));
            ChangeGalleryPathFragment changePathFragment = new ChangeGalleryPathFragment();
            changePathFragment.setArguments(bundle);
            startFragment(changePathFragment);
        }
    };

    @Override
    protected boolean isRootFragment() {
        return true;
    }


    @Override
    protected String getName() {
        return "CurrentGalleryPathFragment";
    }
}
