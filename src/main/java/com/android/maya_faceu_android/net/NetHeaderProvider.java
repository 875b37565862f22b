package com.android.maya_faceu_android.net;

import android.content.Context;

import java.util.Map;

/**
 * Gives the common headers sent with every request.
 */
public interface NetHeaderProvider {

    Map<String, String> getHeaders(Context context);
}
