/*
 * Lets the user pick one of up to three gallery save locations and store the choice. initView
 * reads the path passed in as "current_path", hides the camera-directory row when that directory
 * does not exist, and checks the box that matches the path. The three checkboxes act as a radio
 * group: each check listener records its path in currentPath, unchecks the other two and updates
 * the labels through setSavePath. Tapping the save row writes currentPath to PreferenceStore and
 * shows a confirmation tip.
 */
package com.drarerix.maker.setting.general.gallery;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.uimodule.base.BaseFragment;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.lm.components.utils.FlavorUtils;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.setting.R;

import java.io.File;

public class ChangeGalleryPathFragment extends BaseFragment {

    private MaterialTilteBar titleBar;
    private TextView savePathText;
    private CheckBox cameraCheckBox;
    private CheckBox otherCheckBox;
    private CheckBox xiangjiCheckBox;
    private RelativeLayout changePathLayout;
    private RelativeLayout chooseCameraLayout;
    private RelativeLayout chooseOtherLayout;
    private TextView otherLogoText;
    private RelativeLayout chooseXiangjiLayout;
    /**
     * Path chosen on this screen. It starts as the passed-in argument, is replaced by whichever
     * check listener fired last, and is the value the save row persists.
     */
    private String currentPath;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_change_gallery_path;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The key matches the one CurrentGalleryPathFragment puts in its bundle. The equals checks
        // below are called on the constants, so a path that matches none of the three options
        // leaves every box unchecked.
        currentPath = getArguments().getString("current_path");

        titleBar = (MaterialTilteBar) rootView.findViewById(R.id.title_bar);
        savePathText = (TextView) rootView.findViewById(R.id.tv_save_path);
        cameraCheckBox = (CheckBox) rootView.findViewById(R.id.cb_choose_camera);
        otherCheckBox = (CheckBox) rootView.findViewById(R.id.cb_choose_other);
        xiangjiCheckBox = (CheckBox) rootView.findViewById(R.id.cb_choose_xiangji);
        changePathLayout = (RelativeLayout) rootView.findViewById(R.id.rl_change_save_path);
        chooseXiangjiLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_xiangji);
        chooseOtherLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_other);
        otherLogoText = (TextView) rootView.findViewById(R.id.tv_other_logo);
        if (FlavorUtils.isFiuFiu()) {
            otherLogoText.setText(getString(R.string.app_name));
        }
        chooseCameraLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_camera);
        // The boxes ignore direct taps. Selection goes through the row click listeners, which only
        // ever call setChecked(true), so the user can move the choice but never clear it.
        cameraCheckBox.setClickable(false);
        otherCheckBox.setClickable(false);
        xiangjiCheckBox.setClickable(false);

        // The camera-directory option is offered only when that directory already exists on disk.
        File file = new File(CacheFileUtils.getCameraDir());
        if (file.exists()) {
            chooseXiangjiLayout.setVisibility(View.VISIBLE);
        } else {
            chooseXiangjiLayout.setVisibility(View.GONE);
        }

        // Listeners are attached before the initial setChecked further down. That first check
        // therefore already runs a listener, which fills in the path text and the title.
        cameraCheckBox.setOnCheckedChangeListener(cameraCheckListener);
        otherCheckBox.setOnCheckedChangeListener(otherCheckListener);
        xiangjiCheckBox.setOnCheckedChangeListener(xiangjiCheckListener);

        chooseCameraLayout.setOnClickListener(cameraClickListener);
        chooseOtherLayout.setOnClickListener(otherClickListener);
        chooseXiangjiLayout.setOnClickListener(xiangjiClickListener);
        changePathLayout.setOnClickListener(saveClickListener);

        titleBar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                ChangeGalleryPathFragment.this.finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });

        // Example: if current_path equals Constants.bCD, cameraCheckBox is checked.
        // cameraCheckListener then sets currentPath to bCD, unchecks the other two boxes and shows
        // bCD with the title DCIM.
        if (Constants.bCF.equals(currentPath)) {
            otherCheckBox.setChecked(true);
        } else if (Constants.bCD.equals(currentPath)) {
            cameraCheckBox.setChecked(true);
        } else if (CacheFileUtils.getCameraDir().equals(currentPath)) {
            xiangjiCheckBox.setChecked(true);
        }
    }

    /**
     * Shows the raw path in the text view and sets the title bar to a short name for the option. A
     * path matching none of the three leaves the title unchanged. The name for the first option
     * depends on the build flavor check.
     */
    private void setSavePath(String savePath) {
        savePathText.setText(savePath);
        if (Constants.bCF.equals(savePath)) {
            if (FlavorUtils.isFiuFiu()) {
                titleBar.setTitle("FiuFiu");
            } else {
                titleBar.setTitle("NorsaTo");
            }
        } else if (Constants.bCD.equals(savePath)) {
            titleBar.setTitle("DCIM");
        } else if (CacheFileUtils.getCameraDir().equals(savePath)) {
            titleBar.setTitle("相机");
        }
    }

    /**
     * Each check listener acts only when isChecked is true. Unchecking the other two boxes fires
     * their listeners with false, which do nothing, so there is no recursion. Checking a box that
     * is already checked does not call its listener.
     */
    private CompoundButton.OnCheckedChangeListener cameraCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                currentPath = Constants.bCD;
                otherCheckBox.setChecked(false);
                xiangjiCheckBox.setChecked(false);
                setSavePath(currentPath);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener otherCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                currentPath = Constants.bCF;
                cameraCheckBox.setChecked(false);
                xiangjiCheckBox.setChecked(false);
                setSavePath(currentPath);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener xiangjiCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                currentPath = CacheFileUtils.getCameraDir();
                otherCheckBox.setChecked(false);
                cameraCheckBox.setChecked(false);
                setSavePath(currentPath);
            }
        }
    };

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves whatever currentPath holds at this moment, including the unchanged initial
            // path if no option was picked. This listener does not close the screen.
            PreferenceStore.getInstance().setString(20143, currentPath);
            showTips(getString(R.string.str_success_change_save_path), -167551, 1500, 0);
        }
    };

    /**
     * Row clicks only check their box; the check listeners above do the rest.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cameraCheckBox.setChecked(true);
        }
    };

    private View.OnClickListener otherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            otherCheckBox.setChecked(true);
        }
    };

    private View.OnClickListener xiangjiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            xiangjiCheckBox.setChecked(true);
        }
    };

    /**
     * The base class gets the key first. Only a back key it leaves unhandled closes this fragment,
     * and that key is then reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeHandled = super.onKeyDown(keyCode, event);

        if (!isKeyCodeHandled && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            isKeyCodeHandled = true;
        }

        return isKeyCodeHandled;
    }


    @Override
    protected String getName() {
        return "ChangeGalleryPathFragment";
    }
}
