// Stand-in for the Tencent X5 web view SDK: a value handed back to the page (android.webkit.ValueCallback).
package com.tencent.smtt.sdk;

/** Receives a value the web view asked for, such as the files chosen for an upload. */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
