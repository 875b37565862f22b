// Stand-in for the TTNet network SDK (not served): records the set-up the app gives it; the app's
// requests go through com.lm.components.networks (OkHttp) instead.
package com.lm.components.network.ttnet.core;

import android.content.Context;

import com.lm.components.network.ttnet.TTNetConfig;
import com.lm.components.network.ttnet.depend.applog.AppLogDepend;
import com.lm.components.network.ttnet.depend.monitor.MonitorDepend;
import com.lm.components.network.ttnet.depend.treadpool.ThreadPoolDepend;

/**
 * TTNet's entry point: keeps its configuration and the app's hooks.
 */
public class TTNetManager {
    private static final TTNetManager INSTANCE = new TTNetManager();

    public Context context;
    public TTNetConfig config;
    public MonitorDepend monitorDepend;
    public ThreadPoolDepend threadPoolDepend;
    public AppLogDepend appLogDepend;

    public static TTNetManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, TTNetConfig config, MonitorDepend monitorDepend,
                     ThreadPoolDepend threadPoolDepend, AppLogDepend appLogDepend) {
        this.context = context;
        this.config = config;
        this.monitorDepend = monitorDepend;
        this.threadPoolDepend = threadPoolDepend;
        this.appLogDepend = appLogDepend;
    }
}
