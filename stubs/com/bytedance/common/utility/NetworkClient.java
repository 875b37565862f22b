// Stand-in for the TTNet/APM common utility library (not served): the HTTP client the report SDK
// posts its logs with.
package com.bytedance.common.utility;

/**
 * Posts report data to a URL and returns the answer.
 */
public abstract class NetworkClient {
    public abstract String post(String url, byte[] data) throws Exception;
}
