// Stand-in for the Tencent X5 web view SDK: a certificate error (android.net.http.SslError).
package com.tencent.smtt.export.external.interfaces;

/** A certificate problem of the page. */
public interface SslError {
}
