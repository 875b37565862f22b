package com.android.maya_faceu_android.net;

/**
 * A network stack supplied by a host app; when none is registered, the app sets up its own.
 */
public interface NetworkService {
}
