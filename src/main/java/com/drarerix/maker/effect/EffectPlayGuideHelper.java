/*
 * Decides on a background thread whether an effect's play guide is due and, if so, shows it as a
 * dialog on the main thread. showGuide reads the effect and its detail info from EffectStorage.
 * The result reaches showGuideDialog only when the guide has not been shown for the effect's
 * current version and its image file exists. Once the dialog is on screen, markGuideShown saves
 * that version on an IO thread. CameraMiddleware's guide flag stays true until the current dialog
 * is dismissed.
 */
package com.drarerix.maker.effect;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.util.Pair;

import com.drarerix.maker.common.effectstg.EffectDetailInfo;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.lemon.faceu.plugin.camera.middleware.CameraMiddleware;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;

public class EffectPlayGuideHelper {

    private final String TAG = "EffectPlayGuideHelper";
    private EffectPlayGuideDialog guideDialog;
    private Disposable disposable;

    /**
     * The activity is held weakly so that this helper does not keep it alive, and showGuideDialog
     * checks it before use.
     */
    private WeakReference<Activity> activityRef;

    public EffectPlayGuideHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void showGuide(final long effectId) {
        final EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);
        if (effectInfo == null || effectInfo.getIsNeedShowPlayGuidance() != 1) {
            return;
        }
        // Disposing the previous lookup means only the latest request can open a dialog.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.create(new ObservableOnSubscribe<Pair<EffectInfo, EffectDetailInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<EffectInfo, EffectDetailInfo>> e) {
                Pair<EffectInfo, EffectDetailInfo> pair = new Pair<>(effectInfo, null);
                EffectDetailInfo effectDetailInfo = EffectStorage.getInstance().getEffectById(effectId);
                // The guide is due when it was never shown or was shown for another version. For
                // example, guideShown true with guideVersion 3 and effect version 4 shows it
                // again.
                if (effectDetailInfo != null && (!effectDetailInfo.isGuideShown() || effectInfo.getVersion() != effectDetailInfo.getGuideVersion())) {
                    if (new File(effectInfo.getUnzipPath() + File.separator + effectDetailInfo.getGuideImageName()).exists()) {
                        pair = new Pair<>(effectInfo, effectDetailInfo);
                    }

                }
                // A pair is always emitted; a null second element means no guide, and accept
                // filters that case out.
                e.onNext(pair);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<EffectInfo, EffectDetailInfo>>() {
                    @Override
                    public void accept(Pair<EffectInfo, EffectDetailInfo> pair) {
                        if (pair != null && pair.first != null && pair.second != null) {
                            showGuideDialog(pair);
                        }
                    }
                });
    }

    private void showGuideDialog(final Pair<EffectInfo, EffectDetailInfo> pair) {
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog still on screen is replaced, so at most one guide dialog is held.
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        guideDialog = new EffectPlayGuideDialog(activity, pair.first, pair.second);
        guideDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                markGuideShown(pair.first, pair.second);
                CameraMiddleware.setGuideShowing(true);
            }
        });
        guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the dismissal of the current dialog clears the reference and the flag, so
                // dismissing a replaced dialog does not reset state that belongs to its successor.
                if (guideDialog == dialog) {
                    guideDialog = null;
                    CameraMiddleware.setGuideShowing(false);
                }
            }
        });
        guideDialog.show();
        Log.i(TAG, "showGuideDialog show");
    }

    private void markGuideShown(final EffectInfo effectInfo, final EffectDetailInfo detailInfo) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                // This runs on an IO thread with no observer, and the detail object is updated in
                // place before it is saved.
                detailInfo.setGuideShown(true);
                detailInfo.setGuideVersion(effectInfo.getVersion());
                EffectStorage.getInstance().saveOrUpdatePlayGuide(detailInfo);
                Log.i(TAG, "update db status");
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
