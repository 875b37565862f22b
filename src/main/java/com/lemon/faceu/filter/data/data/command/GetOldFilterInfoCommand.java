package com.lemon.faceu.filter.data.data.command;

import com.drarerix.maker.common.effectstg.FilterInfo;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.List;

/**
 * Command that hands the caller the old filter infos from the attached StorageSource's
 * OldFilterInfoSource.
 */
public class GetOldFilterInfoCommand implements Command, com.lemon.faceu.filter.data.data.DataSourceAware {

    private com.lemon.faceu.filter.data.data.legacy.OldFilterInfoSource oldInfoSource;

    /**
     * attach or setSource must run before getOldFilterInfo, since the background task reads
     * oldInfoSource.
     */
    @Override
    public void attach(com.lemon.faceu.filter.data.data.DataSource dataSource) {
        setSource((com.lemon.faceu.filter.data.data.StorageSource) dataSource);
    }

    // Loads the old filter infos on a background scheduler and emits them once
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public io.reactivex.o<List<FilterInfo>> getOldFilterInfo() {
        final io.reactivex.subjects.c subject = io.reactivex.subjects.a_2.aWA().aWD();

        io.reactivex.i.aU(1)
                .c(io.reactivex.e.a_2.aWy())
                .d(new io.reactivex.b.e() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitOldFilterInfo((Integer) o);
                    }

                    // The Integer argument is ignored. A failing read is logged and sent on
                    // through onError, so the caller sees the exception and no list. Both calls
                    // lock on this anonymous consumer.
                    public void emitOldFilterInfo(Integer integer) {
                        try {
                            List<FilterInfo> infoList = oldInfoSource.getOldFilterInfos();
                            synchronized (this) {
                                subject.as(infoList);
                            }
                        } catch (Exception e) {
                            Logger.e("GetSingleCommand", "failed to get old effctinfos", e);
                            synchronized (this) {
                                subject.onError(e);
                            }
                        }
                    }
                });

        return (io.reactivex.o<List<FilterInfo>>) subject.dY(1L).aVE();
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
