/*
 * Builds sticker and resource analytics events and sends them through DataReportManager. Most
 * methods fill a map or JSON object with event fields and report it to the TOUTIAO platform, and
 * the download-resource events also go to UM. Several events share two derived fields. enter_from
 * is camera or edit_page, from CommonConfig.isFromCamera. type is unknown in the camera, pic for
 * edit type 1001 and video otherwise. The sticker-bag and sticker click reports read the one-shot
 * source values in Constants and then clear them, so each source tags only the next click.
 */
package com.drarerix.maker.effect.report;

import android.text.TextUtils;

import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.downloader.DownloadException;
import com.lm.components.downloader.DownloadHttpException;
import com.lm.components.downloader.DownloadIoException;
import com.drarerix.maker.common.config.CommonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴纸相关的统计上报
 *
 */

public class StickerStatsReporter {

  /**
   * Log tag used by the JSON error logs below.
   */
  public static final String TAG = "a";

  // 报告点击贴纸包（素材包）
  public static void reportClickStickerBag(boolean isTip, String sctName, int sctLevel,
      String traceId, String sctID) {

    // Null trace and sticker ids become empty strings; sctName is stored as passed.
    HashMap<String, Object> creatorData = new HashMap<>();
    creatorData.put("tips", isTip ? "yes" : "no");
    creatorData.put("sticker_bag", sctName);
    creatorData.put("sticker_bag_position", sctLevel);
    creatorData.put("trace_id", traceId == null ? "" : traceId);
    creatorData.put("sticker_ids", sctID == null ? "" : sctID);

    // The source defaults to user unless Constants.stickerBagSource holds a non-empty value. That
    // static is cleared before reporting, so the next bag click falls back to user unless
    // something sets it again.
    String source = "user";
    if (!TextUtils.isEmpty(Constants.stickerBagSource)) {
      source = Constants.stickerBagSource;
    }
    creatorData.put("source", source);
    // 相机页面 & 编辑页面
    String enterFrom = "camera";
    if(!CommonConfig.isFromCamera()) {
      enterFrom = "edit_page";
    }
    creatorData.put("enter_from", enterFrom);
    // Example: opened from the edit page with edit type 1001, this gives enter_from edit_page and
    // type pic. Any other edit type gives video, and the camera always gives unknown.
    String type = "unknown";
    if(!CommonConfig.isFromCamera()){ // 编辑界面
      if (CommonConfig.getEditType() == 1001) {
        type = "pic";
      } else {
        type = "video";
      }
    }
    creatorData.put("type", type);
    Constants.stickerBagSource = null;
    DataReportManager.getInstance().reportEvent("click_sticker_bag", creatorData, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  /**
   * Click and download reports share one builder and differ only in event name, which also decides
   * whether a source field is added.
   */
  public static void reportClickSticker(boolean isSelecting, String sctName, int sctLevel,
      String sctLocation, int sctBagLevel,
      Long sctId, String traceId) {
    reportStickerEvent(isSelecting, sctName, sctLevel, sctLocation, sctBagLevel, sctId, traceId,
        "click_sticker");
  }

  public static void reportDownloadSticker(boolean isSelecting, String sctName, int sctLevel,
      String sctLocation, int sctBagLevel,
      Long sctId, String traceId) {
    reportStickerEvent(isSelecting, sctName, sctLevel, sctLocation, sctBagLevel, sctId, traceId,
        "download_sticker");
  }

  /**
   * event must be non-null, since it is compared with equals. stickerId is stored as the boxed
   * Long passed in.
   */
  public static void reportStickerEvent(boolean isSelecting, String sticker, int sctLevel,
      String stickerLocation, int stickerCategory,
      Long stickerId, String traceId, String event) {

    HashMap<String, Object> creatorData = new HashMap<>();
    creatorData.put("tips", isSelecting ? "yes" : "no");
    creatorData.put("sticker", sticker);
    creatorData.put("sticker_position", sctLevel);
    creatorData.put("sticker_bag", stickerLocation);
    creatorData.put("sticker_bag_position", stickerCategory);
    creatorData.put("trace_id", traceId == null ? "" : traceId);
    creatorData.put("sticker_id", stickerId);
    String enterFrom = "camera";
    if(!CommonConfig.isFromCamera()) {
      enterFrom = "edit_page";
    }
    creatorData.put("enter_from", enterFrom);
    String type = "unknown";
    if(!CommonConfig.isFromCamera()){ // 编辑界面
      if (CommonConfig.getEditType() == 1001) {
        type = "pic";
      } else {
        type = "video";
      }
    }
    creatorData.put("type", type);

    // Only click_sticker reads Constants.stickerSource, defaulting to user. It then clears both
    // the sticker and sticker-bag sources, so a bag source set but not yet reported is dropped
    // here too.
    if(event.equals("click_sticker")){
      String source = "user";
      if (!TextUtils.isEmpty(Constants.stickerSource)) {
        source = Constants.stickerSource;
      }
      creatorData.put("source", source);
      Constants.stickerSource = null;
      Constants.stickerBagSource = null;
    }
    DataReportManager.getInstance().reportEvent(event, creatorData, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  /**
   * Sends the event name alone, with no field map.
   */
  public static void reportEnterDeleteStickerPage() {
    DataReportManager.getInstance().reportEvent("enter_delete_sticker_page", StatsPltf.TOUTIAO);
  }


  /**
   * Collect and cancel reports carry the same fields and the same enter_from and type rules, and
   * only the event name differs. Unlike the click reports, they take no tips flag or source.
   */
  public static void reportCollectSticker(long sticker_id, String sticker, int sticker_position,
      String sticker_bag, int sticker_bag_position){

    HashMap<String, Object> creatorData = new HashMap<>();
    creatorData.put("sticker", sticker);
    creatorData.put("sticker_id", sticker_id);
    creatorData.put("sticker_position", sticker_position);
    creatorData.put("sticker_bag", sticker_bag);
    creatorData.put("sticker_bag_position", sticker_bag_position);
    String enterFrom = "camera";
    if(!CommonConfig.isFromCamera()) {
      enterFrom = "edit_page";
    }
    creatorData.put("enter_from", enterFrom);
    String type = "unknown";
    if(!CommonConfig.isFromCamera()){ // 编辑界面
      if (CommonConfig.getEditType() == 1001) {
        type = "pic";
      } else {
        type = "video";
      }
    }
    creatorData.put("type", type);
    DataReportManager.getInstance().reportEvent("collect_sticker", creatorData, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  public static void reportCollectStickerCancel(long sticker_id, String sticker,
      int sticker_position, String sticker_bag, int sticker_bag_position){

    HashMap<String, Object> creatorData = new HashMap<>();
    creatorData.put("sticker", sticker);
    creatorData.put("sticker_id", sticker_id);
    creatorData.put("sticker_position", sticker_position);
    creatorData.put("sticker_bag", sticker_bag);
    creatorData.put("sticker_bag_position", sticker_bag_position);
    String enterFrom = "camera";
    if(!CommonConfig.isFromCamera()) {
      enterFrom = "edit_page";
    }
    creatorData.put("enter_from", enterFrom);
    String type = "unknown";
    if(!CommonConfig.isFromCamera()){ // 编辑界面
      if (CommonConfig.getEditType() == 1001) {
        type = "pic";
      } else {
        type = "video";
      }
    }
    creatorData.put("type", type);
    DataReportManager.getInstance().reportEvent("collect_sticker_cancel", creatorData, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  /**
   * The list of deleted stickers goes into the map as the list object itself, beside the count of
   * collected stickers.
   */
  public static void reportDeleteSticker(ArrayList<String> deleteStickers, int collectStickerNum) {
    HashMap<String, Object> creatorData = new HashMap<>();
    creatorData.put("sticker", deleteStickers);
    creatorData.put("collect_sticker_num", collectStickerNum);
    DataReportManager.getInstance().reportEvent("delete_sticker", creatorData, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  /**
   * Builds a JSON payload for a successful download, with status successed and nt_error fixed at
   * 1, and sends it to both TOUTIAO and UM.
   */
  public static void reportDownloadResourceSuccess(String resourceType, long resource_size, long download_time, String resource_name,
      long resource_id, int position, String category, int category_position) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("status", "successed");
      jsonObject.put("resource_type", resourceType);
      jsonObject.put("resource_size", resource_size);
      jsonObject.put("download_time", download_time);
      jsonObject.put("resource_name", resource_name);
      jsonObject.put("resource_id", resource_id);
      jsonObject.put("position", position);
      jsonObject.put("category", category);
      jsonObject.put("category_position", category_position);
      jsonObject.put("nt_error", 1);
      DataReportManager.getInstance()
          .reportEvent("download_resource", jsonObject, StatsPltf.TOUTIAO, StatsPltf.UM);
    } catch (JSONException e) {
      // If building the JSON fails, the error is logged and no event is sent.
      Logger.e(TAG, "reportDownloadResourceSuccess: ", e);
    }
  }

  /**
   * All failures are reported with resource type sticker. An HTTP download error passes its own
   * status code. Any other DownloadException passes -1 and counts as a network error only when it
   * is a DownloadIoException. Example: a DownloadIoException yields http_code -1 and nt_error -1.
   */
  public static void reportDownloadResourceError(Throwable ex, long downloadTime) {
    if (ex instanceof DownloadHttpException) {
      DownloadHttpException httpException = (DownloadHttpException)ex;
      reportDownloadResourceFailed("sticker", httpException.getUrl().toString(), httpException.getCode(), false,
          httpException.getClass().getName(), httpException.getMessage(), downloadTime);
    } else if (ex instanceof DownloadException) {
      reportDownloadResourceFailed("sticker", ((DownloadException)ex).getUrl().toString(), -1,
          ex instanceof DownloadIoException, ex.getClass().getName(), ex.getMessage(), downloadTime);
    } else {
      // Exceptions outside the downloader types carry no url, so a fixed text is sent in the url
      // field, with -1 and no network error.
      reportDownloadResourceFailed("sticker", "other error,can not get url", -1, false,
          ex.getClass().getName(), ex.getMessage(), downloadTime);
    }
  }

  /**
   * Maps isNetError to nt_error -1, and otherwise to 1, the same value the success event uses. The
   * payload adds the url, the HTTP code and the thrown class name and message.
   */
  private static void reportDownloadResourceFailed(String resourceType, String url, int status_code,
      boolean isNetError,
      String failedType, String failedMsg, long download_time) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("status", "failed");
      jsonObject.put("url", url);
      jsonObject.put("resource_type", resourceType);
      jsonObject.put("http_code", status_code);
      jsonObject.put("nt_error", isNetError ? -1 : 1);
      jsonObject.put("throw_class", failedType);
      jsonObject.put("throw_message", failedMsg);
      DataReportManager.getInstance()
          .reportEvent("download_resource", jsonObject, StatsPltf.TOUTIAO, StatsPltf.UM);
    } catch (JSONException e) {
      Logger.e(TAG, "reportDownResourceFailed: ", e);
    }
  }

  /**
   * A null project is sent as an empty string; url is stored as passed.
   */
  public static void reportClickOperationOption(String project, String url) {
    Map<String, String> map = new HashMap();
    map.put("project", project == null ? "" : project);
    map.put("url", url);
    DataReportManager.getInstance().reportEvent("click_operation_option", map, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

  /**
   * Same payload as the click report, under the show_operation_option event.
   */
  public static void reportShowOperationOption(String project, String url) {
    Map<String, String> map = new HashMap();
    map.put("project", project == null ? "" : project);
    map.put("url", url);
    DataReportManager.getInstance().reportEvent("show_operation_option", map, new StatsPltf[]{StatsPltf.TOUTIAO});
  }

}
