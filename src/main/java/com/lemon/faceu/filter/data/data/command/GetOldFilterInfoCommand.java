/*
 * Reads the old filter infos from the storage source's legacy source on an io scheduler thread and
 * returns them as an Observable. The read starts as soon as getOldFilterInfo is called, not when a
 * caller subscribes. The result is held in a BehaviorSubject, so a subscriber that arrives after
 * the read still receives it. attach must run first to set the legacy source.
 */
package com.lemon.faceu.filter.data.data.command;

import com.drarerix.maker.common.effectstg.FilterInfo;
import com.lemon.faceu.sdk.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

public class GetOldFilterInfoCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private com.lemon.faceu.filter.data.data.legacy.OldFilterInfoSource oldInfoSource;

    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    // Loads the old filter infos on a background scheduler and emits them once
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public Observable<List<FilterInfo>> getOldFilterInfo() {
        // toSerialized lets the io thread call onNext or onError while other threads observe the
        // subject.
        final Subject subject = BehaviorSubject.create().toSerialized();

        // Observable.just(1) only triggers a single run on Schedulers.io(); the read does not use
        // the emitted value.
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitOldFilterInfo((Integer) o);
                    }

                    public void emitOldFilterInfo(Integer integer) {
                        try {
                            List<FilterInfo> infoList = oldInfoSource.getOldFilterInfos();
                            synchronized (this) {
                                subject.onNext(infoList);
                            }
                        } catch (Exception e) {
                            // A failure is logged and passed to the subject as an error, so
                            // subscribers get onError instead of a list.
                            Logger.e("GetSingleCommand", "failed to get old effctinfos", e);
                            synchronized (this) {
                                subject.onError(e);
                            }
                        }
                    }
                });

        // take(1) completes the stream after the single list. hide() stops callers from casting
        // back to the Subject and pushing their own values.
        return (Observable<List<FilterInfo>>) subject.take(1L).hide();
    }

    @Override
    public Object call() {
        return getOldFilterInfo();
    }

    public void setSource(com.lemon.faceu.filter.data.data.StorageSource source) {
        oldInfoSource = source.getOldFilterInfoSource();
    }

    @Override
    public boolean isBackground() {
        return false;
    }
}
