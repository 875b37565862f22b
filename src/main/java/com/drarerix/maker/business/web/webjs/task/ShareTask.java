/*
 * Shows the share panel for the content a page left in ShareManager and carries the user's choice
 * through to the target platform. parseParams2 ignores its argument and takes the held ShareInfo,
 * and execute checks it by share type before opening the ChooseShareLayout in a bridge dialog. A
 * platform click stores selectedPlatform and loads an image into shareInfo.filePath: fileName for
 * image shares, imgPrev for link shares. A confirm dialog then opens on the main thread, and
 * choosing in it launches the share and reports it to ShareManager and to the page as "LMShare".
 * selectedPlatform is the state carried across these asynchronous steps.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.share.ShareCenter;
import com.lm.share.ShareActivityUtils;
import com.lm.share.ShareDialogHelper;
import com.lm.share.ShareFileCallback;
import com.lm.share.ShareImageHelper;
import com.lm.share.ShareInfo;
import com.lm.share.ShareItemsBuilder;
import com.lm.share.ShareLauncher;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.view.ChooseShareLayout;
import com.lm.share.view.SharePlatformLayout;
import com.drarerix.maker.business.remotesettings.ShareSettingsFacade;
import com.drarerix.maker.business.web.webjs.JsDispatcher;
import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper;
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask extends JsTask {
    private BridgeCallbackContext jsCallback;
    private ShareInfo shareInfo;
    private ChooseShareLayout shareLayout;
    /**
     * Set by a panel click, read by the later callbacks and cleared after a share is launched.
     */
    private ShareAppType selectedPlatform;

    public ShareTask(Activity activity, JsTask.TaskListener taskListener, BridgeCallbackContext callbackContext) {
        super(activity, taskListener);
        shareLayout = new ChooseShareLayout(activity);
        shareLayout.setShowStateChangeLsn(new ChooseShareLayout.ShowStateChangeListener() {

            @Override
            public void onShowStateChanged(boolean isShowing) {
                // Hiding the panel also dismisses the bridge dialog that holds it.
                if (!isShowing) {
                    BridgeBizHelper.INSTANCE.dismissBridgeDialog();
                }
            }
        });
        shareLayout.setOnShareItemClickLsn(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareAppType type) {
                selectedPlatform = type;
                onPlatformSelected();
            }
        });
        jsCallback = callbackContext;
    }

    @Override
    public boolean isSameTask(JsTask task) {
        // Among the tasks shown, only ShareTask returns 6, which is what the cast below relies on.
        if (task.getTaskType() != 6) {
            return false;
        }
        if (shareInfo == null) {
            return false;
        }
        ShareTask otherTask = (ShareTask) task;
        // Image shares count as duplicates by fileName and link shares by pageUrl; any other type
        // never counts as a duplicate.
        if (shareInfo.shareType == 0) {
            return shareInfo.fileName != null && shareInfo.fileName.equals(otherTask.shareInfo.fileName);
        } else if (shareInfo.shareType == 2) {
            return shareInfo.pageUrl != null && shareInfo.pageUrl.equals(otherTask.shareInfo.pageUrl);
        } else {
            return false;
        }
    }

    @Override
    public void cancelTask() {
        ShareImageHelper.cancelImageTask();
    }

    @Override
    public void execute() {
        // Nothing held means returning without notifying the listener.
        if (shareInfo == null) {
            return;
        }
        boolean isImageShare = false;
        // A shareType other than 0 or 2 skips validation and opens the panel as a non-image share.
        switch (shareInfo.shareType) {
            case 0:
                if (TextUtils.isEmpty(shareInfo.fileName)) {
                    if (listener != null) {
                        listener.onTaskResult(false, this);
                    }
                    return;
                }
                isImageShare = true;
                break;
            case 2:
                if (TextUtils.isEmpty(shareInfo.pageUrl)) {
                    if (listener != null) {
                        listener.onTaskResult(false, this);
                    }
                    return;
                }
                break;
        }
        showShareDialog(isImageShare);
    }

    private void showShareDialog(boolean isImageShare) {
        // Defaults to true when no remote settings are available.
        final boolean[] isShowFluency = new boolean[]{true};
        ShareSettingsFacade.ShareSettingsEntity shareSettings = ShareSettingsFacade.getInstance().getSettings();
        if (shareSettings != null) {
            isShowFluency[0] = shareSettings.isShow();
        }
        // shareFirstTag chooses a preferred first platform, and only "toutiao" maps to one.
        shareLayout.setShareAppTypes(ShareItemsBuilder.build(false, isImageShare, parseShareAppType(shareInfo.shareFirstTag), isShowFluency[0]));
        BridgeBizHelper.INSTANCE.showBridgeDialog(mActivity, shareLayout);

        Integer currentTaskType = JsDispatcher.Companion.getInstance().getCurrentTaskType();
        // After the panel opens, the dispatcher's current task is cleared when its type is 2.
        if (currentTaskType != null && currentTaskType == 2) {
            JsDispatcher.Companion.getInstance().clearCurrentTask();
        }
    }

    private void shareFileAsImage() {
        ShareImageHelper.loadShareImage(mActivity, shareInfo, shareInfo.fileName, new ShareFileCallback() {
            @Override
            public void onFileReady(String file) {
                if (TextUtils.isEmpty(file)) {
                    showPicFailedToast();
                    return;
                }
                // filePath must be set before shareImage, whose confirm step requires it to be
                // non-empty.
                shareInfo.filePath = file;
                shareImage();
            }

            @Override
            public void onFileFailed() {
                showNoNetToast();
            }

            @Override
            public void onFileStart() {

            }
        });
    }

    private void shareThumbnail() {
        ShareImageHelper.loadShareImage(mActivity, shareInfo, shareInfo.imgPrev, new ShareFileCallback() {
            @Override
            public void onFileReady(String file) {
                if (TextUtils.isEmpty(file)) {
                    showPicFailedToast();
                    return;
                }
                shareInfo.filePath = file;
                shareUrlPage();
            }

            @Override
            public void onFileFailed() {
                showNoNetToast();
            }

            @Override
            public void onFileStart() {

            }
        });
    }

    @Override
    public void parseParams2(String params) {
        shareInfo = ShareManager.getInstance().getShareInfo();
    }


    private void onPlatformSelected() {
        if (shareInfo == null) {
            return;
        }
        switch (shareInfo.shareType) {
            case 0:
                // For NEWS_ARTICLE the topic is set and a report is sent first. If that app is
                // missing, the item is deselected, the download page opens and the panel resets
                // without loading the image.
                if (selectedPlatform == ShareAppType.NEWS_ARTICLE) {
                    com.drarerix.maker.core.init.modules.ShareManager.setTopic(shareInfo.title);
                    ShareCenter.getInstance().getReporter().report();
                    if (!ShareActivityUtils.isToutiaoInstalled(getActivity())) {
                        selectedPlatform.setSelected(false);
                        ShareActivityUtils.openDownloadPage(getActivity());
                        shareLayout.onResume();
                        return;
                    }
                }
                shareFileAsImage();
                break;
            case 2:
                shareThumbnail();
                break;
        }

    }

    private void shareImage() {
        // The confirm dialog opens on the main thread, whichever thread delivered the file.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialogHelper.show(getActivity(), selectedPlatform, new ShareDialogHelper.ShareDialogCallback() {
                    @Override
                    public void onSelected(ShareAppType type) {
                        // The type argument is ignored in favor of selectedPlatform. Clearing
                        // selectedPlatform afterwards turns a repeated onSelected call into a
                        // no-op.
                        if (selectedPlatform != null && !TextUtils.isEmpty(shareInfo.filePath)) {
                            ShareLauncher.shareLocalContent(mActivity, shareInfo, selectedPlatform);
                            reportShareResult(selectedPlatform.getShareWhere());
                            shareLayout.onResume();
                            selectedPlatform = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        shareLayout.onResume();
                    }
                });
            }
        });
    }

    private void shareUrlPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialogHelper.showUrlShareDialog(getActivity(), selectedPlatform, new ShareDialogHelper.ShareDialogCallback() {
                    @Override
                    public void onSelected(ShareAppType type) {
                        // Link shares check pageUrl here instead of filePath.
                        if (selectedPlatform != null && !TextUtils.isEmpty(shareInfo.pageUrl)) {
                            ShareLauncher.shareLocalContent(mActivity, shareInfo, selectedPlatform);
                            reportShareResult(selectedPlatform.getShareWhere());
                            shareLayout.onResume();
                            selectedPlatform = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        shareLayout.onResume();
                    }
                });
            }
        });
    }

    /**
     * Records the share target with ShareManager, then, when a page callback exists, sends
     * {"platform": shareTo} back as the "LMShare" result.
     */
    private void reportShareResult(String shareTo) {
        ShareManager.getInstance().reportShareWhere(shareTo);
        // set share to H5
        if (jsCallback != null) {
            JSONObject ret = new JSONObject();
            try {
                ret.put("platform", shareTo);
            } catch (JSONException e) {
                Logger.e("ClientShareTask", "onShareItemClick error: " + e.getMessage());
            }
            listener.onJsResult("LMShare", ret, jsCallback);
        }
    }

    @Override
    public int getTaskType() {
        // 6 is the value that isSameTask checks for.
        return 6;
    }
}
