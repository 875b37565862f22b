package com.lm.share.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.lm.components.utils.AppUtils;
import com.lm.share.ShareCenter;
import com.lm.share.ShareContent;
import com.lm.share.ShareDispatcher;
import com.lm.share.ShareSdk;
import com.lm.share.registry.ShareRegistry;

import java.io.File;

/**
 * Shares the session's video: has the app compose it (sound, overlay) when it set a composer,
 * shares the result to the chosen platform and returns RESULT_OK, or RESULT_CANCELED when
 * composing failed.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("hide_status_bar", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final ShareContent content = ShareCenter.getInstance().getShareContent();
        if (content == null) {
            finish();
            return;
        }
        ShareSdk.VideoShareHandler composer = ShareSdk.getInstance().getVideoShareHandler();
        if (composer == null || content.getVideoPath() == null) {
            share(content, content.getVideoPath());
            return;
        }
        boolean installed = AppUtils.isInstalled(this, content.getAppType().getPackageName());
        composer.share(new VideoShareListener() {
            @Override
            public void onSuccess(String outFile) {
                share(content, outFile);
            }

            @Override
            public void onFailed() {
                setResult(RESULT_CANCELED);
                finish();
            }
        }, null, new File(content.getVideoPath()), ShareRegistry.getProvider() == null ? null
                : ShareRegistry.getProvider().getShareBitmap(), null, installed, false, 0, 0, false);
    }

    private void share(ShareContent content, String videoPath) {
        ShareDispatcher.getInstance().dispatch(
                new ShareContent.Builder(content).setActivity(this).setVideoPath(videoPath).build());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Told the composed video's path, or that composing failed.
     */
    public interface VideoShareListener {
        void onSuccess(String outFile);

        void onFailed();
    }
}
