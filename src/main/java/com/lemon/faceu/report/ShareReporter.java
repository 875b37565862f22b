package com.lemon.faceu.report;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import org.json.JSONObject;

/**
 * Reports the opening of the share page of an editor.
 */
public class ShareReporter {

    /**
     * Sends "long_video_enter_share_page", "video_enter_share_page" or
     * "picture_enter_share_page" with the editor's report data.
     */
    public static void reportEnterShare(boolean isLongVideo, boolean isVideo, JSONObject data) {
        String event;
        if (isLongVideo) {
            event = "long_video_enter_share_page";
        } else if (isVideo) {
            event = "video_enter_share_page";
        } else {
            event = "picture_enter_share_page";
        }
        DataReportManager.getInstance().reportToPlatform(event, data, StatsPltf.TOUTIAO);
    }
}
