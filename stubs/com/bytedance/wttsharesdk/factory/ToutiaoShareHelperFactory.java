/* Stand-in for the Toutiao (news article) share SDK (not served): the repost sender. */
package com.bytedance.wttsharesdk.factory;

import android.app.Activity;

import com.bytedance.wttsharesdk.ToutiaoShareObject;

/**
 * Makes the helper that sends reposts for one app key.
 */
public class ToutiaoShareHelperFactory {

    public static ToutiaoShareHelper newToutiaoShareHelper(Activity activity, String appSecret, String appId) {
        return new ToutiaoShareHelper();
    }

    /**
     * Sends a repost. There is no news app here, so every repost completes at once.
     */
    public static class ToutiaoShareHelper {
        /** Result code of a repost that went through. */
        public static final int CODE_SUCCESS = 0;

        public int share(ToutiaoShareObject shareObject) {
            return CODE_SUCCESS;
        }
    }
}
