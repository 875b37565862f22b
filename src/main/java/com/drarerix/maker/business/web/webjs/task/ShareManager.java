/*
 * Single process-wide holder for one pending share request from a web page. holdShareInfo parses
 * the page's JSON into a ShareInfo and keeps the bridge callback, and ShareTask later reads both
 * through the getters. The report methods send analytics events built from the held info, and
 * release clears both fields. Each call to holdShareInfo replaces whatever was held before.
 */
package com.drarerix.maker.business.web.webjs.task;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.share.ShareInfo;
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于临时保存H5分享的数据
 * 1.保存H5分享的内容
 * 2.保存分享的回调BridgeCallbackContext
 */
public class ShareManager {

    /**
     * Null before the first successful hold, after a parse failure and after release. The report
     * methods that read it return early when it is null.
     */
    private ShareInfo shareInfo;
    private BridgeCallbackContext jsCallback;

    public static ShareManager getInstance() {
        return ShareManager.SingletonHolder.INSTANCE;
    }

    private ShareManager() {
    }

    /**
     * Holder idiom: INSTANCE is created once, when getInstance first loads this nested class.
     */
    private static class SingletonHolder {
        private static final ShareManager INSTANCE = new ShareManager();
    }
    /* API
     *
     * 1.解析并保存JS的分享内容，解析失败时分享内容为null
     * 2.保留BridgeCallbackContext
     */
    public void holdShareInfo(String s, BridgeCallbackContext jsCallback) {
        // The callback is kept even when the parsing below fails.
        this.jsCallback = jsCallback;
        ShareInfo info = new ShareInfo();
        boolean hasExcept = false;
        try {
            JSONObject json = new JSONObject(s);
            info.fileName = json.optString("fileName");
            info.pageUrl = json.optString("pageUrl");
            info.topic = json.optString("topic");
            // "img", which is also the default, maps to 0 and "url" to 2. Any other string leaves
            // shareType as set by new ShareInfo().
            String shareType = json.optString("shareType", "img");
            if (shareType.equals("img")) {
                info.shareType = 0;
            } else if (shareType.equals("url")) {
                info.shareType = 2;
            }
            info.title = json.optString("title");
            info.desc = json.optString("desc");
            // The key is read with a capital I, "ImgPrev".
            info.imgPrev = json.optString("ImgPrev", "");
            // The image to load: the picture itself, or the link's preview.
            info.imageUrl = info.shareType == 2 ? info.imgPrev : info.fileName;
            // hasEncode is set only when the value's text is exactly "true".
            info.hasEncode = json.optString("hasEncode", "false").equals("true");
            info.shareFirstTag = json.optString("shareFirstTag", "");
            // shareInfo is assigned before the decode, so a decode failure still ends with it
            // reset to null below.
            shareInfo = info;
            if(info.hasEncode){
                // Charset names are case-insensitive. Decoding turns "%20" and "+" into spaces.
                info.topic=URLDecoder.decode(info.topic,"Utf-8");
            }
        } catch (Exception e) {
            Logger.e("ClientShareManager", "hold exception", e);
            hasExcept = true;
        }
        if (hasExcept) {
            shareInfo = null;
        }

    }
    public ShareInfo getShareInfo(){
        return shareInfo;
    }

    public BridgeCallbackContext getJsCallback() {
        return jsCallback;
    }


    /*==================================================   埋点 =================================================================*/

    /**
     * 点击某个分享渠道就埋点
     */
    public void reportShareOptionClick(String url) {
        Map<String, String> param = new HashMap<>(1);
        param.put("url", url);
        DataReportManager.getInstance().report("click_h5_share_option", param, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    /**
     * 进入分享页面的时候埋点
     */
    public void reportSharePageEnter(String url) {
        Map<String, String> param = new HashMap<>(1);
        param.put("url", url);
        DataReportManager.getInstance().report("enter_h5_share_page", param, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    /**
     * 分享去向埋点
     */
    public void reportShareWhere(String shareTo) {
        if (shareInfo == null)
            return;
        Map<String, String> param = new HashMap<>();
        param.put("url", shareInfo.pageUrl);
        // Here the target is prefixed, so "x" becomes "share_x"; reportShareFinish sends the raw
        // value.
        param.put("shared_where", "share_" + shareTo);
        param.put("title", shareInfo.title);
        param.put("topic", shareInfo.topic);
        param.put("desc", shareInfo.desc);
        param.put("imgprev", shareInfo.imgPrev);
        String shareType = shareTypeName(shareInfo.shareType);
        param.put("share_type", shareType);
        param.put("img", shareInfo.fileName);
        DataReportManager.getInstance().report("click_h5_shared_where", param, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    /**
     * 分享完成埋点
     */
    public void reportShareFinish(String shareTo) {
        if (shareInfo == null)
            return;
        Map<String, String> param = new HashMap<>();
        param.put("url", shareInfo.pageUrl);
        param.put("shared_where", shareTo);
        param.put("title", shareInfo.title);
        param.put("topic", shareInfo.topic);
        param.put("desc", shareInfo.desc);
        param.put("imgprev", shareInfo.imgPrev);
        param.put("share_type", shareTypeName(shareInfo.shareType));
        param.put("img", shareInfo.fileName);
        DataReportManager.getInstance().report("finish_h5_share_social_media", param, new StatsPltf[]{StatsPltf.TOUTIAO});
    }

    public void release() {
        shareInfo = null;
        jsCallback = null;
    }

    /**
     * 0 maps to "img" and 2 to "url"; any other code gives an empty string.
     */
    private String shareTypeName(int shareType) {
        String shareTypeStr = "";
        switch (shareType) {
            case 0:
                shareTypeStr = "img";
                break;
            case 2:
                shareTypeStr = "url";
                break;
        }
        return shareTypeStr;
    }

}
