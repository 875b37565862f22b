/*
 * Holds the outcome of one network detection check and turns it into a JSONObject for reporting.
 */
package com.bytedance.ttnet.request;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetDetectResult {
    public String localSign;
    public long queryTime;
    public String rawSign;
    public boolean signDisabled;
    public String ssSign;
    public int status;
    public String url;
    public String errMsg = "";

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status", this.status);
        jsonObject.put("url", this.url);
        jsonObject.put("query_time", this.queryTime);
        // When signing is disabled, the three sign keys are left out of the JSON entirely rather
        // than written as empty values.
        if (!this.signDisabled) {
            jsonObject.put("raw_sign", this.rawSign);
            jsonObject.put("ss_sign", this.ssSign);
            jsonObject.put("local_sign", this.localSign);
        }
        // errMsg starts as an empty string, so a result whose error was never set omits the
        // err_msg key.
        if (!StringUtils.isEmpty(this.errMsg)) {
            jsonObject.put("err_msg", this.errMsg);
        }
        return jsonObject;
    }
}
