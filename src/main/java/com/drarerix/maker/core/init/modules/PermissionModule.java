/*
 * Initialises PermissionHelper with callbacks that show a permission guide screen and report
 * permission dialogs. The guide is opened as a new activity carrying the requested permission
 * names and the entry point of the request. Each shown dialog and each user answer becomes a small
 * map of permission name, entry point and, for answers, the click type, reported to
 * DataReportManager and PerformanceReporter on a pool task.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.content.Intent;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.performance.report.PerformanceReporter;
import com.lm.components.permission.PermissionCallback;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.thread.ThreadPool;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.libpermission_tips.PermissionGuideActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PermissionModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        PermissionHelper.init(context, new PermissionCallback() {
            @Override
            protected void showPermissionGuide(ArrayList<String> permissionNames, PermissionRequestBuilder builder) {
                // The guide is started from AppConfig's context (so in a new task) and kept out of
                // the recent-apps list.
                Intent intent = new Intent(AppConfig.getInstance().getContext(), PermissionGuideActivity.class);
                intent.putStringArrayListExtra("permission_guide_permissions", permissionNames);
                intent.putExtra("permission_enter_from", builder.getEnterFrom());
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // The activity is started only when AppConfig is initialised and has a
                    // context; otherwise the guide is skipped, and any exception from
                    // startActivity is printed rather than thrown.
                    if (AppConfig.isInitialized() && AppConfig.getInstance().getContext() != null) {
                        AppConfig.getInstance().getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPermissionShow(String permissionType, String enterFrom) {
                // Reporting runs on a pool task, so the permission callback returns at once.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> hashMap = new HashMap<>(1);
                        hashMap.put("permission", PermissionHelper.getPermissionName(permissionType));
                        hashMap.put("enter_from", enterFrom);
                        DataReportManager.getInstance().report("show_sys_access_permission_popup", hashMap, new StatsPltf[]{StatsPltf.TOUTIAO});
                        PerformanceReporter.create().withParams(hashMap).reportPermissionShow();
                    }
                }, "reportOnPermissionShow");
            }

            @Override
            protected void onPermissionResult(String permissionType, String enterFrom, boolean isLimitTime, boolean
                    isLimitAction) {

                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("permission", PermissionHelper.getPermissionName(permissionType));
                        hashMap.put("enter_from", enterFrom);
                        // Click is decided as follows: isLimitTime true gives allow; false with
                        // isLimitAction false gives refuse; false with isLimitAction true first
                        // puts refuse, then overwrites it with no_longer_remind.
                        if (!isLimitTime) {
                            hashMap.put("click", "refuse");
                            if (isLimitAction) {
                                hashMap.put("click", "no_longer_remind");
                            }
                        } else {
                            hashMap.put("click", "allow");
                        }
                        // The same map goes to both reporters, so both see identical permission,
                        // entry and click values.
                        DataReportManager.getInstance().report("click_sys_access_permission_popup", hashMap, new StatsPltf[]{StatsPltf.TOUTIAO});
                        PerformanceReporter.create().withParams(hashMap).reportPermissionClick();
                    }
                }, "reportOnPermissionResult");
            }
        });
    }
}
