package com.lm.share.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.lm.share.ShareCenter;
import com.lm.share.ShareContent;
import com.lm.share.ShareDispatcher;
import com.lm.share.ShareSdk;
import com.lm.share.registry.ShareRegistry;
import com.drarerix.maker.common.helper.CacheFileUtils;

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
        // The handler passes its arguments on to the composer in order: the recording as the source,
        // a new file in the share folder as the destination, the share image drawn over it and the
        // editor's music, with no mirror, watermark, rotation or frame-rate change.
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
        }, content.getVideoPath(), CacheFileUtils.createFile(CacheFileUtils.getShareDir(true), ".mp4"),
                ShareRegistry.getProvider() == null ? null : ShareRegistry.getProvider().getShareBitmap(),
                content.getMusicName(), false, false, 0, 0, false);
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
