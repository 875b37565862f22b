/*
 * Shows a share-platform chooser for an image or page link requested from JavaScript, loads the
 * needed image, then shares to the chosen platform and reports the platform back to JavaScript.
 * The constructor wires the ChooseShareLayout: hiding it dismisses the bridge dialog, and clicking
 * a platform stores it in shareAppType and calls dispatchShare. parseParams2 fills a ShareInfo
 * before execute validates it and shows the chooser. dispatchShare loads the picture or the link
 * preview through ShareImageHelper; on a ready file the path is stored and shareImage or shareUrl
 * shows a confirm dialog on the UI thread. Its onSelected launches the share, reports it and
 * clears shareAppType, which is the state shared between the click and the confirmation.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.text.TextUtils;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.share.ShareActivityUtils;
import com.lm.share.ShareCenter;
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
import com.drarerix.maker.core.init.modules.ShareManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTask2 extends JsTask {

    private ShareInfo shareParams;

    private ChooseShareLayout shareLayout;
    private ShareAppType shareAppType;
    private BridgeCallbackContext shareCallback;
    /**
     * Declared here, it hides the mActivity that JsTask gives subclasses; this class uses its own
     * copy, set from the constructor argument.
     */
    private Activity mActivity;

    public ShareTask2(Activity activity, TaskListener taskListener, BridgeCallbackContext shareCallback) {
        super(activity, taskListener);
        mActivity = activity;

        shareLayout = new ChooseShareLayout(activity);
        shareLayout.setShowStateChangeLsn(new ChooseShareLayout.ShowStateChangeListener() {
            @Override
            public void onShowStateChanged(boolean show) {
                // Only the hide transition dismisses the bridge dialog that hosts the chooser.
                if (!show) {
                    BridgeBizHelper.INSTANCE.dismissBridgeDialog();
                }
            }
        });

        shareLayout.setOnShareItemClickLsn(new SharePlatformLayout.OnShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareAppType shareAppType) {
                // Held until the confirm dialog's onSelected uses it and clears it.
                ShareTask2.this.shareAppType = shareAppType;
                dispatchShare();
            }
        });
        this.shareCallback = shareCallback;
    }

    @Override
    public int getTaskType() {
        return 2;
    }

    @Override
    public boolean isSameTask(JsTask otherTask) {
        if (otherTask.getTaskType() != 2) {
            return false;
        }

        // The cast assumes every task reporting type 2 is a ShareTask2.
        ShareTask2 otherShareTask = (ShareTask2) otherTask;
        if (shareParams == null || otherShareTask.shareParams == null) {
            return false;
        }
        // share type 0: image file, 2: page url
        if (shareParams.shareType == 0) {
            // Image shares match on fileName; any shareType other than 0 or 2 never matches.
            return shareParams.fileName != null && shareParams.fileName.equals(otherShareTask.shareParams.fileName);
        } else if (shareParams.shareType == 2) {
            return shareParams.pageUrl != null && shareParams.pageUrl.equals(otherShareTask.shareParams.pageUrl);
        }

        return false;
    }

    @Override
    public void cancelTask() {
        // Stops image loading in ShareImageHelper; this task keeps no other cancellable state.
        ShareImageHelper.cancelImageTask();
    }

    @Override
    public void execute() {
        // A parse failure returns silently, without the listener call that empty fields get.
        if (shareParams == null) {
            return;
        }
        boolean isFile = false;
        // Only image shares set isFile, which changes the platform list; a shareType that is
        // neither 0 nor 2 skips validation and shows the link-style list.
        if (shareParams.shareType == 0) {
            if (TextUtils.isEmpty(shareParams.fileName)) {
                if (listener != null) {
                    listener.onTaskResult(false, this);
                }
                return;
            }
            isFile = true;
        } else if (shareParams.shareType == 2) {
            if (TextUtils.isEmpty(shareParams.pageUrl)) {
                if (listener != null) {
                    listener.onTaskResult(false, this);
                }
                return;
            }
        }
        showShareDialog(isFile);
    }

    private void showShareDialog(boolean isFile) {

        boolean showPlatform = true;
        // Platforms are shown unless remote share settings exist and say otherwise.
        ShareSettingsFacade.ShareSettingsEntity entity = ShareSettingsFacade.getInstance().getSettings();
        if (null != entity) {
            showPlatform = entity.isShow();
        }

        shareLayout.setShareAppTypes(ShareItemsBuilder.build(false, isFile, parseShareAppType(shareParams.shareFirstTag), showPlatform));
        BridgeBizHelper.INSTANCE.showBridgeDialog(mActivity, shareLayout);

        // Once the chooser is on screen the dispatcher no longer keeps a current share task; later
        // clicks reach this object through the layout's listeners.
        Integer integer = JsDispatcher.Companion.getInstance().getCurrentTaskType();
        if (integer != null && integer == 2) {
            JsDispatcher.Companion.getInstance().clearCurrentTask();
        }
    }

    private void shareImageByFile() {
        // An empty path shows the failed-picture toast, a load failure shows the no-network toast,
        // and a usable path is stored as filePath before shareImage runs.
        ShareImageHelper.loadShareImage(mActivity, this.shareParams, this.shareParams.fileName, new ShareFileCallback() {

            @Override
            public void onFileReady(String path) {
                if (TextUtils.isEmpty(path)) {
                    showPicFailedToast();
                    return;
                }
                ShareTask2.this.shareParams.filePath = path;
                ShareTask2.this.shareImage();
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

    private void shareImageByUrl() {
        // Same flow as shareImageByFile, but it loads the link's preview image and continues with
        // shareUrl.
        ShareImageHelper.loadShareImage(mActivity, this.shareParams, this.shareParams.imgPrev, new ShareFileCallback() {

            @Override
            public void onFileReady(String path) {
                if (TextUtils.isEmpty(path)) {
                    showPicFailedToast();
                    return;
                }
                ShareTask2.this.shareParams.filePath = path;
                ShareTask2.this.shareUrl();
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
    public void parseParams2(String paramStr) {
        // optString turns missing keys into empty strings, so only malformed JSON or a decoding
        // error sets shareParams to null. For example
        // {"shareType":"url","pageUrl":"p","ImgPrev":"i"} gives shareType 2, imgPrev "i" and
        // imageUrl "i".
        shareParams = new ShareInfo();
        try {
            JSONObject obj = new JSONObject(paramStr);
            shareParams.fileName = obj.optString("fileName");
            shareParams.pageUrl = obj.optString("pageUrl");
            shareParams.topic = obj.optString("topic");
            String shareType = obj.optString("shareType", "img");
            if (shareType.equals("img")) {
                shareParams.shareType = 0;
            } else if (shareType.equals("url")) {
                shareParams.shareType = 2;
            }
            shareParams.title = obj.optString("title");
            shareParams.desc = obj.optString("desc");
            shareParams.imgPrev = obj.optString("ImgPrev", "");
            // The image to load: the picture itself, or the link's preview.
            shareParams.imageUrl = shareParams.shareType == 2 ? shareParams.imgPrev : shareParams.fileName;
            // Only the exact string "true" enables decoding, which is applied to topic alone.
            shareParams.hasEncode = "true".equals(obj.optString("hasEncode", "false"));
            shareParams.shareFirstTag = obj.optString("shareFirstTag", "");
            if (shareParams.hasEncode) {
                shareParams.topic = URLDecoder.decode(shareParams.topic, "Utf-8");
            }
        } catch (Exception e) {
            Logger.e("ShareTask", "parseParams() exception", e);
            shareParams = null;
        }
    }

    private void reportShareEvent(String eventKey, String attrTag, String attrVal) {
        HashMap<String, String> map = null;
        // An event gets an attribute map only when a tag is given; otherwise it is reported bare.
        if (!TextUtils.isEmpty(attrTag)) {
            map = new HashMap(1);
            map.put(attrTag, attrVal);
        }
        if (map != null) {
            DataReportManager.getInstance().reportEventWithParams(eventKey, (Map) map, new StatsPltf[]{StatsPltf.TOUTIAO});
        } else {
            DataReportManager.getInstance().reportEvent(eventKey, StatsPltf.TOUTIAO);
        }
    }

    private void dispatchShare() {
        if (shareParams == null) {
            return;
        }
        if (shareParams.shareType == 0) {
            // Sharing an image to this platform sets the topic from the title and reports the
            // click. If the app is missing, its download page opens and the chooser resumes
            // without sharing.
            if (shareAppType == ShareAppType.NEWS_ARTICLE) {
                ShareManager.setTopic(shareParams.title);
                ShareCenter.getInstance().getReporter().report();
                if (!ShareActivityUtils.isToutiaoInstalled(getActivity())) {
                    ShareActivityUtils.openDownloadPage(getActivity());
                    shareLayout.onResume();
                    return;
                }
            }
            shareImageByFile();
        } else if (shareParams.shareType == 2) {
            shareImageByUrl();
        }
    }

    private void shareImage() {
        // The file callback may arrive off the UI thread, so the dialog is shown through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialogHelper.show(getActivity(), shareAppType,
                        new ShareDialogHelper.ShareDialogCallback() {
                            @Override
                            public void onSelected(ShareAppType shareAppType) {
                                // The callback's own argument is ignored; the platform stored by
                                // the chooser click decides. Clearing it afterwards makes a
                                // repeated onSelected do nothing.
                                if (ShareTask2.this.shareAppType != null
                                        && !TextUtils.isEmpty(shareParams.filePath)) {
                                    ShareLauncher.shareLocalContent(mActivity, shareParams,
                                            ShareTask2.this.shareAppType);
                                    reportShareWhere(ShareTask2.this.shareAppType.getShareWhere());
                                    ShareTask2.this.shareLayout.onResume();
                                    ShareTask2.this.shareAppType = null;
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling only resumes the chooser; shareAppType stays set
                                // until the next click replaces it.
                                shareLayout.onResume();
                            }

                        });
            }
        });
    }

    private void shareUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareDialogHelper.showUrlShareDialog(getActivity(), shareAppType,
                        new ShareDialogHelper.ShareDialogCallback() {
                            @Override
                            public void onSelected(ShareAppType shareAppType) {
                                // Link shares need pageUrl rather than a loaded filePath, and
                                // report before launching.
                                if (ShareTask2.this.shareAppType != null
                                        && !TextUtils.isEmpty(shareParams.pageUrl)) {
                                    reportShareWhere(ShareTask2.this.shareAppType.getShareWhere());
                                    ShareLauncher.shareLocalContent(mActivity, shareParams, ShareTask2.this.shareAppType);
                                    ShareTask2.this.shareLayout.onResume();
                                    ShareTask2.this.shareAppType = null;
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

    private void reportShareWhere(String shareWhere) {
        // The event value comes from the stored platform, e.g. a getShareWhere of X becomes
        // "share_X", while the argument is what JavaScript receives as "platform".
        reportShareEvent("share_h5_social_media", "shared_where", "share_" + this.shareAppType.getShareWhere());

        if (this.shareCallback != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("platform", shareWhere);
            } catch (JSONException e) {
                Logger.e("ShareTask", "onShareItemClick error : " + e.getMessage());
            }

            // The result goes back under "LMShare" with the callback context from the constructor;
            // without one, nothing is sent.
            listener.onJsResult("LMShare", json, shareCallback);
        }
    }
}
