// Stand-in for the Tencent X5 web view SDK: a load error (android.webkit.WebResourceError).
package com.tencent.smtt.export.external.interfaces;

/** The error a resource load ended with. */
public interface WebResourceError {
}
