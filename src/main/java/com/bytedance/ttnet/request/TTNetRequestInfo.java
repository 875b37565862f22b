/*
 * Request info type bound to TTNetRequestContext, with a skipCheck flag that defaults to false.
 */
package com.bytedance.ttnet.request;

import com.bytedance.frameworks.baselib.network.http.BaseHttpRequestInfo;

public class TTNetRequestInfo extends BaseHttpRequestInfo<TTNetRequestContext> {
    public boolean skipCheck = false;

    /**
     * Passes BaseHttpRequestInfo.setCreate a factory whose create() returns a new TTNetRequestInfo
     * each time.
     */
    public static void registerFactory() {
        setCreate(new BaseHttpRequestInfo.ICreate() {
            @Override
            public BaseHttpRequestInfo create() {
                return new TTNetRequestInfo();
            }
        });
    }
}
