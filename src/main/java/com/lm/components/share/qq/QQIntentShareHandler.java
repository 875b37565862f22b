/*
 * Turns share requests into explicit intents for QQShareActivity, which reads the extras and calls
 * the Tencent SDK. The integer "type" extra picks the activity's branch: 1 for an article, 2 for a
 * local image, 4 for a link with a target URL. Each method stops when the request's activity is
 * gone, since that activity is needed both to build the intent and to start it.
 */
package com.lm.components.share.qq;

import android.content.Intent;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.pojo.ShareRequest;

public class QQIntentShareHandler implements ShareHandler {

    @Override
    public void shareImage(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareQQImageIntent = new Intent(request.getActivity(), QQShareActivity.class);
        // Type 2 routes to shareQQLocalImage, which uses only the file path.
        shareQQImageIntent.putExtra("type", 2);
        shareQQImageIntent.putExtra("filepath", request.getFilePath());
        shareQQImageIntent.putExtra("title", request.getTitle());
        shareQQImageIntent.putExtra("subtitle", request.getSubtitle());

        request.getActivity().startActivity(shareQQImageIntent);
    }

    @Override
    public void shareVideo(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareQQVideoIntent = new Intent(request.getActivity(), QQShareActivity.class);
        // Type 4 routes to shareQQLink with the file path, target URL, title and subtitle.
        shareQQVideoIntent.putExtra("type", 4);
        shareQQVideoIntent.putExtra("filepath", request.getFilePath());
        shareQQVideoIntent.putExtra("targeturl", request.getTargetUrl());
        shareQQVideoIntent.putExtra("title", request.getTitle());
        shareQQVideoIntent.putExtra("subtitle", request.getSubtitle());

        request.getActivity().startActivity(shareQQVideoIntent);
    }

    @Override
    public void shareLink(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareQQLinkIntent = new Intent(request.getActivity(), QQShareActivity.class);
        shareQQLinkIntent.putExtra("type", 1);
        shareQQLinkIntent.putExtra("jumpurl", request.getJumpUrl());
        shareQQLinkIntent.putExtra("title", request.getTitle());
        shareQQLinkIntent.putExtra("subtitle", request.getSubtitle());
        // The cover URL is sent under "filepath"; for type 1 the activity passes it on as
        // imageUrl, and only when it is not empty.
        shareQQLinkIntent.putExtra("filepath", request.getCoverUrl());

        request.getActivity().startActivity(shareQQLinkIntent);
    }

    @Override
    public void shareGif(ShareRequest request) {
        // GIFs are sent exactly like images, as type 2.
        shareImage(request);

    }
}
