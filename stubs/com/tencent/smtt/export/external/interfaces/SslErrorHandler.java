// Stand-in for the Tencent X5 web view SDK: the answer to a certificate error (android.webkit.SslErrorHandler).
package com.tencent.smtt.export.external.interfaces;

/** Lets the client refuse a page with a bad certificate. */
public interface SslErrorHandler {
    void cancel();
}
