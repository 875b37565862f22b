/*
 * Shows a one-time dialog asking the user to turn notifications on, and on confirm opens a system
 * settings screen where that can be done. showIfNeeded is the entry point: it checks two
 * preference flags and the current notification state, builds and shows the dialog, reports that
 * it appeared, and then stores the flag that stops it from appearing again. Each button dismisses
 * the dialog and reports which one was pressed, but only confirm launches settings, with the
 * intent chosen by OS level. Both reports are skipped when enterFrom is empty.
 */
package com.drarerix.maker.business.guide

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lemon.faceu.facade.R
import com.lemon.faceu.uimodule.view.UnsavedExitDialog
import com.drarerix.maker.common.database.PreferenceStore
import java.util.HashMap

object NotifyPermissionGuide {
    /**
     * Reflects only the app-level notification switch as NotificationManagerCompat reports it.
     */
    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Reads 1 only after showIfNeeded has displayed the dialog; a missing key reads as 0, meaning
     * it has never been shown.
     */
    private fun hasShownCameraTips(): Boolean {
        return PreferenceStore.getInstance().getInt("sys_camera_notify_show_tips", 0) == 1
    }

    /**
     * True only when exactly 1 is stored; a missing key reads as 0, so the dialog stays hidden
     * until 1 is written under this key.
     */
    private fun isFirstSaveOrShare(): Boolean {
        return PreferenceStore.getInstance().getInt("sys_first_save_or_share_image", 0) == 1
    }

    /**
     * Branches are tested from the highest SDK level down. 8.0 and above pass the package extra,
     * 5.0 to 7.1 pass package and uid extras, 4.4 opens the app details page, and anything older
     * opens that page through a "package" URI. A null context does nothing.
     */
    private fun getSystemControlIntent(context: Context?, enterFrom: String) {
        if (context == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android 8.0引导
            val intent = Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("android.provider.extra.APP_PACKAGE", context.packageName);
            }
            context.startActivity(intent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0-7.1
            val intent = Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", context.packageName);
                putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent)
        } else if (Build.VERSION.SDK_INT == 19) {
            //android 4.4
            val intent = Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                addCategory(Intent.CATEGORY_DEFAULT)
                data = Uri.parse("package:" + context.packageName)
            }
            context.startActivity(intent)
        } else {
            // 4.4 以下
            val intent = Intent().apply {
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK, which lets startActivity run from
                // a non-Activity context; the other branches start without it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        }
    }

    fun showIfNeeded(context: Context?, tipsMessage: String, enterFrom: String): Boolean {
        // Any one guard returns false without writing preferences, so a later call can still show
        // the dialog once the conditions change.
        if (context == null || hasShownCameraTips() || !isFirstSaveOrShare() || isNotificationEnabled(context)) {
            return false
        }
        val unsavedExitDialog = UnsavedExitDialog(context).apply {
            setConfirmListener(DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The settings screen is launched first, then "allow" is reported.
                getSystemControlIntent(context, enterFrom)
                reportClick("allow", enterFrom)
            })
            setCancelListener(DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                reportClick("cancel", enterFrom)
            })
            // An empty tipsMessage falls back to the default guide text resource.
            setContent(
                if (TextUtils.isEmpty(tipsMessage))
                    context.getString(R.string.str_push_permission_guide_content)
                else
                    tipsMessage
            )
            setTitleText(context.getString(R.string.str_push_permission_guide_title))
            setCancelText(context.getString(R.string.str_cancel))
            setConfirmText(context.getString(R.string.str_allow_push_permission))
            // Outside touches don't dismiss it, leaving the two reported buttons as the ways out.
            setCanceledOnTouchOutside(false)
        }
        unsavedExitDialog.show()
        trackPopupShown(enterFrom)
        // Written after show(), under the same key that hasShownCameraTips reads, so returning
        // true means later calls return false.
        PreferenceStore.getInstance().setInt("sys_camera_notify_show_tips", 1)
        return true
    }

    private fun trackPopupShown(enterFrom: String) {
        if (TextUtils.isEmpty(enterFrom)) {
            return
        }
        val params = HashMap<String, String>(2)
        params["permission"] = "notification"
        params["enter_from"] = enterFrom
        DataReportManager.getInstance().report("show_own_access_permission_popup", params, StatsPltf.TOUTIAO, StatsPltf.UM)
    }

    /**
     * click is "allow" or "cancel", depending on which dialog button was pressed.
     */
    private fun reportClick(click: String, enterFrom: String) {
        if (TextUtils.isEmpty(enterFrom)) {
            return
        }
        val params = HashMap<String, String>(3)
        params["permission"] = "notification"
        params["enter_from"] = enterFrom
        params["click"] = click
        DataReportManager.getInstance().report("click_own_access_permission_popup", params, StatsPltf.TOUTIAO, StatsPltf.UM)
    }
}
