/*
 * Builds and caches the bitmap file and the small thumbnails used for sharing. saveShareBitmap
 * merges the selected watermark into the share bitmap once, writes it as a JPEG temp file with
 * EXIF orientation, and keeps both the bitmap and the path in static fields. Later calls return
 * that path until clearCache resets the fields. loadThumbnail and compressThumbnail scale an image
 * to a height of 200 and compress it towards 30 KB.
 */
package com.lm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lemon.faceu.contants.Constants;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;

import java.io.File;

public class ShareThumbnail {
    /**
     * Once set, every later saveShareBitmap call returns this path and ignores its arguments.
     */
    private static String cachedPath;
    /**
     * Kept after a failed save, so a retry writes the same bitmap again instead of merging the
     * watermark a second time.
     */
    private static Bitmap cachedBitmap;

    public static String saveShareBitmap(Context context, Bitmap shareBitmap, int waterMarkType, int convertedOrientation, boolean forceOriginalBitmap) {
        if (TextUtils.isEmpty(cachedPath)) {
            if (cachedBitmap == null) {
                Bitmap watermark = null;

                if (WatermarkManager.isEnabled()) {
                    // The watermark is looked up by the current key, and decoded from a resource
                    // or loaded from its URL depending on isResource.
                    WatermarkInfo watermarkInfo = WatermarkManager.getWatermarks().get(WatermarkManager.currentWatermarkKey);
                    if (watermarkInfo.isResource()) {
                        watermark = BitmapFactory.decodeResource(context.getResources(), watermarkInfo.getResourceId());
                    } else {
                        watermark = ImageCache.instance.loadBitmap(context, watermarkInfo.getUrl());
                    }
                }
                // forceOriginalBitmap, or a watermark that cannot be loaded, keeps the share
                // bitmap without any watermark.
                if (watermark == null || forceOriginalBitmap)
                    cachedBitmap = shareBitmap;
                else
                    cachedBitmap = BitmapFileSaver.mergeWatermark(shareBitmap, watermark, waterMarkType);
            }

            File file = CacheFileUtils.createTempFile(Constants.SHARE_BITMAP_DIR, ".jpg");
            // A failed save is not cached, so the next share tries again.
            if (saveBitmap(cachedBitmap, file.getAbsolutePath(), true)) {
                // Orientation goes into the EXIF data after the file has been written, because the
                // tag is set on the saved file.
                ExifUtils.setOrientation(file.getAbsolutePath(), convertedOrientation);

                cachedPath = file.getAbsolutePath();
            }
            return file.getAbsolutePath();
        } else {
            return cachedPath;
        }
    }

    private static boolean saveBitmap(Bitmap bitmap, String path, boolean isJPEG) {
        // Every call in this class passes true, which selects the JPEG overload of
        // BitmapFileSaver.saveBitmap.
        if (isJPEG) {
            File file = new File(path);
            return BitmapFileSaver.saveBitmap(Bitmap.CompressFormat.JPEG, bitmap, file);
        } else {
            File file = new File(path);
            return BitmapFileSaver.saveBitmap(bitmap, file);
        }
    }

    public static Bitmap compressThumbnail(Bitmap shareBitmap) {
        if (shareBitmap == null)
            return null;

        Bitmap bitmap = shareBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // A 720 by 1280 input gives scale 6.4 and a width of 720 / 6.4 = 112.5, truncated to 112,
        // at height 200.
        float scale = shareBitmap.getHeight() / 200f;
        bitmap = BitmapFileSaver.scaleBitmap(bitmap, (int) (shareBitmap.getWidth() / scale), 200.0);

        // max size: 30k
        byte[] buffer = BitmapFileSaver.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 30 * 1024, 0);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    public static Bitmap loadThumbnail(String path) {
        if (TextUtils.isEmpty(path))
            return null;
        // decodeFile returns null for a missing or undecodable file, and compressThumbnail then
        // returns null as well.
        Bitmap shareBitmap = BitmapFactory.decodeFile(path);
        return compressThumbnail(shareBitmap);
    }


    public static void clearCache() {
        // Must be called before a different bitmap is shared; otherwise saveShareBitmap keeps
        // returning the old file.
        cachedPath = null;
        cachedBitmap = null;
    }
}
