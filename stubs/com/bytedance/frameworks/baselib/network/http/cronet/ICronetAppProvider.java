// Stand-in for the TTNet SDK (not served): app values the Cronet engine asks for.
package com.bytedance.frameworks.baselib.network.http.cronet;

/**
 * App values for the Cronet engine.
 */
public interface ICronetAppProvider {
}
