package com.drarerix.maker.decorate.report;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the clicks on the options of the editor pages, with the kind of media edited and where
 * the editor was entered from.
 */
public class DecoratePageReportUtils {

    /** The kind of media the page edits. */
    public enum EventType {
        PIC("pic"),
        VIDEO("video"),
        ALBUM_PIC_AND_VIDEO("album");

        private final String value;

        EventType(String value) {
            this.value = value;
        }
    }

    private static String enterFrom = "take_edit";

    /** "take_edit" (from the camera), "album_edit" (from the gallery) or "publisher". */
    public static void setEnterFrom(String from) {
        enterFrom = from;
    }

    /** Reports a click on the option named elementName. */
    public static void report(String elementName, EventType type) {
        Map<String, String> params = new HashMap<>();
        params.put("click", elementName);
        params.put("type", type.value);
        params.put("enter_from", enterFrom);
        DataReportManager.getInstance().report("click_edit_page_option", params, StatsPltf.TOUTIAO);
    }
}
