/*
 * Sends share requests to QQShareActivity's QZone branches: type 3 for images, 5 for videos and 9
 * for articles. Every method returns early when the request's activity has been released, and GIFs
 * go out as images.
 */
package com.lm.components.share.qq;

import android.content.Intent;
import android.text.TextUtils;

import com.lm.components.share.base.ShareHandler;
import com.lm.components.share.pojo.ShareRequest;

public class QQZoneShareHandler implements ShareHandler {
    @Override
    public void shareImage(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareImageToQZoneIntent = new Intent(request.getActivity(), QQShareActivity.class);
        shareImageToQZoneIntent.putExtra("type", 3);
        shareImageToQZoneIntent.putExtra("filepath", request.getFilePath());
        // The title becomes the QZone image summary, which the activity replaces with a default
        // text when it is empty.
        shareImageToQZoneIntent.putExtra("title", request.getTitle());

        request.getActivity().startActivity(shareImageToQZoneIntent);
    }

    @Override
    public void shareVideo(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareVideoToQZoneIntent = new Intent(request.getActivity(), QQShareActivity.class);
        shareVideoToQZoneIntent.putExtra("type", 5);
        // Only the file path is passed for videos.
        shareVideoToQZoneIntent.putExtra("filepath", request.getFilePath());

        request.getActivity().startActivity(shareVideoToQZoneIntent);
    }

    @Override
    public void shareLink(ShareRequest request) {
        if (request.getActivity() == null) {
            return;
        }

        Intent shareArticleToQZoneIntent = new Intent(request.getActivity(), QQShareActivity.class);
        String title = request.getTitle();
        // An empty or null title falls back to the jump URL, e.g. a null title with jump URL u
        // sends u as the title.
        if (TextUtils.isEmpty(title)) {
            title = request.getJumpUrl();
        }

        shareArticleToQZoneIntent.putExtra("type", 9);
        shareArticleToQZoneIntent.putExtra("jumpurl", request.getJumpUrl());
        shareArticleToQZoneIntent.putExtra("title", title);
        shareArticleToQZoneIntent.putExtra("subtitle", request.getSubtitle());
        // The cover URL becomes the single item in shareQZoneArticle's image list, or the list is
        // sent empty when the URL is blank.
        shareArticleToQZoneIntent.putExtra("filepath", request.getCoverUrl());

        request.getActivity().startActivity(shareArticleToQZoneIntent);
    }

    @Override
    public void shareGif(ShareRequest request) {
        shareImage(request);
    }
}
