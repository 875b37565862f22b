package com.drarerix.maker.upgrade.normal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garreza.camera.youcam.makeup.photo.editor.plus.R;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.drarerix.maker.upgrade.AppUpgradeUtils;
import com.drarerix.maker.upgrade.AppVersionInfo;

import java.io.File;

/**
 * The upgrade prompt over the camera. Its "upgrade_arg" argument is the version info JSON:
 * "update" downloads the APK into the upgrade directory and hands it to the host to install,
 * "later" (or back) puts the prompt off to the next day; a forced upgrade cannot be put off.
 */
public class AppUpgradeFragment extends UiFragment {

    /** Told the downloaded APK and its expected MD5; isFinishListener asks the host to close the prompt. */
    public interface UpgradeListener {
        void onInstall(String installPath, String installMd5, boolean isFinishListener);
    }

    private UpgradeListener upgradeListener;
    private String versionJson;
    private AppVersionInfo versionInfo;
    private TextView progressText;

    public void setUpgradeListener(UpgradeListener listener) {
        upgradeListener = listener;
    }

    /** The camera stays seen, dimmed, under the prompt. */
    @Override
    protected int getBackgroundColor() {
        return R.color.uimodule_dialog_dim;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_app_upgrade;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        versionJson = getArguments().getString("upgrade_arg");
        versionInfo = new AppVersionInfo();
        versionInfo.parse(versionJson);
        ((TextView) contentView.findViewById(R.id.tv_upgrade_title)).setText(versionInfo.title);
        ((TextView) contentView.findViewById(R.id.tv_upgrade_content)).setText(versionInfo.content);
        progressText = contentView.findViewById(R.id.tv_upgrade_progress);
        contentView.findViewById(R.id.btn_upgrade_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade();
            }
        });
        View later = contentView.findViewById(R.id.btn_upgrade_later);
        later.setVisibility(AppUpgradeUtils.isForceUpgrade(versionInfo) ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putOff();
            }
        });
    }

    /** The host's back key: puts an optional upgrade off, keeps a forced one. */
    public void onBackKey() {
        if (!AppUpgradeUtils.isForceUpgrade(versionInfo)) {
            putOff();
        }
    }

    private void putOff() {
        AppUpgradeUtils.putOffToTomorrow();
        finish();
    }

    private void upgrade() {
        final String apkPath = AppUpgradeUtils.getApkPath(versionJson);
        if (new File(apkPath).exists()) {
            install(apkPath);
            return;
        }
        AppUpgradeUtils.createUpgradeDir();
        AppUpgradeUtils.setProgressListener(new AppUpgradeUtils.UpgradeListener() {
            @Override
            public void onProgress(float percentage) {
                progressText.setText(getString(R.string.upgrade_progress, (int) (percentage * 100)));
            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    install(apkPath);
                } else {
                    progressText.setText(R.string.upgrade_download_failed);
                }
            }
        });
        AppUpgradeUtils.startDownload(versionInfo, apkPath, null);
    }

    /** A download still running after the prompt has gone no longer reports to it. */
    @Override
    public void onDestroy() {
        AppUpgradeUtils.setProgressListener(null);
        super.onDestroy();
    }

    /** Hands the APK to the listener, or else closes with it as the result. */
    private void install(String apkPath) {
        if (upgradeListener != null) {
            upgradeListener.onInstall(apkPath, versionInfo.md5Apk, true);
            return;
        }
        Bundle result = new Bundle();
        result.putString("upgrade_install_path", apkPath);
        result.putString("upgrade_install_md5", versionInfo.md5Apk);
        setFragmentResult(Activity.RESULT_OK, result);
        finish();
    }
}
