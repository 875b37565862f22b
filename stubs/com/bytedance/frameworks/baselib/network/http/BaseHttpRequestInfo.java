// Stand-in for the TTNet SDK (not served): timing info of one request, made by a factory.
package com.bytedance.frameworks.baselib.network.http;

/**
 * Info of one request.
 */
public class BaseHttpRequestInfo<T extends BaseRequestContext> {
    private static ICreate creator;

    /**
     * Makes the info objects.
     */
    public interface ICreate {
        BaseHttpRequestInfo create();
    }

    public static void setCreate(ICreate create) {
        creator = create;
    }
}
