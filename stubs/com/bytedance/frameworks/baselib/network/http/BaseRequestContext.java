// Stand-in for the TTNet SDK (not served): the context of one request.
package com.bytedance.frameworks.baselib.network.http;

/**
 * Per-request state.
 */
public class BaseRequestContext {
}
