package com.drarerix.maker.decorate.report;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports of the video editor's music panel: the track chosen or dropped, and the library picked.
 */
public final class MusicReportHelper {
    public static final MusicReportHelper INSTANCE = new MusicReportHelper();

    private MusicReportHelper() {
    }

    /** action is "selected" or "cancel"; source is the editor's entry ("publisher", "im_publisher"). */
    public void reportMusicChoose(String name, String singer, String source, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("music_name", name);
        params.put("singer", singer);
        params.put("enter_from", source);
        params.put("action", action);
        DataReportManager.getInstance().report("choose_music", params, StatsPltf.TOUTIAO);
    }

    public void reportMusicSource(String source, boolean isFaceuSelect) {
        Map<String, String> params = new HashMap<>();
        params.put("enter_from", source);
        params.put("music_source", isFaceuSelect ? "faceu" : "local");
        DataReportManager.getInstance().report("choose_music_source", params, StatsPltf.TOUTIAO);
    }
}
