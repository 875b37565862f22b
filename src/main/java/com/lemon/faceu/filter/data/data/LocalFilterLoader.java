/*
 * Turns an asset zip named by a filter's zip url into files under the app's files directory, then
 * hands the filter on. load derives the target folder, opens the asset and streams it through
 * unzip, and only after the whole archive is written does it set the unzip path and status and
 * call the callback.
 */
package com.lemon.faceu.filter.data.data;

import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.FilterInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a filter bundled in the app's assets (its zip url is the asset name) into the files
 * directory and hands the info, with its unzip path, to the callback.
 */
public class LocalFilterLoader {
    public void load(FilterInfo info, FilterDataManager.LoadCallback callback) {
        // Every ".zip" is dropped from the zip url to name the folder: "beauty.zip" unzips to
        // files/local_filter/beauty.
        File dir = new File(AppConfig.getInstance().getContext().getFilesDir(),
                "local_filter/" + info.getZipUrl().replace(".zip", ""));
        try (InputStream in = AppConfig.getInstance().getContext().getAssets().open(info.getZipUrl())) {
            unzip(in, dir);
        } catch (IOException e) {
            Logger.e("LocalFilterLoader", "unzip " + info.getZipUrl() + " failed", e);
            // Returning here leaves the info unchanged and the callback uncalled, so the caller is
            // not told of the failure.
            return;
        }
        info.setUnzipUrl(dir.getAbsolutePath());
        info.setDownloadStatus(3);
        callback.onLoaded(info);
    }

    /** Writes the zip's entries under dir. */
    public static void unzip(InputStream in, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry may come before any entry for its folder, so the parent folders are
                // made here as well.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of each entry, which ends the copy; each pass
                    // moves up to 8192 bytes.
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
