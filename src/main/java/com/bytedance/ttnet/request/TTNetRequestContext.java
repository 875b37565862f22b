/*
 * Per-request settings added to BaseRequestContext: retry counters, cache and refresh flags, a
 * timeout that defaults to -1, and optional extra JSON.
 */
package com.bytedance.ttnet.request;

import com.bytedance.frameworks.baselib.network.http.BaseRequestContext;

import org.json.JSONObject;

public class TTNetRequestContext extends BaseRequestContext {
    public int attemptCount;
    public boolean forceRefresh;
    public boolean fromCache;
    public int maxRetries;
    public JSONObject extraJson = null;
    public int timeoutMs = -1;
    public boolean isAsync = false;
    public boolean isDirect = false;
}
