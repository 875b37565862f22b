package com.android.maya_faceu_android.applog;

import android.content.Context;
import android.os.Bundle;

/**
 * Gives the custom parameters added to every analytics event.
 */
public interface AppLogParamsProvider {

    Bundle getAppLogParams(Context context);
}
