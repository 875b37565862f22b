package com.lm.components.report.common;

import android.content.Context;

/**
 * The application context the report library works with, set when the application attaches.
 */
public final class ReportContext {
    private static Context context;

    private ReportContext() {
    }

    public static void setContext(Context context) {
        ReportContext.context = context;
    }
}
