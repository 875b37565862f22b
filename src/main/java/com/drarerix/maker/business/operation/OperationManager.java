/*
 * Waits for StatusMonitor's status stream to emit true, then loads the H5 config once and stops
 * listening.
 */
package com.drarerix.maker.business.operation;

import com.lemon.ltcommon.util.StatusMonitor;
import com.drarerix.maker.business.web.h5.H5DataManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class OperationManager {
    private static OperationManager instance = null;

    private OperationManager() {

    }

    public static OperationManager getInstance() {
        if (instance == null) {
            instance = new OperationManager();
        }
        return instance;
    }

    public void init() {
        // A one-element array lets the consumer reach the Disposable that subscribe returns after
        // the consumer is built, since a captured local must be effectively final.
        Disposable[] disposables = new Disposable[1];
        // Values arrive on an io thread; false is ignored and the first true disposes the
        // subscription.
        disposables[0] = StatusMonitor.instance.observeStatus().observeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean result) throws Exception {
                if (result) {
                    H5DataManager.INSTANCE.loadConfig();
                    disposables[0].dispose();
                }
            }
        });
    }
}
