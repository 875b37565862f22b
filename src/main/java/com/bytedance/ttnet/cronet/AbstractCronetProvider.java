/*
 * Abstract base for a provider that implements both the app-provider and dependency interfaces,
 * keeping one detection-info object behind a final getter synchronized on the instance.
 */
package com.bytedance.ttnet.cronet;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetAppProvider;
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.TTNetDetectInfo;

public abstract class AbstractCronetProvider implements ICronetAppProvider, ICronetDepend {
    private TTNetDetectInfo detectInfo;

    protected AbstractCronetProvider() {
    }

    public final synchronized TTNetDetectInfo getTTNetDetectInfo() {
        return this.detectInfo;
    }
}
