/*
 * Shows a share-platform picker over a transparent background. Once a platform is picked, it asks
 * the parent fragment, used as a GifFactory, for a GIF and hands the GIF and a thumbnail to the
 * share dialog. Control flows from the item click listener set in initView through
 * onShareTypeSelected to startShare, which subscribes to generateGif and delivers the result on
 * the main thread to shareToPlatform. For the video share type, the first share also grabs a frame
 * from videoPath and keeps it in gifBitmap, which later shares reuse until onDestroy recycles it.
 * The last chosen type is returned to the caller in finishFragment.
 */
package com.drarerix.maker.business.decorate.gif;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.uimodule.base.BaseFragment;
import com.lm.components.share.pojo.ShareStrategy;
import com.lm.components.thread.FrameTimer;
import com.lm.components.utils.AppUtils;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.lm.share.ShareCenter;
import com.lm.share.ShareContent;
import com.lm.share.ShareDialogHelper;
import com.lm.share.ShareItemsBuilder;
import com.lm.share.ShareLauncher;
import com.lm.share.mapper.ShareTypeMapper;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ChooseShareLayout;
import com.lm.share.view.SharePlatformLayout;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.ffmpeg.FFmpegExecutor;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.util.ObservableTask;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;

public class GifShareFragment extends BaseFragment {

    /**
     * Type id that startShare compares against to decide whether a video thumbnail must be built.
     */
    public static int shareTypeVideo = 1;
    /**
     * Directory for thumbnail PNGs; the trailing slash lets a generated file name be appended
     * directly.
     */
    private static final String CACHE_DIR = Constants.TEMP_PATH + "/";
    String effectName;
    String videoPath;
    boolean normalSpeed;
    ShareAppType[] shareAppTypes;
    GifFactory gifFactory;
    ChooseShareLayout chooseShareLayout;
    Disposable shareDisposable;
    Activity mActivity;

    /**
     * Scaled thumbnail set by the video branch of startShare, passed to every later share and
     * recycled in onDestroy.
     */
    Bitmap gifBitmap;

    /**
     * Stays -1 until a share item is picked, and is reported under key_last_share_type when the
     * fragment finishes.
     */
    int lastShareType = -1;

    /**
     * Set on the root view, so a tap on the background around the share layout closes the
     * fragment.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * shareAppTypes goes into a field, while the other values go into the arguments bundle that
     * initData reads back during initView.
     */
    public static GifShareFragment newInstance(String videoPath, String effectName, boolean speedType, int reqCode, ShareAppType... shareAppTypes) {
        GifShareFragment fragment = new GifShareFragment();
        fragment.setShareAppTypes(shareAppTypes);

        Bundle bundle = new Bundle();
        bundle.putString("key_effect_name", effectName);
        bundle.putString("video_path", videoPath);
        bundle.putBoolean("key_speed_type", speedType);
        bundle.putInt("fufragment:reqcode", reqCode);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getBackgroundColor() {
        return com.lemon.faceu.facade.R.color.transparent;
    }

    /**
     * initView later overwrites these. The three plain values are replaced by the arguments when
     * those exist, and gifFactory is always replaced by the parent fragment. mActivity serves as
     * the fallback activity in shareToPlatform.
     */
    public void initParams(Activity activity, GifFactory gifFactory, String videoPath, String effectName, boolean speedType) {
        this.effectName = effectName;
        this.videoPath = videoPath;
        this.normalSpeed = speedType;
        this.gifFactory = gifFactory;

        mActivity = activity;
    }

    private void setShareAppTypes(ShareAppType[] shareAppTypes) {
        this.shareAppTypes = shareAppTypes;
    }

    @Override
    protected int getContentLayout() {
        return com.lemon.faceu.facade.R.layout.layout_gif_share;
    }

    private void initData() {
        // Installation flags for three share target apps, looked up by package name.
        qqInstalled = AppUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq");
        wechatInstalled = AppUtils.isAppInstalled(getActivity(), "com.tencent.mm");
        weiboInstalled = AppUtils.isAppInstalled(getActivity(), "com.sina.weibo");

        if (getArguments() != null) {
            effectName =  getArguments().getString("key_effect_name");
            videoPath =  getArguments().getString("video_path");
            normalSpeed =  getArguments().getBoolean("key_speed_type");
        }

        // The parent fragment must implement GifFactory, or the failed cast is rethrown as
        // IllegalStateException. With no parent, the cast of null succeeds and gifFactory becomes
        // null.
        try {
            gifFactory = (GifFactory) getParentFragment();
        } catch (ClassCastException er) {
            throw new IllegalStateException("FragmentGifShare parent must implements IGifFactory interface");
        }
    }

    Boolean qqInstalled;
    Boolean wechatInstalled;
    Boolean weiboInstalled;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initData();

        if (getRootView() != null) {
            getRootView().setBackgroundResource(com.lemon.faceu.facade.R.color.transparent);
        }
        rootView.setOnClickListener(dismissClickListener);
        chooseShareLayout = (ChooseShareLayout) rootView.findViewById(com.lemon.faceu.facade.R.id.choose_share_layout);

        // Types passed to newInstance take priority, and a null or empty array falls back to the
        // default item list.
        if (shareAppTypes != null && shareAppTypes.length > 0) {
            chooseShareLayout.setShareAppTypes(shareAppTypes);
        } else {
            chooseShareLayout.setShareAppTypes(ShareItemsBuilder.buildShareItems());
        }

        chooseShareLayout.setOnShareItemClickLsn(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareAppType shareType) {
                onShareTypeSelected(shareType);
                chooseShareLayout.onResume();
            }
        });
    }

    /**
     * The chosen type is saved under "decorate_share_icon_type" and also kept for the result
     * bundle in finishFragment.
     */
    void onShareTypeSelected(ShareAppType shareType) {
        // Disposing the earlier subscription abandons its GIF generation, so only the latest tap
        // reaches shareToPlatform.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        shareDisposable = startShare(shareType.getType());
        PreferenceStore.getInstance().setInt("decorate_share_icon_type", shareType.getType());
        lastShareType = shareType.getType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any running generation so its callbacks do not run after destruction, then frees
        // the cached thumbnail.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }

        if (gifBitmap != null) {
            gifBitmap.recycle();
        }
    }

    private void shareToPlatform(final int shareType, final String gifPath, final Bitmap thumbnail) {
        final ShareAppType shareAppType = ShareTypeMapper.fromType(shareType);
        // A blocked target ends here with no dialog shown.
        if (ShareLauncher.isShareBlocked(shareAppType, getActivity())) {
            return;
        }

        ShareDialogHelper.show(getActivity(), shareAppType, new ShareDialogHelper.ShareDialogCallback() {
            @Override
            public void onSelected(ShareAppType shareType) {
                // Token and system strategies get a copy of the GIF in the share folder, and the
                // media scanner is notified of it. A failed copy passes null to notifyMediaScan.
                if (shareType.getShareStrategy() == ShareStrategy.TOKEN || shareType.getShareStrategy() == ShareStrategy.SYSTEM) {
                    String result = copyToTarget(gifPath, null, false);
                    CacheFileUtils.notifyMediaScan(result);
                }

                ShareContent.Builder builder = new ShareContent.Builder();
                builder.setEffectInfo(ShareLauncher.buildEffectShareInfo(CommonConfig.getEffectId()));
                // The content uses the outer shareAppType, not the one given to onSelected. When
                // the fragment is detached, getActivity() is null and the activity from initParams
                // is used.
                builder.setAppType(shareAppType).setActivity(getActivity() == null ? mActivity : getActivity())
                        .setImagePath(gifPath).setThumbnail(thumbnail);
                ShareContent shareContent = builder.build();
                shareContent.prepare();
                //存入buffer
                ShareCenter.getInstance().setShareContent(shareContent);
                ShareLauncher.shareImmediate(shareContent);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns the path actually written, or null when the copy fails. A null or empty targetPath
     * is replaced by a generated one.
     */
    String copyToTarget(String sourcePath, String targetPath, boolean isGlobalFile) {
        if (TextUtils.isEmpty(targetPath)) {
            targetPath = buildTargetPath(isGlobalFile);
        }
        if (!FileUtils.copyFile(new File(sourcePath), new File(targetPath))) {
            targetPath = null;
        }

        return targetPath;
    }

    /**
     * Global files go to the decorate directory and the rest to the share cache directory, which
     * is created first. For example, directory D and generated name N give D/N.gif.
     */
    String buildTargetPath(boolean isGlobal) {
        String fileName = CacheFileUtils.generateGifName(CommonConfig.getEffectId());
        String targetDir =  isGlobal ? PathConstants.INSTANCE.getDecorateDir() : CacheFileUtils.getShareDir(false);
        ExifUtils.mkdirs(targetDir);

        return targetDir + "/" + fileName + ".gif";
    }

    public Disposable startShare(final int shareType) {
        // The timer has an empty tick and runs only while a share is being prepared; each terminal
        // callback below stops it.
        final FrameTimer timer = new FrameTimer(Looper.getMainLooper(), new FrameTimer.TimerListener() {
            @Override
            public void onTick() {

            }
        });

        timer.start(1000L);

        // Attached through doOnComplete before observeOn, so it runs on whichever thread
        // generateGif completes on.
        Action onComplete = new Action() {
            @Override
            public void run() {
                timer.stop();
            }
        };

        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                timer.stop();
                // Shown for two seconds on an error from either GIF generation or thumbnail
                // creation.
                showTips("\u5206\u4eab\u5931\u8d25", -34182, 2000, 0);
            }
        };

        Consumer<String> onSuccess = new Consumer<String>() {
            @Override
            public void accept(String filePath) throws Exception {
                timer.stop();
                shareToPlatform(shareType, filePath, gifBitmap);
            }
        };

        Consumer<Pair<String, String>> onThumbnail = new Consumer<Pair<String, String>>() {
            @Override
            public void accept(Pair<String, String> result) throws Exception {
                timer.stop();
                // Loads the thumbnail PNG with size argument 240 and caches it in gifBitmap, so
                // later video shares take the plain branch below.
                gifBitmap = BitmapFileSaver.loadScaledBitmap(result.second, 240, true);
                shareToPlatform(shareType, result.first, gifBitmap);
            }
        };

        // Only a video share with no cached bitmap builds a thumbnail, turning the gif path into
        // the pair (gif path, png path). Every other call passes the current gifBitmap, which is
        // null if no video share has completed yet.
        if (shareType == shareTypeVideo && gifBitmap == null) {
            return gifFactory.generateGif()
                    .flatMap(new Function<String, Observable<Pair<String, String>>>() {
                        @Override
                        public Observable<Pair<String, String>> apply(String gifpath) throws Exception {
                            return createThumbnail(gifpath);
                        }
                    }).doOnComplete(onComplete)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(onThumbnail, onError);
        }
        return gifFactory.generateGif()
                .doOnComplete(onComplete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }


    /**
     * A single task instance shared by all calls; execute reads videoPath, so it must run after
     * initData has set it.
     */
    private ObservableTask<Pair<String, String>> thumbnailTask = new ObservableTask<Pair<String, String>>() {
        private String ffmpegTaskId;

        @Override
        public void execute() {
            FFmpegExecutor.getInstance();
            String thumbnailPath = CACHE_DIR + CacheFileUtils.generateFileName() + ".png";
            // The frame comes from the source video, not the GIF, and is saved as a PNG under
            // CACHE_DIR.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            BitmapFileSaver.save(bitmap, new File(thumbnailPath), Bitmap.CompressFormat.PNG);
            // Pairs the input gif path with the new thumbnail path, in the first/second order that
            // onThumbnail reads.
            setResult(new Pair<>((String) getInput(), thumbnailPath));
        }

        @Override
        public void cancel() {
            FFmpegExecutor.getInstance().cancel(ffmpegTaskId);
        }
    };

    private Observable<Pair<String, String>> createThumbnail(final String gifPath) {
        // The gif path becomes the task input and comes back as the first element of the pair.
        return ObservableTask.create(thumbnailTask.start(gifPath));
    }

    @Override
    protected String getName() {
        return "FragmentGifShare";
    }

    @Override
    protected void finishFragment() {
        // Keeps any result data already set and adds the last share type before reporting the
        // result code.
        Bundle bundle = getResultData();
        if (bundle == null) {
            bundle =new Bundle();
        }

        bundle.putInt("key_last_share_type", lastShareType);
        setFragmentResult(getResultCode(), bundle);
        super.finishFragment();
    }
}
