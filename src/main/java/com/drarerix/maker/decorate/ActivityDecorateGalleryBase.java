/*
 * Hosts the photo or video decorate screen in full-screen immersive mode and passes results to a
 * callback registered from outside. The callback is registered statically before launch and
 * wrapped in a proxy during onCreate. initView restores the file path and edit data from the
 * intent or from saved state. onStart then picks a video or image fragment from the path, adds it
 * once, hands it the raw callback and sets the enter-from reporting tags, which onDestroy resets.
 * The live instance is also exposed through a static field.
 */
package com.drarerix.maker.decorate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lemon.faceu.editor.panel.data.EditData;
import com.lemon.faceu.libdecorate.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.BaseActivity;
import com.lm.components.utils.DeviceUtils;
import com.lm.share.ShareSessionInfo;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.account.FeatureSwitch;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.decorate.callback.DecorateCallback;
import com.drarerix.maker.decorate.publisher.FaceuPublisherData;
import com.drarerix.maker.decorate.report.DecoratePageReportUtils;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class ActivityDecorateGalleryBase extends BaseActivity {
    /**
     * Held weakly so this class does not keep the callback alive. It is read only when onCreate
     * builds the proxy, so setDecorateCallback must be called before the activity is created to
     * have any effect.
     */
    private static WeakReference<DecorateCallback> callbackRef;

    public static ActivityDecorateGalleryBase getSplashAppActivity() {
        return splashAppActivity;
    }

    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points at the instance being
     * destroyed, so a newer instance that already replaced it is not wiped.
     */
    public static ActivityDecorateGalleryBase splashAppActivity;

    private String mFilePath = "";
    private DecorateGalleryBaseFragment decorateFragment;
    private boolean forceImmersive = true;
    private EditData editData = null;
    private CallbackProxy callbackProxy;
    private String imEnterPath;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void setDecorateCallback(DecorateCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PreferenceStore.getInstance().setBoolean("isGallary", true);
        callbackProxy = new CallbackProxy(callbackRef);
        callbackProxy.onActivityCreated(this);
        // The theme is set before super.onCreate so it applies when the window is built; only API
        // 19 and below use the compat theme.
        if (Build.VERSION.SDK_INT <= 19) {
            setTheme(R.style.AppCompatGalleryTheme);
            Logger.i("ActivityDecorateGallery", "use compat theme");
        }
        Logger.i("ActivityDecorateGallery", "on create");

        super.onCreate(savedInstanceState);

        splashAppActivity = this;

        if (useImmersive()) {
            DeviceUtils.hideNavigation(this);
        }
        AppConfig.getInstance().setAutoRefresh(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (useImmersive()) {
            DeviceUtils.updateNavigation(this, hasFocus);
        }
    }

    /**
     * forceImmersive starts true and nothing here changes it, so this returns true whatever the
     * feature switch says, which also makes needStatusBar return false.
     */
    private boolean useImmersive() {
        return FeatureSwitch.isSwitchOn() || forceImmersive;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_decorate_gallery_base;
    }

    @Override
    protected void initView(FrameLayout frameLayout, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Intent extras take priority; saved state is read only when the intent value is empty or
        // missing.
        mFilePath = intent.getStringExtra("file_path");
        if (TextUtils.isEmpty(mFilePath) && savedInstanceState != null) {
            mFilePath = savedInstanceState.getString("file_path");
        }
        EditData parcelableExtra = intent.getParcelableExtra("edit_data");
        if (parcelableExtra == null && savedInstanceState != null) {
            parcelableExtra = savedInstanceState.getParcelable("edit_data");
        }

        // When edit data is present, its own path replaces the one from the "file_path" extra.
        if (parcelableExtra != null) {
            editData = parcelableExtra;
            mFilePath = editData.getFilePath();
        }

        // Both a path and edit data are required; if either is missing the activity finishes.
        if (TextUtils.isEmpty(mFilePath) || editData == null) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // After recreation the fragment manager restores the fragment, so a new one is added only
        // when none is found in the container, which avoids a duplicate.
        decorateFragment = (DecorateGalleryBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content_container);

        if (decorateFragment == null) {

            boolean isIMEnter = getIntent().getBooleanExtra("is_im_enter",false);

            Bundle bundle = new Bundle();
            bundle.putString("file_path", mFilePath);
            bundle.putParcelable("edit_data", editData);
            bundle.putBoolean("is_im_enter", isIMEnter);

            // imEnterPath stays null unless the screen was opened with "is_im_enter", and that
            // value is what setFromSource receives.
            if(isIMEnter){
                imEnterPath = mFilePath;
            }
            // The two branches differ only in fragment type. For example, "clip.MP4" lowercases to
            // "clip.mp4" and gets the video fragment.
            if (isVideoPath(mFilePath)) {
                decorateFragment = new VideoDecorateFragment();
                decorateFragment.setFullScreen(true);
                decorateFragment.hideTitle();
                decorateFragment.setShowTips(false);
                decorateFragment.setArguments(bundle);
            } else {
                decorateFragment = new ImageDecorateFragment();
                decorateFragment.setFullScreen(true);
                decorateFragment.hideTitle();
                decorateFragment.setShowTips(false);
                decorateFragment.setArguments(bundle);
            }
            // The fragment receives the underlying callback, not the proxy, so it gets null if no
            // callback was set or it has already been collected.
            decorateFragment.setDecorateCallback(callbackProxy.ref.get());
            decorateFragment.setFromSource(imEnterPath);
            decorateFragment.setGuideEnabled(isIMEnter);
            decorateFragment.setEnterFrom(editData.getEnterFrom());
            CommonConfig.setFromCamera("camera".equals(editData.getEnterFrom()));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content_container, decorateFragment);
            transaction.commit();
        }
        // Runs on every start, not only when the fragment is created.
        reportEnterFrom();
    }

    private void reportEnterFrom() {
        // "import_album" maps to "album_edit"; every other source, including null, maps to
        // "take_edit".
        if ("import_album".equals(editData.getEnterFrom())) {
            DecoratePageReportUtils.setEnterFrom("album_edit");
            ShareSessionInfo.setEnterFrom("album_edit");
        } else {
            DecoratePageReportUtils.setEnterFrom("take_edit");
            ShareSessionInfo.setEnterFrom("take_edit");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same keys initView reads back, so a recreated activity can recover
        // without the intent extras.
        outState.putString("file_path", mFilePath);
        outState.putParcelable("edit_data", editData);
    }


    @Override
    protected boolean needStatusBar() {
        return !useImmersive();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees each key first; only keys it does not consume reach the back handling
        // below.
        if (decorateFragment != null && decorateFragment.onKeyDown(keyCode, event)) {
            return true;
        }

        // Back is always consumed here: the fragment is notified, then the activity closes with
        // its exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (decorateFragment != null) {
                decorateFragment.onBackKey();
            }
            exitWithTransition();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isVideoPath(String strFilePath) {
        return strFilePath.toLowerCase().endsWith(".mp4");
    }

    public void exitWithTransition() {
        finish();
        // Called after finish. Entries from "camera" slide down and all others slide right, while
        // the screen underneath stays in place.
        int anim = ("camera".equals(editData.getEnterFrom())) ? R.anim.anim_down_out : R.anim.anim_right_out;
        overridePendingTransition(R.anim.anim_stay, anim);
    }

    @Override
    protected void onDestroy() {
        // Reset so that later reporting from other screens is tagged "publisher".
        DecoratePageReportUtils.setEnterFrom("publisher");
        ShareSessionInfo.setEnterFrom("publisher");
        if (splashAppActivity == this) {
            splashAppActivity = null;
        }

        super.onDestroy();

    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.background_dark;
    }


    /**
     * Forwards each event to the weakly held callback only while it is still alive and drops the
     * event otherwise. A null reference is replaced with an empty one so ref.get() can always be
     * called.
     */
    private class CallbackProxy implements DecorateCallback {
        private WeakReference<DecorateCallback> ref;

        private CallbackProxy(WeakReference<DecorateCallback> ref) {
            if (ref == null) {
                this.ref = new WeakReference<>(null);
            } else {
                this.ref = ref;
            }
        }

        @Override
        public void onActivityCreated(@NotNull FragmentActivity activity) {
            DecorateCallback callback = ref.get();
            if (callback != null) {
                callback.onActivityCreated(activity);
            }
        }

        @Override
        public void onPublish(@NotNull FaceuPublisherData publisherData) {
            DecorateCallback callback = ref.get();
            if (callback != null) {
                callback.onPublish(publisherData);
            } else {
                // A dropped publish is logged, unlike the other two events.
                Logger.i("ActivityDecorateGallery", "IDecorateCallback ref is empty!!!");
            }
        }

        @Override
        public void onCancel() {
            DecorateCallback callback = ref.get();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
