// Stand-in for the Tencent X5 web view SDK: an HTTP answer (android.webkit.WebResourceResponse).
package com.tencent.smtt.export.external.interfaces;

/** The HTTP answer a resource load got. */
public interface WebResourceResponse {
}
