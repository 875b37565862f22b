package com.lm.components.networks;

import java.util.concurrent.ExecutorService;

/**
 * What the app gives the network code: a sink for AB versions the server sends and the executor
 * answers without a looper run on.
 */
public interface NetworkCallback {

    /** Called when a response carries an "abvers" header different from the last one seen. */
    void onAbversUpdate(String abvers);

    ExecutorService getExecutorService();
}
