/*
 * Base for startup modules: subclasses supply doInit, and init or initIfNeeded run it once, or
 * again when forced, logging its cost in milliseconds.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lm.components.log.LogUtils;

/**
 * 初始化模块基类
 */
public abstract class BaseModule {
    protected volatile boolean mInited = false;

    public void initIfNeeded(@NonNull Context context, boolean force) {
        if (!mInited || force) {
            long start = System.currentTimeMillis();
            doInit(context);
            long end = System.currentTimeMillis();
            LogUtils.d("ModuleInit", "ModuleInit, module name = %s, init cost = %d", this.getClass().getSimpleName(), end - start);
            // Set only after doInit returns, so an init that throws leaves the flag false and the
            // next call retries.
            mInited = true;
        }
    }

    public void init(@NonNull Context context) {
        initIfNeeded(context, false);
    }

    protected abstract void doInit(Context context);
}
