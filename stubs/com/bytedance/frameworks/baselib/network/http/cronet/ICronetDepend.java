// Stand-in for the TTNet SDK (not served): app hooks the Cronet engine calls.
package com.bytedance.frameworks.baselib.network.http.cronet;

/**
 * App hooks for the Cronet engine.
 */
public interface ICronetDepend {
}
