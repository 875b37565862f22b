/*
 * Turns a list of file paths into a chooser that sends them all at once; the three public builders
 * differ only in the MIME type declared: images, videos, or any type for a mix.
 */
package com.drarerix.maker.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lm.components.utils.ContextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds the chooser intents that share files of the gallery: pictures, videos or both, through
 * the app's file provider.
 */
final class ShareIntentHelper {

    private ShareIntentHelper() {
    }

    static Intent createImageShareIntent(String title, ArrayList<String> paths) {
        return createShareIntent(title, paths, "image/*");
    }

    static Intent createVideoShareIntent(String title, ArrayList<String> paths) {
        return createShareIntent(title, paths, "video/*");
    }

    static Intent createMixedShareIntent(String title, ArrayList<String> paths) {
        return createShareIntent(title, paths, "*/*");
    }

    private static Intent createShareIntent(String title, ArrayList<String> paths, String type) {
        Context context = ContextUtils.getContext();
        ArrayList<Uri> uris = new ArrayList<>(paths.size());
        for (String path : paths) {
            // Each path becomes a content URI of the app's provider (authority: package name plus
            // ".provider"); FileProvider throws IllegalArgumentException for a file outside the
            // provider's configured roots.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants the receiving app read access to the listed URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, title);
        // Needed so the chooser can be started from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chooser;
    }
}
