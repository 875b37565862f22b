// Stand-in for the Tencent X5 web view SDK: a request of the page (android.webkit.WebResourceRequest).
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/** A resource the page asked for. */
public interface WebResourceRequest {
    Uri getUrl();
}
