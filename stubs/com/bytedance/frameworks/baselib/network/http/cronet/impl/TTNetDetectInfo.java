// Stand-in for the TTNet SDK (not served): the result of a network detection.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

/**
 * Network detection result.
 */
public class TTNetDetectInfo {
}
