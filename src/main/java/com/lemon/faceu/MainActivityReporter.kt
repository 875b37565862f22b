/*
 * Records how the app was launched. StartUpHelper decides whether a launch is internal. For any
 * other launch, handleIntent keeps the deeplink page and URI, logs them and reports the launch to
 * LaunchStats. The report is "desktop" when the intent has no uri_cmd_full extra, and "deeplink"
 * with that value otherwise.
 */
package com.lemon.faceu

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lemon.faceu.sdk.utils.Logger
import com.drarerix.maker.core.deeplink.StartUpHelper
import com.drarerix.maker.core.launch.LaunchStats

class MainActivityReporter {

    companion object {
        private var TAG = "MainActivityReporter"
    }

    private var mDeeplinkPage: String = ""
    private var mDeeplinkUri: String = ""

    fun handleIntent(mainContext: Activity, intent: Intent, isFromInternal: Boolean) {
        val startUpHelper = StartUpHelper(isFromInternal, intent, mainContext)

        if (!startUpHelper.isFromInternal()) {
            // A null target page or URI is stored as an empty string, so both fields stay
            // non-null.
            this.mDeeplinkPage = startUpHelper.targetPage ?: ""
            this.mDeeplinkUri = startUpHelper.targetUri ?: ""

            Logger.d(TAG, "mDeeplinkPage = $mDeeplinkPage mDeeplinkUri = $mDeeplinkUri")

			// Missing extras or a missing key yield an empty string, which selects the desktop
			// report below.
			val uriCmdFull = (intent.extras?.get("uri_cmd_full") ?: "") as String

			if (TextUtils.isEmpty(uriCmdFull)) {
				LaunchStats.launchAppWithDeeplink("desktop", mainContext, "")
			} else {
				LaunchStats.launchAppWithDeeplink("deeplink", mainContext, uriCmdFull)
			}
		}
    }
}
