/*
 * Receives a share outcome with its channel; QQShareActivity passes 1 when a share completes and 0
 * when it is cancelled or fails.
 */
package com.lm.components.share.pojo;

public interface ShareCallback {
    public void onResult(int resultCode, String channel);
}
