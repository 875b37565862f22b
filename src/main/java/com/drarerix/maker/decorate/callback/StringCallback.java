/*
 * Single-method callback that hands back one string result.
 */
package com.drarerix.maker.decorate.callback;

public interface StringCallback {
    void onResult(String path);
}
