package com.lm.share;

import java.util.Map;

/**
 * The app's hooks for share events: start, reports, and how a news-article share ended.
 */
public interface ShareCallback {
    void onShareStart(String event, int imageCount, String shareWhere);

    void onReportEvent(String event, Map<String, String> data);

    void onReportEventMap(String event, Map<String, String> data);

    void onShareSuccess();

    void onShareFailed(int code);

    void onShareCancel();

    void onShareClick();

    void onOpenStore();
}
