/*
 * Keeps the locally stored effect catalogue in step with the server. tryUpdate checks on an IO
 * thread when the last good update happened, and requests a new config when the interval has
 * passed or no local catalogue can be built. A static volatile flag stops a second request from
 * starting while one is in flight. On success, applyUpdate diffs the reply against stored effects
 * into added, changed and taken-down records, saves groups then effects on the io scheduler,
 * notifies the listener and starts a one-time silent download, after which version, force flag and
 * timestamp are written to preferences.
 */
package com.drarerix.maker.effect.executor;

import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.alibaba.fastjson.JSON;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.scene.HttpScene;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.thread.thread.TaskType;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.BaseEffectGroupStorage;
import com.drarerix.maker.common.effectstg.BaseEffectStorage;
import com.drarerix.maker.common.effectstg.EffectConfig;
import com.drarerix.maker.common.effectstg.EffectGroupInfo;
import com.drarerix.maker.common.effectstg.EffectGroupStorage;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.effectstg.OnlineSticker;
import com.drarerix.maker.common.events.EffectUpdateSuccessEvent;
import com.drarerix.maker.common.events.NewUserPanelEvent;
import com.drarerix.maker.effect.EffectConfigManager;
import com.drarerix.maker.effect.panel.core.downloader.EffectSilentDownloader;
import com.drarerix.maker.effect.panel.ui.EffectPanelConfig;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;
import com.drarerix.maker.effect.panel.util.EffectCleaner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EffectUpdateExecutor {
    private EffectUpdateListener listener;
    /**
     * Cached result of getLocalStruct; it is assigned only there, so later calls return the same
     * object.
     */
    private EffectConfig localStruct = null;
    private BaseEffectStorage effectStorage = EffectStorage.getInstance();
    private BaseEffectGroupStorage groupStorage = EffectGroupStorage.getInstance();
    /**
     * Static, so the silent download runs at most once per process, from whichever of applyUpdate
     * or the failure handler first has a usable config.
     */
    private static boolean shouldSilentDownload = true;
    /**
     * Set by requestUpdate and cleared by both response handlers; shared by every instance because
     * it is static.
     */
    private volatile static boolean isUpdating;

    /**
     * 成功和错误信息的监听者
     */
    public interface EffectUpdateListener {
        /**
         * 错误回调
         *
         * @param errCode
         */
        void onUpdateError(int errCode);

        /**
         * 更新成功，回调
         *
         * @param localStruct
         */
        void onStructUpdated(EffectConfig localStruct);
    }

    public EffectUpdateListener getListener() {
        return listener;
    }

    public void setListener(EffectUpdateListener listener) {
        this.listener = listener;
    }


    /**
     * 尝试执行更新动作
     * 此处更新包括
     * 1。远端接口结构
     * 2。背后静默下载
     */
    public void tryUpdate(final long intervalMs) {
        Logger.i("EffectUpdateExecutor", "try update EffectUpdateExecutor");
        // Runs on an IO pool thread because getLocalStruct reads storage. Example: with intervalMs
        // of one hour and a last update 30 minutes ago, no request is sent unless the local
        // catalogue cannot be built.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Key 20214 holds the time of the last update, written after a good reply or a ret
                // of 3502; it reads 0 when never written, so a first run passes the interval
                // check.
                long lastTime = PreferenceStore.getInstance().getLong(20214, 0L);
                if (System.currentTimeMillis() - lastTime >= intervalMs) {
                    requestUpdate();
                    return;
                } else {
                    //test 数据是否为空
                    if (getLocalStruct() == null) {
                        // Resets the stored version to 0, so the request does not send the version
                        // of a catalogue that cannot be read back.
                        PreferenceStore.getInstance().setInt(20204, 0);
                        Logger.e("EffectUpdateExecutor", "update by get local struct is null this is exception logic");
                        requestUpdate();
                        return;
                    }
                }
            }
        }, "tryUpdateEffect", TaskType.IO);

    }

    public void tryUpdateHourly() {
        // 1000 * 60 * 60 = 3,600,000 ms, one hour.
        tryUpdate(1000 * 60 * 60);
    }

    /**
     * 获得本地效果结构
     */
    public EffectConfig getLocalStruct() {
        try {
            // Built once from storage: each stored group gets its EffectInfo list looked up by the
            // group's item ids. The checked id and URL prefix come from preference keys 20209 and
            // 20207, which applyUpdate writes.
            if (localStruct == null) {
                List<EffectGroupInfo> localGroupInfos = groupStorage.getAllGroups();
                // An empty store returns null without caching, so the next call tries again.
                if (localGroupInfos.size() == 0) {
                    Logger.e("EffectUpdateExecutor", "storage is null");
                    return null;
                }

                for (EffectGroupInfo groupInfo : localGroupInfos) {
                    List<Long> ids = groupInfo.getItems();
                    List<EffectInfo> effectInfos = effectStorage.getEffectsByIds(ids);
                    groupInfo.setEffectInfos(effectInfos);
                }

                localStruct = new EffectConfig();
                localStruct.setFirsts(localGroupInfos);
                localStruct.setCheckedId(PreferenceStore.getInstance().getInt(20209, 0));
                localStruct.setUrlPrefix(PreferenceStore.getInstance().getString(20207, ""));
            }

            return localStruct;
        } catch (Exception e) {
            Logger.e("EffectUpdateExecutor", "getLocalStruct is null");
            return null;
        }
    }

    /**
     * 从远端获取分类更新信息的网络请求
     */
    private void requestUpdate() {

        // A call made while a request is in flight gets error 1004 (when a listener is set) and
        // sends nothing; the flag is cleared in the response handlers.
        if (isUpdating) {
            if (listener != null) {
                listener.onUpdateError(1004);
                Logger.e("EffectUpdateExecutor", "update fail by conflict updating");
            }
            return;
        }

        isUpdating = true;

        Logger.i("EffectUpdateExecutor", "update effect by url " + UrlHostManagerV2.EFFECT_UPDATE_URL);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pf", String.valueOf(AppConfig.getInstance().getPlatform()));
        // Any nonzero test mode sends version 0 whatever is stored.
        if (UrlHostManagerV2.EFFECT_TEST_MODE != 0) {
            params.put("resource_version", 0);
        } else {
            params.put("resource_version",
                    PreferenceStore.getInstance().getInt(20204, 0));
        }

        params.put("vr", String.valueOf(Constants.APP_VERSION_CODE));
        HttpScene request = new HttpScene(UrlHostManagerV2.EFFECT_UPDATE_URL, params, null);
        NetworkManager.getInstance().start(request, new UpdateResponseHandler());
    }

    private class UpdateResponseHandler implements HttpScene.SceneCallback {

        @Override
        public void onSceneSuccess(HttpScene request, final JSONObject object) {
            Logger.d("EffectUpdateExecutor", "onSceneSuccess : " + Thread.currentThread().getName());
            // The reply is handled on a pool thread because applyUpdate blocks on a storage read
            // and reads storage again.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.i("EffectUpdateExecutor", "start to handle the data");
                        // Started before parsing, so the storage read on the io scheduler overlaps
                        // with JSON parsing; applyUpdate blocks for its result.
                        Single<List<EffectInfo>> oldEffectInfoObservable = fetchOldEffectInfos();
                        JSONObject dataObj = object.getJSONObject("data");
                        String deepLink = dataObj.optString("channel_jump_url","");
                        handleDeepLinkParams(deepLink);
                        // fastjson maps the whole data object onto EffectConfig, so groups,
                        // effects, online stickers and the online timer all come from this one
                        // parse.
                        EffectConfig newConfig = JSON.parseObject(dataObj.toString(), EffectConfig.class);
                        applyUpdate(newConfig, oldEffectInfoObservable);
                        // Written only after applyUpdate returns. The stored version feeds the
                        // next request's resource_version, key 1011 is cleared after applyUpdate
                        // has read it as the force flag, and key 20214 restarts the tryUpdate
                        // interval.
                        PreferenceStore.getInstance().setInt(20204, newConfig.getVersion());
                        PreferenceStore.getInstance().setInt(1011, 0);
                        PreferenceStore.getInstance().setLong(20214, System.currentTimeMillis());

                    } catch (JSONException e) {
                        isUpdating = false;
                        if (listener != null) {
                            listener.onUpdateError(1002);
                            Logger.e("EffectUpdateExecutor", "update fail by json exception");
                        }
                        e.printStackTrace();
                    }
                    // Cleared on both paths, so a later tryUpdate can send a request.
                    isUpdating = false;
                    EffectCleaner.cleanDownLineEffects(effectStorage);
                }
            }, "resource scene success thread!!");
        }

        @Override
        public void onSceneFailed(HttpScene request, final JSONObject object) {

            // The failure path also moves to a pool thread, where it may read storage for the
            // silent download.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    isUpdating = false;
                    Logger.i("EffectUpdateExecutor", "error: " + object);
                    // A failed request still starts the one-time silent download from the cached
                    // local catalogue, when one can be built.
                    if (shouldSilentDownload) {
                        EffectConfig effectConfig = getLocalStruct();
                        if (effectConfig != null) {
                            silentDownloadEffects(effectConfig.urlPrefix, effectStorage);
                            shouldSilentDownload = false;
                        }
                    }
                    int errCode = 1001;
                    if (object != null) {
                        // A ret of 3502 stamps the update time, so tryUpdate waits a full interval
                        // before asking again, and reports 1003; any other body, or no body,
                        // reports 1001 and leaves the time alone.
                        if (object.optInt("ret") == 3502) {
                            PreferenceStore.getInstance().setLong(20214, System.currentTimeMillis());
                            Logger.e("EffectUpdateExecutor", "update fail by version error");
                            errCode = 1003;
                        } else {
                            Logger.e("EffectUpdateExecutor", "update fail by net error");
                        }
                    } else {
                        Logger.e("EffectUpdateExecutor", "update fail by net error");
                    }
                    if (listener != null) {
                        listener.onUpdateError(errCode);
                    }
                }
            }, "resource scene failed thread!!");
        }
    }


    /**
     * Diffs the new config against stored effects. Ids found in both are rewritten only when the
     * version changed or the force flag is set, ids only in the new config are added, and ids only
     * in storage are marked with use status 2.
     */
    private void applyUpdate(EffectConfig effectConfig, Single<List<EffectInfo>> oldEffectInfoObservable) {
        int force = PreferenceStore.getInstance().getInt(1011, 0);
        //1为触发强制更新
        boolean forceUpdate = (force == 1);
        PreferenceStore.getInstance().setLong(20209, effectConfig.getCheckedId());
        PreferenceStore.getInstance().setString(20207, effectConfig.getUrlPrefix());
        // A new list that holds the same group objects, so effect lists attached below also show
        // up on effectConfig.getFirsts().
        final List<EffectGroupInfo> finalGroup = new ArrayList<>(effectConfig.getFirsts());
        //更新或者删除的effect
        final List<EffectInfo> updateOrRemoveEffectInfos = new ArrayList<>();
        //新添加的effect
        final List<EffectInfo> addEffectInfos = new ArrayList<>();
        List<EffectInfo> allEffects = effectConfig.getEffectInfos();
        Long currentTs = System.currentTimeMillis();

        // Waits for the read started in the success handler; if that read failed, blockingGet
        // rethrows its error here.
        List<EffectInfo> oldEffectInfos = oldEffectInfoObservable.blockingGet();
        LongSparseArray<EffectInfo> originMap = new LongSparseArray<>();
        for (EffectInfo effectInfo : oldEffectInfos) {
            originMap.put(effectInfo.getEffectId(), effectInfo);
        }
        // Taken before the loop below removes entries from originMap.
        boolean hasOrigin = originMap.size() > 0;
        LongSparseArray<EffectInfo> localMap = new LongSparseArray<>();
        boolean hasNew = false;
        for (EffectInfo effectInfo : allEffects) {
            localMap.put(effectInfo.getEffectId(), effectInfo);
            //修改下载状态、是否自动更新
            if (originMap.size() > 0 && originMap.indexOfKey(effectInfo.getEffectId()) >= 0) {
                // Any difference counts, in either direction: a stored version 5 against a server
                // version 4 still needs an update.
                boolean needUpdate = originMap.get(effectInfo.getEffectId()).getVersion() != effectInfo.getVersion();
                if (needUpdate || forceUpdate) {
                    EffectInfo oldEffect = originMap.get(effectInfo.getEffectId());
                    String oldZip = oldEffect.getZip();
                    //当前zip文件地址与旧版的不同，清除掉之前版本
                    if (oldZip != null && !oldZip.equals(effectInfo.getZip()) && oldEffect.getDownloadStatus() == 3) {
                        effectInfo.setDownloadStatus(4);
                        effectInfo.setIsAutoUpdate(1);
                    }

                    if (effectConfig.getOnlineStickers() != null) {
                        for (OnlineSticker onlineSticker : effectConfig.getOnlineStickers()) {
                            if (onlineSticker.getId() == effectInfo.getEffectId()) {
                                if (oldEffect.getVersion() <= onlineSticker.getVersion()) {
                                    if (oldEffect.getDownloadStatus() != 0 && oldEffect.getDownloadStatus() != 2) {
                                        // The sticker version is multiplied by 1000 and compared
                                        // with the current time in ms, so it is read as a seconds
                                        // timestamp. Example: onlineTimer 3 gives a window of 3 *
                                        // 24 * 3600 * 1000 = 259,200,000 ms, so a version 2 days
                                        // old qualifies and one 4 days old does not. When the zip
                                        // check above also applied, these values win because they
                                        // are set later.
                                        if (currentTs - onlineSticker.getVersion() * 1000L < (effectConfig.getOnlineTimer() * 24L * 3600 * 1000)) {
                                            effectInfo.setDownloadStatus(3);
                                            if (onlineSticker.getNetType() == 0) {
                                                effectInfo.setIsAutoUpdate(2);
                                            } else {
                                                effectInfo.setIsAutoUpdate(3);
                                            }
                                            Logger.i("EffectUpdateExecutor", "auto update id is " + onlineSticker.getId() + " version is " + onlineSticker.getVersion());
                                            effectInfo.setUpdateVersion(onlineSticker.getVersion());
                                            effectInfo.setUpdateFailTime(0);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Reached only under the force flag with equal versions; the stored tag type
                    // is carried over.
                    if (!needUpdate) {// 数据迁移
                        effectInfo.setTagType(oldEffect.getTagType());
                    }

                    updateOrRemoveEffectInfos.add(effectInfo);
                }
                // Removing every matched id leaves in originMap only effects that are absent from
                // the new config.
                originMap.remove(effectInfo.getEffectId());
            } else {// 上线过的标记new
                // Ids not found in storage are queued for insert with use status 1 and bit mask
                // -1; only those online for under 48 hours get the new mark and trigger the update
                // event.
                if (isNewEffect(currentTs, effectInfo)) {
                    effectInfo.setIsNew(1); // new标记
                    hasNew = true;
                }
                effectInfo.setUseStatus(1);
                effectInfo.setBitMask(-1L);
                addEffectInfos.add(effectInfo);
            }
        }

        //组信息
        for (EffectGroupInfo groupInfo : finalGroup) {
            List<EffectInfo> list = groupInfo.getEffectInfos();
            if (list == null) {
                list = new ArrayList<>();
                groupInfo.setEffectInfos(list);
            }
            List<Long> items = groupInfo.getItems();
            List<Long> errList = new ArrayList<>();
            // Ids with no effect in the new config are gathered first and removed after the loop,
            // since removing from items while iterating it would throw
            // ConcurrentModificationException.
            for (Long effectId : items) {
                EffectInfo effectInfo = localMap.get(effectId);
                if (effectInfo != null) {
                    list.add(effectInfo);
                } else {
                    errList.add(effectId);
                }
            }

            for (Long errId : errList) {
                // errId is a Long, so this calls remove(Object) and drops the matching id, not the
                // element at that index.
                items.remove(errId);//该项目为异常数据
                Logger.e("EffectUpdateExecutor", "waring: you give me bad effectId " + errId);
            }
        }

        //下线素材处理
        Logger.i("EffectUpdateExecutor", "finish to diff map");
        // What remains are effects that are in storage but absent from the reply; they are saved
        // with use status 2 rather than deleted.
        for (int i = 0; i < originMap.size(); i++) {
            EffectInfo downLineEffect = originMap.valueAt(i);
            downLineEffect.setUseStatus(2);
            Logger.i("EffectUpdateExecutor", downLineEffect.getEffectId() + " is down line");
            updateOrRemoveEffectInfos.add(downLineEffect);
        }

        // Groups are saved before effects through andThen. onErrorComplete turns a failed save
        // into completion, so the refreshing flag is still cleared. subscribe does not wait, so
        // the code below runs while the saves may still be in progress.
        effectStorage.setRefreshing(true);
        saveGroupInfos(finalGroup)
                .andThen(saveEffectInfos(addEffectInfos, updateOrRemoveEffectInfos))
                .onErrorComplete().subscribe(new Action() {
            @Override
            public void run() throws Exception {
                effectStorage.setRefreshing(false);
            }
        });

        // When storage held effects before, each group's list is replaced by records read from
        // storage by the group's ids.
        if (hasOrigin) { // 实际分类里的effectInfo 需重新赋值
            for (EffectGroupInfo groupInfo : effectConfig.getFirsts()) {
                List<Long> items = groupInfo.getItems();
                List<EffectInfo> effectInfos = effectStorage.getEffectsByIds(items);
                groupInfo.setEffectInfos(effectInfos);
            }
        }

        // 通知listener
        if (listener != null) {
            listener.onStructUpdated(effectConfig);
        }

        // Runs once per process, because the static flag is cleared after the first call.
        if (shouldSilentDownload) {
            silentDownloadEffects(effectConfig.urlPrefix, effectStorage);
            shouldSilentDownload = false;
        }

        // Posted only when at least one added effect has been online for under 48 hours.
        if (hasNew) {
            EffectUpdateSuccessEvent successEvent = new EffectUpdateSuccessEvent();
            EventCenter.getInstance().post(successEvent);
        }
    }

    /**
     * Reads stored effects on the io scheduler and hands the list over through a ReplaySubject, so
     * a value emitted before anyone subscribes is still delivered; take(1) with singleOrError
     * yields the first list, or the read's error.
     */
    private Single<List<EffectInfo>> fetchOldEffectInfos() {
        final Subject<List<EffectInfo>> subject = ReplaySubject.<List<EffectInfo>>create().toSerialized();
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        try {
                            List<EffectInfo> list = effectStorage.getDownLineEffects();
                            synchronized (this) {
                                subject.onNext(list);
                            }

                        } catch (Exception e) {
                            Logger.e("EffectUpdateExecutor", "failed to get old effctinfos", e);
                            synchronized (this) {
                                subject.onError(e);
                            }
                        }
                    }
                });
        return subject.take(1L).singleOrError();
    }

    /**
     * Same hand-off pattern; the Completable completes after the first value and fails if the save
     * threw.
     */
    private Completable saveGroupInfos(final List<EffectGroupInfo> groups) {
        final Subject<Boolean> subject = ReplaySubject.<Boolean>create().toSerialized();
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        try {
                            groupStorage.saveGroups(groups);
                            synchronized (this) {
                                subject.onNext(true);
                            }
                        } catch (Exception e) {
                            Logger.e("EffectUpdateExecutor", "failed to insert group infos", e);
                            synchronized (this) {
                                subject.onError(e);
                            }
                        }
                    }
                });
        return Completable.fromObservable(subject.take(1L));
    }

    private Completable saveEffectInfos(final List<EffectInfo> addInfos, final List<EffectInfo> updateOrRemoveInfos) {
        final Subject<Boolean> subject = ReplaySubject.<Boolean>create().toSerialized();
        Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        try {
                            effectStorage.saveEffects(addInfos, updateOrRemoveInfos);
                            // For a new user, one NewUserPanelEvent is posted after the effects
                            // are saved: 2 when EffectConfigManager is enabled, 3 otherwise.
                            if (AppConfig.getInstance().isNewUser()) {
                                if (EffectConfigManager.getInstance().isEnabled()) {
                                    EventCenter.getInstance().post(new NewUserPanelEvent(2));
                                } else {
                                    EventCenter.getInstance().post(new NewUserPanelEvent(3));
                                }
                            }
                            synchronized (this) {
                                subject.onNext(true);
                            }
                        } catch (Exception e) {
                            Logger.e("EffectUpdateExecutor", "failed to insert effect infos", e);
                            synchronized (this) {
                                subject.onError(e);
                            }
                        }
                    }
                });
        return Completable.fromObservable(subject.take(1L));
    }

    /**
     * 48小时之内认为是最新
     */
    private boolean isNewEffect(long now, EffectInfo effectInfo) {
        // 48 * 3600 * 1000 = 172,800,000 ms, which fits in an int; an effect with an online
        // timestamp 47 hours old is new, and one 49 hours old is not.
        return now - effectInfo.getOnlineTs() < 48 * 3600 * 1000;
    }

    /**
     * 静默下载效果
     */
    private void silentDownloadEffects(String urlPrefix, BaseEffectStorage effectStorage) {
        // Auto-update cleanup runs before the prefix check, so it happens even when the prefix is
        // empty and nothing is downloaded.
        EffectCleaner.cleanAutoUpdateEffects((EffectStorage) effectStorage);
        if (TextUtils.isEmpty(urlPrefix)) {
            Logger.e("EffectUpdateExecutor", "silent download effect fail by prefix is null");
            return;
        }
        List<EffectInfo> onLineEffects = effectStorage.getOnLineEffects();
        List<EffectInfo> updatedEffects = effectStorage.getUpdatedEffects();
        // Nothing is downloaded when both lists are empty; otherwise online effects are passed
        // with false and updated effects with true to the same downloader.
        if (onLineEffects.size() == 0 && updatedEffects.size() == 0) {
            Logger.i("EffectUpdateExecutor", "not need silent update");
            return;
        }

        EffectSilentDownloader silentDownloader = new EffectSilentDownloader(urlPrefix, effectStorage);
        silentDownloader.downloadSilently(onLineEffects, false);
        silentDownloader.downloadSilently(updatedEffects, true);

    }

    /**
     * 处理deepLink中的group_id和effect_id参数（仅新用户）
     */
    private void handleDeepLinkParams(String deepLink) {
        // Only new users with a non-empty link are handled. A parameter that is not a decimal long
        // is logged, and the parameters after it are not read.
        if (!AppConfig.getInstance().isNewUser() || TextUtils.isEmpty(deepLink)) {
            return;
        }

        // getQueryParameter returns null for a missing parameter, which TextUtils.isEmpty treats
        // as empty, so absent ids are skipped.
        Uri uri = Uri.parse(deepLink);
        String groupId = uri.getQueryParameter("group_id");
        String effectId = uri.getQueryParameter("effect_id");

        try {
            if (!TextUtils.isEmpty(groupId)) {
                EffectPanelConfig.retryCount = Long.parseLong(groupId);
            }

            if (!TextUtils.isEmpty(effectId)) {
                EffectPanelConfig.lastErrorOffset = Long.parseLong(effectId);
            }
        } catch (NumberFormatException e) {
            Logger.e("EffectUpdateExecutor", "deep link id is not a number " + deepLink);
        }
    }
}
