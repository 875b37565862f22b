package com.lm.share;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * What the app provides to the share flow: its callback, the current camera picture, a
 * permission check and the page that offers the Hotsoon download.
 */
public interface ShareProvider {
    ShareCallback createShareCallback();

    Bitmap getShareBitmap();

    PermissionChecker createPermissionChecker();

    void openDownloadPage(Context context);
}
