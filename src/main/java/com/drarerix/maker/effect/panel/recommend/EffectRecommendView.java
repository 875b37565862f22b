/*
 * Shows a vertical list of effects recommended for a chosen effect, with a dot icon that slides to
 * the selected row. updateRecommendations reads the effect's recommend ids from EffectStorage,
 * builds one row per stored effect, and starts loading an EffectInfoManager in the background.
 * Tapping a row either starts a download through an EffectDownloader, which needs that manager, or
 * applies the effect by posting an EffectChangeEvent and saving its use time on a pool thread. The
 * view listens to the manager for collection and download changes to refresh its rows.
 * onDetachedFromWindow cancels the load and releases the manager.
 */
package com.drarerix.maker.effect.panel.recommend;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.libeffect.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.uimodule.base.UiFragment;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.events.EffectChangeEvent;
import com.drarerix.maker.common.events.EffectCollectionEvent;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.display.ScreenMetrics;
import com.drarerix.maker.effect.action.EffectActionHelper;
import com.drarerix.maker.effect.executor.EffectUpdateExecutor;
import com.drarerix.maker.effect.panel.core.downloader.EffectDownloader;
import com.drarerix.maker.effect.panel.core.downloader.EffectZipInfo;
import com.drarerix.maker.effect.panel.data.EffectInfoManager;
import com.drarerix.maker.effect.panel.data.EffectUpdateListener;
import com.drarerix.maker.effect.report.StickerStatsReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EffectRecommendView extends FrameLayout implements EffectUpdateListener {

    private static final String TAG = EffectRecommendItemView.class.getSimpleName();

    /**
     * Row height in pixels. Row i sits at top margin i × itemHeight, and the dot moves in the same
     * steps.
     */
    private int itemHeight;

    private int selectedIconSize;

    /**
     * Rows in display order; a row's position here equals the index it was bound with.
     */
    private List<EffectRecommendItemView> itemViews = new ArrayList<>();

    /**
     * Built on first use in downloadEffect, and only once effectDataManager exists.
     */
    private EffectDownloader downloader;

    /**
     * Set on the main thread when the local config loads, and set back to null on detach.
     */
    private EffectInfoManager effectDataManager;

    /**
     * Lets updateRecommendations avoid starting a second load while one is still running.
     */
    private Disposable managerLoadDisposable;

    /**
     * Effect whose row has the dot; another tap on that row does nothing.
     */
    private long selectedEffectId;

    /**
     * Row the dot sits on; times itemHeight it gives the dot's translationY.
     */
    private int selectedIndex;

    private ImageView selectedIcon;

    /**
     * Set to true only by updateRecommendations; while it is false, resolveEffectInfo returns
     * null.
     */
    private boolean recommendVisible;

    /**
     * Id of the first row, sent as source_id when the list is reported.
     */
    private long sourceEffectId;  //update for report

    private WeakReference<UiFragment> fragmentRef;

    /**
     * Comma-joined names of the rows, for example "A,B" for rows A and B once setEffectInfos trims
     * the last comma.
     */
    private String stickerNames = "";

    private String stickerIds = "";

    public EffectRecommendView(Context context) {
        this(context, null);
    }

    public EffectRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Casting to int drops the fractional pixel.
        itemHeight = (int) context.getResources().getDimension(R.dimen.rec_effect_item_height);
        selectedIconSize = (int) context.getResources().getDimension(R.dimen.rec_effect_item_selected_icon_size);

        selectedIcon = new ImageView(context);
        selectedIcon.setImageResource(R.drawable.ic_select_effect_dot);
    }

    public void setFragment(UiFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Adds rows to whatever is already shown, so callers clear the list first. Null or empty input
     * returns before the dot is added or the selection changes.
     */
    private void setEffectInfos(List<EffectInfo> effectInfos) {
        if (effectInfos == null || effectInfos.size() <= 0) {
            return;
        }

        for (int i = 0; i < effectInfos.size(); i++) {
            EffectInfo info = effectInfos.get(i);
            EffectRecommendItemView item = new EffectRecommendItemView(getContext());

            item.bind(info, i, itemListener);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            // Rows are stacked by margin: with an itemHeight of 120, row 2 starts at 240.
            params.topMargin = params.height * i;
            this.addView(item, params);
            itemViews.add(item);
            setEffectNameAndIds(info);
        }

        LayoutParams selectedIconParams = new LayoutParams(selectedIconSize, selectedIconSize);
        selectedIconParams.gravity = Gravity.LEFT;
        // Centres the dot in the first row: with an itemHeight of 120 and an icon size of 24, the
        // margin is 48.
        selectedIconParams.topMargin = (itemHeight - selectedIconSize) / 2;
        // Resets the dot to row 0 to match the selectedIndex of 0 set below.
        selectedIcon.setTranslationY(0);
        addView(selectedIcon, selectedIconParams);

        // The first recommendation starts as the selected one.
        sourceEffectId = effectInfos.get(0).getEffectId();
        selectedEffectId = sourceEffectId;
        selectedIndex = 0;

        if (null != stickerNames && stickerNames.length() > 1) {
            // Drops the trailing comma added by setEffectNameAndIds, turning "A,B," into "A,B".
            stickerNames = stickerNames.substring(0, stickerNames.length() - 1);
        }

        if (null != stickerIds && stickerIds.length() > 1) {
            stickerIds = stickerIds.substring(0, stickerIds.length() - 1);
        }
    }

    //清除数据
    public void clearItems() {
        // This also removes the dot icon, which setEffectInfos adds again. Selection fields are
        // left as they are until setEffectInfos resets them.
        removeAllViews();
        itemViews.clear();
        stickerNames = "";
        stickerIds = "";
    }

    EffectRecommendItemView.ItemListener itemListener = new EffectRecommendItemView.ItemListener() {
        @Override
        public void onItemSelected(long effectId, int index) {
            if (selectedEffectId == effectId) {
                return;
            }

            // index comes from bind in setEffectInfos, so it addresses this row's place in
            // itemViews.
            EffectRecommendItemView itemView = itemViews.get(index);

            // The effect is read again from storage, so its download status is current.
            EffectInfo info = EffectStorage.getInstance().findEffectById(effectId);

            if (itemView != null && info != null) {
                handleItemClick(info, itemView);
                StickerStatsReporter.reportClickSticker(false, info.getName(), index, "item_rec", -1, info.getEffectId(), "");
            }
        }

        @Override
        public void onCollect(EffectInfo info) {
            // Runs only for an effect not yet collected, that is, one whose collection time is 0
            // or less; taps on collected rows do nothing.
            if (info.getCollectionTime() <= 0) {
                // The fragment is held weakly; the vibration is skipped once it or its activity is
                // gone.
                UiFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                if (fragment != null) {
                    FragmentActivity activity = fragment.getActivity();

                    if (activity != null) {
                        ScreenMetrics.vibrate(activity, new long[]{20L, 30L});
                    }

                }

                markCollected(info);
                PreferenceStore.getInstance().setInt("sys_effect_has_collectted", 1);
                EventCenter.getInstance().post(new EffectCollectionEvent());
                reportEffectClick(info);
            }
        }
    };

    private void handleItemClick(EffectInfo effectInfo, EffectRecommendItemView itemView) {
        if (effectInfo == null) {
            return;
        }
        // 3 is the status downloadEffect reports on success, so those effects apply at once and
        // every other status starts a download.
        if (effectInfo.getDownloadStatus() != 3) {
            downloadEffect(effectInfo, itemView);
        } else {
            applyDownloadedEffect(effectInfo, itemView);
        }
    }

    private void downloadEffect(final EffectInfo effectInfo, final EffectRecommendItemView itemView) {
        if (effectInfo == null) {
            return;
        }

        // Until initEffectInfoManager has produced a manager, no downloader can be built and the
        // tap is ignored.
        if (downloader == null) {
            if (effectDataManager == null) {
                return;
            }
            downloader = new EffectDownloader(effectDataManager);
        }

        // Downloads on an io thread and calls back on the main thread. The row hears 1 when the
        // download starts, then 3 on success (and the effect is applied) or 2 on failure.
        downloader.downloadEffect(effectInfo.getEffectId(), false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        notifyDownloadStatus(1, effectInfo, itemView);
                    }
                })
                .subscribe(new Consumer<EffectZipInfo>() {
                    @Override
                    public void accept(EffectZipInfo effectZipInfo) {
                        notifyDownloadStatus(3, effectInfo, itemView);
                        applyDownloadedEffect(effectInfo, itemView);
                        Logger.d(TAG, "download effect success:" + effectInfo.getEffectId());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        notifyDownloadStatus(2, effectInfo, itemView);
                        Logger.i(TAG, "download effect failed:" + effectInfo.getEffectId());
                    }
                });

        // The download report goes out as soon as the download starts, not when it finishes.
        int index = itemViews.indexOf(itemView);
        StickerStatsReporter.reportDownloadSticker(false,effectInfo.getName(), index, "item_rec", -1,effectInfo.getEffectId(),"");
    }

    private void notifyDownloadStatus(int status, EffectInfo effectInfo, EffectRecommendItemView itemView) {
        // Rows without a context are skipped, so no status is pushed to them.
        if (itemView == null || itemView.getContext() == null) {
            return;
        }
        itemView.getDownloadStatusChangedLsn().onStatusChanged(status, effectInfo);
    }

    /**
     * Posts the effect change first, then moves the dot, then saves the use time on a pool thread.
     */
    private void applyDownloadedEffect(final EffectInfo effectInfo, EffectRecommendItemView itemView) {
        EffectChangeEvent e = new EffectChangeEvent();
        e.mEffectId = effectInfo.getEffectId();
        e.effectDisplayName = effectInfo.getName();
        e.effectDesc = "item_rec";
        e.effectPath = "";
        e.needDownload = true;
        e.isGameEffect = effectInfo.getIsGame() == 1;
        e.isFavorite = effectInfo.getCollectionTime() > 0;
        e.rateTemplateId = effectInfo.getRatioLimited();
        e.extra = effectInfo.getTagExtra();
        e.isUpdate = EffectActionHelper.hasUpdate(effectInfo);
        e.isSelected = effectInfo.isAr();
        e.effectSource = effectInfo.getSmallIconType();
        EventCenter.getInstance().post(e);

        selectEffect(effectInfo.getEffectId(), itemView);

        //effectInfo 存入数据库，更新使用时间
        final EffectInfo rawItem = new EffectInfo(effectInfo);
        rawItem.resetMask();
        rawItem.setUseTime(System.currentTimeMillis());
        rawItem.setGroupList(new ArrayList<>());
        final ContentValues values = rawItem.getDatabaseContentValues();
        // The mask is read between the two resetMask calls, so it covers only the fields set in
        // between. Values and mask are built here, and only the write runs on the pool thread.
        final long mask = rawItem.getBitMask();
        rawItem.resetMask();

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                EffectStorage.getInstance().saveEffectValues(effectInfo.getEffectId(), mask, values);
            }
        }, "update_use_effect");
    }

    private void selectEffect(long effectId, EffectRecommendItemView itemView) {
        selectedEffectId = effectId;

        // Moves the dot from the old row to the new one over 150 ms; with an itemHeight of 120,
        // going from row 0 to row 2 animates translationY from 0 to 240.
        int index = itemViews.indexOf(itemView);

        if (selectedIndex != index) {
            ValueAnimator animator = ValueAnimator.ofInt(selectedIndex * itemHeight, index * itemHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int offset = (Integer) valueAnimator.getAnimatedValue();
                    selectedIcon.setTranslationY(offset);
                }
            });
            animator.setDuration(150);
            animator.start();

            // Updated as soon as the animation starts, so a later call animates from the new row.
            selectedIndex = index;
        }
    }

    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    public void reportShowSticker(String group) {
        HashMap<String, Object> extraMap = new HashMap<>();

        // Uses the comma-joined names and ids built by setEffectInfos, so the report matches the
        // rows shown now.
        extraMap.put("stickers", stickerNames);
        extraMap.put("sticker_id", stickerIds);
        extraMap.put("sticker_bag", "item_rec");
        extraMap.put("source_id", sourceEffectId);
        extraMap.put("rec_tab", group);

        DataReportManager.getInstance().report("show_sticker", extraMap, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    public void updateRecommendations(long effectId, boolean isRestoring) {
        // While restoring, the list and visibility are left exactly as they were.
        if (isRestoring) {
            return;
        }

        // 该id不显示推荐列表
        if (effectId == -413L) {
            recommendVisible = false;
            return;
        }

        // 该特效是否有推荐列表
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);

        // An effect gets a list only when it is stored, has node type 1 and has at least one
        // recommend id.
        if (effectInfo == null || effectInfo.getNodeType() != 1 || effectInfo.getRecommendIds() == null || effectInfo.getRecommendIds().size() <= 0) {
            recommendVisible = false;
            return;
        }

        // 有推荐列表，从EffectStorage拿到全部的effectInfo
        List<Long> ids = effectInfo.getRecommendIds();

        List<EffectInfo> effectInfos = new ArrayList<>();

        for (long id : ids) {
            EffectInfo info = EffectStorage.getInstance().findEffectById(id);
            // Ids not found in storage are skipped, so the list can be shorter than the recommend
            // ids.
            if (info != null) {
                effectInfos.add(info);
            }
        }

        if (effectInfos.size() > 0) {
            clearItems();
            setEffectInfos(effectInfos);

            recommendVisible = true;

            // A finished load reports itself disposed, so after a failed load the next call starts
            // another one.
            if (effectDataManager == null && (managerLoadDisposable == null || managerLoadDisposable.isDisposed())) {
                initEffectInfoManager();
            }
        } else {
            // The list is marked hidden, but the rows already shown are not removed.
            recommendVisible = false;
        }
    }

    /** Whether the effect is one of the rows shown now. */
    boolean containsEffect(long effectId) {
        for (EffectRecommendItemView itemView : itemViews) {
            if (itemView.getEffectId() == effectId) {
                return true;
            }
        }
        return false;
    }

    public boolean isRecommendVisible() {
        return recommendVisible;
    }

    public int getItemsHeight() {
        // Total height of the rows, for example 3 rows × 120 = 360.
        return itemViews.size() * itemHeight;
    }

    /**
     * 根据特效id返回推荐列表的默认特效，必要时移除推荐列表
     */
    @Nullable
    public EffectInfo resolveEffectInfo(long effectId) {
        // Gives back an effect only while the list is visible. The reset id hides the list and
        // clears it later. When effectId is the selected row, the first row's effect is returned
        // and the dot returns to row 0. Any other id gets null.
        if (!recommendVisible) {
            return null;
        }

        if (effectId == CommonConfig.getResetEffectId()) {
            // 移除该布局
            recommendVisible = false;
            // Rows are cleared through the main-looper handler rather than here, and
            // recommendVisible changes at once.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearItems();
                }
            });

            return null;
        }

        if (effectId != selectedEffectId) {
            return null;
        }

        EffectRecommendItemView itemView = itemViews.get(0);

        if (itemView == null) {
            return null;
        }

        // 切换到主线程更新选中项
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(itemView.getEffectId());

        if (effectInfo != null) {
            // The dot is moved through the main-looper handler, while the effect is returned right
            // away.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    selectEffect(effectInfo.getEffectId(), itemView);
                }
            });
        }

        return effectInfo;
    }

    /**
     * Reads the local effect config on an io thread. On success it builds the manager on the main
     * thread, attaches it and registers this view for updates. On failure it only logs, and
     * effectDataManager stays null.
     */
    private void initEffectInfoManager() {
        //读取本地，然后更新数据
        managerLoadDisposable = Observable.create(new ObservableOnSubscribe<EffectConfig>() {
            @Override
            public void subscribe(ObservableEmitter<EffectConfig> emitter) {
                EffectUpdateExecutor executor = new EffectUpdateExecutor();
                EffectConfig config = executor.getLocalStruct();
                // RxJava 2 takes no null item: a missing config ends the stream with an error.
                if (config != null) {
                    emitter.onNext(config);
                    emitter.onComplete();
                } else {
                    emitter.onError(new IllegalStateException("no local effect config"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EffectConfig>() {
                    @Override
                    public void accept(EffectConfig effectConfig) {
                        effectDataManager = new EffectInfoManager(effectConfig, EffectStorage.getInstance());
                        effectDataManager.attach();
                        effectDataManager.addUpdateListener(EffectRecommendView.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.i(TAG, "initEffectInfoManager failed");
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (managerLoadDisposable != null) {
            // Cancelling a pending load keeps its callback from building a manager for a detached
            // view.
            managerLoadDisposable.dispose();
            managerLoadDisposable = null;
        }
        if (effectDataManager != null) {
            // The view unregisters before the manager is detached; clearing the field lets the
            // next updateRecommendations load a new one.
            effectDataManager.removeUpdateListener(this);
            effectDataManager.detach();
            effectDataManager = null;
        }
    }


    /**
     * Receives the statuses sent by downloadEffect: 1 on start, 3 on success, 2 on failure.
     */
    interface DownloadStatusListener {
        void onStatusChanged(int status, EffectInfo effectInfo);
    }

    @Override
    public void onEffectUpdated(long effectId, @NotNull EffectInfo targetInfo, long updateFlag) {
        //收藏事件和下载状态事件
        EffectRecommendItemView targetItemView = null;

        for (EffectRecommendItemView itemView : itemViews) {
            if (itemView.getEffectId() == effectId) {
                targetItemView = itemView;
                break;
            }
        }

        if ((updateFlag & EffectInfoManager.FLAG_COLLECTION) > 0 && targetItemView != null) {
            targetItemView.updateCollection(targetInfo);
        }

        if ((updateFlag & EffectInfoManager.FLAG_DOWNLOAD) > 0 && targetItemView != null) {
            targetItemView.updateDownloadStatus(targetInfo);
        }
    }

    private void markCollected(final EffectInfo effectInfo) {
        // Same copy-and-mask pattern as applyDownloadedEffect, recording only the new collection
        // time.
        final EffectInfo rawItem = new EffectInfo(effectInfo);
        rawItem.resetMask();
        rawItem.setCollectionTime(System.currentTimeMillis());
        final ContentValues values = rawItem.getDatabaseContentValues();
        final long mask = rawItem.getBitMask();
        rawItem.resetMask();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                EffectStorage.getInstance().saveEffectValues(effectInfo.getEffectId(), mask, values);
            }
        }, "colection_effect");
    }

    private void reportEffectClick(EffectInfo effectInfo) {
        // Stays at -1 when the effect is no longer one of the rows.
        int index = -1;
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i).getEffectId() == effectInfo.getEffectId()) {
                index = i;
                break;
            }
        }
        StickerStatsReporter.reportCollectSticker(effectInfo.getEffectId(), effectInfo.getName(), index, "item_rec", -1);
    }

    private void setEffectNameAndIds(EffectInfo effectInfo) {
        if (null == stickerNames) {
            stickerNames = "";
        }

        if (null == stickerIds) {
            stickerIds = "";
        }

        // Null names are skipped but every id is added, so names "A", null, "C" with ids 1, 2, 3
        // give "A,C," and "1,2,3,".
        if (effectInfo.getName() != null) {
            stickerNames = stickerNames.concat(effectInfo.getName()).concat(",");
        }

        stickerIds = stickerIds.concat(String.valueOf(effectInfo.getEffectId())).concat(",");
    }
}
