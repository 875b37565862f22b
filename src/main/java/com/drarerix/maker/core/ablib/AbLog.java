/*
 * Sends A/B library messages to the shared logger at info level under one tag.
 */
package com.drarerix.maker.core.ablib;

import com.lemon.faceu.sdk.utils.Logger;

class AbLog {

    static void log(String msg) {
        Logger.i("AbLib", msg);
    }
}
