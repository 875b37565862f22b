/*
 * Opens a web page through an implicit intent with a custom action. The intent is limited to this
 * app's package and carries the URL in a bundle extra, which may be null.
 */
package com.lemon.faceu.web

import android.content.Context
import android.content.Intent
import android.os.Bundle

class WebJsLauncher {

    fun openWebPage(context: Context, url: String?) {
        val intent = Intent()
        val bundle = Bundle()

        bundle.putString("web_js_activity_arg_page_url", url)

        intent.putExtras(bundle)
        intent.action = "com.drarerix.maker.open.web.webjs.WebJSActivity"
        // NEW_TASK is required when the context is not an Activity. Assigning the field replaces
        // any flags set earlier.
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        // Implicit intents passed to startActivity only match activity filters that declare the
        // DEFAULT category.
        intent.addCategory("android.intent.category.DEFAULT")

        // Restricting the package keeps other apps from handling the action; startActivity throws
        // ActivityNotFoundException if no activity in this package matches.
        intent.`package` = context.packageName
        context.startActivity(intent)
    }
}
