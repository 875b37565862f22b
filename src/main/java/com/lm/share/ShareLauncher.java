/*
 * Prepares and starts shares to external apps. Each public entry point rejects a null content,
 * checks that the target app can be used, fills in description, share URL, user name and a title
 * when none is set, and then stores the content in ShareCenter. After that it either dispatches
 * the share through ShareDispatcher or opens ShareActivity. Dispatched shares are reported as an
 * event and record the chosen app type in PreferenceStore. Titles come from stored templates, the
 * login state and the current effect, with fixed overrides for SINA_WEIBO and DOUYIN.
 */
package com.lm.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.share.hotsoon.HotsoonHelper;
import com.lm.components.share.pojo.ShareStrategy;
import com.lm.components.utils.AppUtils;
import com.lm.components.utils.FileUtils;
import com.lm.components.utils.RegionUtils;
import com.lm.components.utils.ToastUtils;
import com.lm.share.pojo.ShareAppType;
import com.lm.share.tip.ShareTipHelper;
import com.lm.share.view.ShareActivity;
import com.lm.share.view.ShareOptionDialog;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.EffectStorage;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.shareconfigstg.ShareConfigManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShareLauncher {

    public static boolean isShareBlocked(ShareAppType shareAppType, Activity activity) {
        // A null activity counts as not blocked, so the share goes ahead without any install
        // check.
        if (activity == null)
            return false;
        // checkAppAvailable shows its own toast, so a true result here needs no further message
        // from the caller.
        if (!ShareLauncher.checkAppAvailable(activity.getApplicationContext(), shareAppType))
            return true;
        boolean checkHotsoon = ShareItemsBuilder.isHotsoonType(shareAppType);
        if (checkHotsoon && !HotsoonHelper.isAvailable(activity.getApplicationContext())) {
            ShareCenter.getInstance().showHotsoonTip(activity);
            return true;
        }

        return false;
    }

    /**
     * Returns true to stop the share. Only DOUYIN and HOTSOON are checked: a duration of 2500 from
     * FileUtils.getVideoDuration shows the toast and returns true, while 3000 passes.
     */
    public static boolean checkVideoDuration(ShareAppType shareAppType, String filePath, Activity activity) {
        if ((shareAppType == ShareAppType.DOUYIN || shareAppType == ShareAppType.HOTSOON)
                && FileUtils.getVideoDuration(filePath) < 3000) {
            ToastUtils.makeText(activity.getApplicationContext(),activity.getString(R.string.share_douyin_video_duration), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 根据分享目标类型检查目标应用是否已安装，未安装时给出提示
     */
    public static boolean checkAppAvailable(Context context, ShareAppType appType) {
        // QQ_ZONE with the SYSTEM strategy needs the "com.qzone" package; the general check below
        // can still test its own package afterwards.
        if (appType.getShareStrategy() == ShareStrategy.SYSTEM && appType == ShareAppType.QQ_ZONE) {
            if (!AppUtils.isInstalled(context, "com.qzone")) {
                ToastUtils.makeText(context, R.string.str_qzone_not_found_tips, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Hotsoon types are skipped here because isShareBlocked checks them separately through
        // HotsoonHelper.
        if (!ShareItemsBuilder.isHotsoonType(appType) && !ShareItemsBuilder.skipInstallCheck(appType)) {
            if (!AppUtils.isInstalled(context, appType.getPackageName())) {
                ToastUtils.makeText(context, ShareTipHelper.getUnavailableTip(context, appType), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    public static void startShareActivity(Fragment shareFragment, ShareContent content, String faceuIds) {
        if (content == null)
            return;
        if (isShareBlocked(content.getAppType(), content.getActivity()))
            return;
        // The unmodified content is stored before ShareActivity starts, without the extras and
        // title added below.
        ShareCenter.getInstance().setShareContent(content);

        Intent intent = new Intent(shareFragment.getActivity(), ShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hide_status_bar", true);
        intent.putExtras(bundle);
        // Request code 1 is what the fragment sees in onActivityResult for this share.
        shareFragment.startActivityForResult(intent, 1);

        ShareContent.Builder builder = new ShareContent.Builder(content);
        applyShareExtras(builder);
        if (TextUtils.isEmpty(content.getTitle())) {
            applyTitle(builder, content.getAppType());
        }
        ShareContent shareContent = builder.build();
        // Only the app type of the built copy is used here, to record the last share icon type.
        saveShareIconType(shareContent.getAppType());
    }

    /**
     * Unlike shareContent, this also applies the video duration check and picks an app-specific
     * title through applyTitle. ShareCenter receives the caller's content, while the dispatched
     * copy carries the extras.
     */
    public static void shareFile(ShareContent content) {
        if (content == null)
            return;
        if (isShareBlocked(content.getAppType(), content.getActivity()))
            return;
        if (checkVideoDuration(content.getAppType(), content.getVideoPath(), content.getActivity()))
            return;

        ShareCenter.getInstance().setShareContent(content);

        ShareContent.Builder builder = new ShareContent.Builder(content);
        // Extras are applied first and the title only when the caller gave none, so a caller title
        // always wins.
        applyShareExtras(builder);
        if (TextUtils.isEmpty(content.getTitle())) {
            applyTitle(builder, content.getAppType());
        }
        ShareContent shareContent = builder.build();

        ShareDispatcher.getInstance().dispatch(shareContent);

        // Reporting and the icon type save happen after dispatch and run even when the dispatch
        // itself fails without an exception.
        reportShare(shareContent);
        saveShareIconType(shareContent.getAppType());
    }

    /**
     * Uses the default brand-tag title rather than the app-specific one, and stores the enriched
     * copy in ShareCenter before dispatching it. No video duration check is made.
     */
    public static void shareContent(ShareContent content) {
        if (content == null)
            return;
        if (isShareBlocked(content.getAppType(), content.getActivity()))
            return;

        ShareContent.Builder builder = new ShareContent.Builder(content);
        applyShareExtras(builder);
        if (TextUtils.isEmpty(content.getTitle())) {
            setDefaultTitle(builder);
        }
        ShareContent shareContent = builder.build();

        ShareCenter.getInstance().setShareContent(shareContent);

        ShareDispatcher.getInstance().dispatch(shareContent);

        reportShare(shareContent);
        saveShareIconType(shareContent.getAppType());
    }

    /**
     * Runs the same steps, in the same order, as shareContent.
     */
    public static void shareImmediate(ShareContent content) {
        if (content == null)
            return;
        if (isShareBlocked(content.getAppType(), content.getActivity()))
            return;

        ShareContent.Builder builder = new ShareContent.Builder(content);
        applyShareExtras(builder);
        if (TextUtils.isEmpty(content.getTitle())) {
            setDefaultTitle(builder);
        }
        ShareContent shareContent = builder.build();

        ShareCenter.getInstance().setShareContent(shareContent);

        ShareDispatcher.getInstance().dispatch(shareContent);

        reportShare(shareContent);
        saveShareIconType(shareContent.getAppType());
    }

    public static void shareWithOptionDialog(final Fragment shareFragment, final ShareContent content, final ShareOptionDialog dialog, final String faceuIds) {
        // The option dialog is only shown when the installed version code of the checked package
        // is at least 980 and a dialog is given; otherwise the share activity starts at once.
        if (AppUtils.getVersionCode("com.tencent.mm") >= 980
                && dialog != null) {
            dialog.setOptionSelectedListener(new ShareOptionDialog.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(int optionId) {
                    // Options 1001 and 1002 both open the share activity and differ only in the
                    // optionSelected flag written to stats; any other id does nothing.
                    if (optionId == 1001) {
                        if (content.stats != null) {
                            content.stats.setOptionSelected(true);
                        }
                        startShareActivity(shareFragment, content, faceuIds);
                    } else if (optionId == 1002) {
                        if (content.stats != null) {
                            content.stats.setOptionSelected(false);
                        }
                        startShareActivity(shareFragment, content, faceuIds);
                    }
                }
            });
            FragmentTransaction transaction = shareFragment.getChildFragmentManager().beginTransaction();
            // The dialog is placed in the content's container inside the child fragment manager,
            // with its toString as tag and back-stack name, so Back removes it.
            transaction.add(content.getContainerId(), dialog, dialog.toString());
            transaction.addToBackStack(dialog.toString());
            transaction.commit();
        } else {
            startShareActivity(shareFragment, content, faceuIds);
        }
    }

    public static String getShareUrl() {
        String url = PreferenceStore.getInstance().getString(20203);
        // A stored value that is null or empty falls back to the built-in share page address.
        if (TextUtils.isEmpty(url)) {
            url = "https://static.example/video-share/index.html";
        }
        return url;
    }

    public static String getLoginUserName() {
        // Returns null when no user is logged in, so applyShareExtras then sets a null user name.
        if (!AccountHelper.INSTANCE.isLoggedIn()) {
            return null;
        } else {
            return AccountHelper.INSTANCE.getUserName();
        }
    }

    public static ShareContent.EffectShareInfo buildEffectShareInfo(long effectId) {
        // -413L is treated as having no effect; it returns null, as does an id that EffectStorage
        // cannot find.
        if (effectId == -413L)
            return null;
        EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);
        if (effectInfo == null)
            return null;
        ShareContent.EffectShareInfo shareInfo = new ShareContent.EffectShareInfo();
        shareInfo.setEffectId(effectId);

        if (effectInfo != null) {
            // The parent id is always set to the same -413L value.
            shareInfo.setParentId(-413L);
            shareInfo.setSourceId(CommonConfig.getSourceId());
            shareInfo.setDisplayName(effectInfo.getDisplayName());
            shareInfo.setShareText(effectInfo.getShareText());
        }
        return shareInfo;
    }

    private static void setDefaultTitle(ShareContent.Builder builder) {
        final String shareTitle = buildDefaultTitle();
        builder.setTitle(shareTitle);
    }

    public static void applyTitle(ShareContent.Builder builder, ShareAppType shareAppType) {
        // Passing null effect ids makes a DOUYIN title come from the current effect id alone.
        final String shareTitle = buildShareTitle(AppConfig.getInstance().getContext(), shareAppType, null);
        builder.setTitle(shareTitle);
    }

    /**
     * 添加标题集合
     */
    public static void applyTitleWithIds(ShareContent.Builder builder, ShareAppType shareAppType, long[] effectIds) {
        // With effect ids, a DOUYIN title is taken from getTitleByIds; other app types ignore the
        // ids.
        final String shareTitle = buildShareTitle(AppConfig.getInstance().getContext(), shareAppType, effectIds);
        builder.setTitle(shareTitle);
    }

    private static String getShareDirectory(boolean basePath) {
        // true gives the base directory used as the share-where value; false gives the destination
        // folder for copied images.
        if (basePath) {
            return CacheFileUtils.getDirectory(true);
        } else {
            return CacheFileUtils.getDirectory(false);
        }
    }

    private static String buildDefaultTitle() {
        String title;
        // Starts from the brand hashtag, then appends the current effect's share text, or its
        // display name if the text is empty. With share text "Cat" the result is the hashtag
        // followed by "Cat"; with no current effect, or an effect that is not found, only the
        // hashtag remains.
        if (RegionUtils.isFiuFiuBrand()) {
            title = "#FiuFiu#";
        } else {
            title = "#Faceu#";
        }
        long effectId = CommonConfig.getCurrentEffectId();
        if (effectId != -413L) {
            EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);
            if (effectInfo != null) {
                String effectShareText = effectInfo.getShareText();
                String effectName = effectInfo.getDisplayName();
                if (!TextUtils.isEmpty(effectShareText)) {
                    title = title + effectShareText;
                } else if (!TextUtils.isEmpty(effectName)) {
                    title = title + effectName;
                }
            }
        }
        return title;
    }

    /**
     * 构建分享的标题
     */
    private static String buildShareTitle(Context context, ShareAppType shareAppType, long[] effectIds) {
        // The logged-out template is read first and replaced when a user is logged in.
        String title = PreferenceStore.getInstance().getString("sys_share_title_with_nologin", context.getString(R.string.str_share_defualt_title));

        if (AccountHelper.INSTANCE.isLoggedIn()) {
            title = PreferenceStore.getInstance().getString("sys_share_title_with_login");
            String userName = AccountHelper.INSTANCE.getUserName();

            // With no logged-in template, the resource prefix is formatted with the user name;
            // otherwise each "##" becomes the user name, so "## shared this" with user U gives "U
            // shared this". An empty user name leaves "##" in place.
            if (TextUtils.isEmpty(title)) {
                title = String.format(context.getString(R.string.str_share_defualt_title_prefix), userName);
            } else if (!TextUtils.isEmpty(userName)) {
                title = title.replace("##", userName);
            }
        }

        // SINA_WEIBO discards the template title. A found effect's share text or name replaces the
        // hashtag entirely, without it; with no current effect, or when both texts are empty, the
        // hashtag alone stays.
        if (shareAppType == ShareAppType.SINA_WEIBO) {
            if (RegionUtils.isFiuFiuBrand()) {
                title = "#FiuFiu#";
            } else {
                title = "#Faceu#";
            }
            long effectId = CommonConfig.getCurrentEffectId();
            if (effectId != -413L) {
                EffectInfo effectInfo = EffectStorage.getInstance().findEffectById(effectId);
                if (effectInfo != null) {
                    String effectShareText = effectInfo.getShareText();
                    String effectName = effectInfo.getDisplayName();
                    if (!TextUtils.isEmpty(effectShareText)) {
                        title = "" + effectShareText;
                    } else if (!TextUtils.isEmpty(effectName)) {
                        title = "" + effectName;
                    }
                }
            } else {
                title = "" + title;
            }

        }

        // DOUYIN also discards everything above and takes its title only from ShareConfigManager.
        if (shareAppType == ShareAppType.DOUYIN) {
            if (effectIds == null) {
                title = ShareConfigManager.instance.withContext(context).getTitleById(CommonConfig.getCurrentEffectId());
            } else {
                title = ShareConfigManager.instance.withContext(context).getTitleByIds(effectIds);
            }
        }
        return title;
    }

    private static String buildShareSubTitle(Context context) {
        // Same pattern as the title, except that a logged-in user with no stored template gets the
        // default summary resource, not a formatted prefix.
        String shareDescription = PreferenceStore.getInstance().getString("sys_share_sub_title_with_nologin", context.getString(R.string.str_share_defualt_summary));

        if (AccountHelper.INSTANCE.isLoggedIn()) {
            shareDescription = PreferenceStore.getInstance().getString("sys_share_sub_title_with_login");
            String userName = AccountHelper.INSTANCE.getUserName();

            if (TextUtils.isEmpty(shareDescription)) {
                shareDescription = context.getString(R.string.str_share_defualt_summary);
            } else if (!TextUtils.isEmpty(userName)) {
                shareDescription = shareDescription.replace("##", userName);
            }
        }

        return shareDescription;
    }

    public static Bitmap makeThumbnail(ShareAppType shareAppType, Bitmap shareBitmap) {
        // Returns null for a null bitmap and for every app type except WE_CHAT and FRIEND_CIRCLE.
        if (shareBitmap == null)
            return null;
        if (shareAppType != ShareAppType.WE_CHAT && shareAppType != ShareAppType.FRIEND_CIRCLE)
            return null;

        Bitmap bitmap = shareBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Scales to a height of 200 and keeps the aspect ratio: a 1080 by 1920 bitmap gives scale
        // 9.6 and width 1080 / 9.6 = 112.5, truncated to 112.
        float scale = shareBitmap.getHeight() / 200f;
        bitmap = BitmapFileSaver.scaleBitmap(bitmap, (int) (shareBitmap.getWidth() / scale), 200.0);

        // max size: 30k
        byte[] buffer = BitmapFileSaver.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG, 30 * 1024, 0);
        Logger.i("ShareHandleUtils", "thumb size: " + buffer.length);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    private static void reportShare(ShareContent c1) {
        // A null faceuIds means no faceu_ids entry is added to the event.
        reportShare(c1, null);
    }

    private static void reportShare(ShareContent c1, String faceuIds) {
        // Silent shares and shares without an app type send no event.
        if (c1 == null || c1.isSilent())
            return;
        if (c1.getAppType() == null)
            return;
        boolean isLongVideo = false;
        boolean isVideo = false;
        if (c1.stats != null) {
            isLongVideo = c1.stats.isLongVideo();
            isVideo = c1.stats.isVideo();
        }
        String shareWhere = c1.getAppType().getShareWhere();

        // Long video takes precedence over video; without stats both flags stay false and the
        // picture key is used.
        String enterKey = getEnterSharePageKey(isLongVideo, isVideo);
        Map<String, String> map = new HashMap<>();
        map.put("share_where", shareWhere);
        // The same target value is sent under both share_where and shared_where.
        map.put("shared_where", shareWhere);
        map.put("enter_from", enterKey);
        map.put("share_enter_from", ShareSessionInfo.getEnterFrom());
        if (!TextUtils.isEmpty(faceuIds)) {
            map.put("faceu_ids",faceuIds);
        }
        Logger.d("share_report", "shareWhere = " + shareWhere + "  enter_from = " + enterKey);
        ShareCenter.getInstance().getReporter().reportEvent("click_shared_where", map);
    }

    private static void saveShareIconType(ShareAppType shareAppType) {
        if (shareAppType != null) {
            // Stores the numeric type under "decorate_share_icon_type"; a null type leaves the old
            // value.
            PreferenceStore.getInstance().setInt("decorate_share_icon_type", shareAppType.getType());
        }
    }

    /**
     * 本地内容分享，shareType 为 0 时分享图片，为 2 时分享视频
     */
    public static void shareLocalContent(Activity activity,
                                         ShareInfo shareInfo,
                                         ShareAppType type) {
        // The install check runs first and shows its own toast; hotsoon blocking is left to
        // shareContent, which checks again.
        if (!ShareLauncher.checkAppAvailable(activity, type))
            return;
        // Only shareType 0 (image) and 2 (video link) are handled; any other value returns without
        // sharing.
        if (shareInfo.shareType == 0) {
            Bitmap shareBitmap;

            switch (type) {
                case WE_CHAT:
                case FRIEND_CIRCLE:
                    // WE_CHAT and FRIEND_CIRCLE need a thumbnail, so an unreadable file ends the
                    // share silently; other types send none.
                    shareBitmap = ShareThumbnail.loadThumbnail(shareInfo.filePath);
                    if (shareBitmap == null)
                        return;
                    break;
                default:
                    shareBitmap = null;
                    break;
            }

            // Writes the prepared path back into the caller's ShareInfo, so later reads of
            // filePath see the copied location.
            shareInfo.filePath = prepareImagePath(type, shareInfo.filePath);
            ShareContent.Builder builder = new ShareContent.Builder();
            builder.setImagePath(shareInfo.filePath)
                    .setActivity(activity)
                    .setAppType(type)
                    .setThumbnail(shareBitmap);
            builder.setTitle(shareInfo.title);
            ShareContent shareContent = builder.build();

            ShareCenter.getInstance().setShareContent(shareContent);

            // shareContent then adds extras and a default title only when shareInfo.title is
            // empty, and replaces the ShareCenter entry set above with its enriched copy.
            shareContent(shareContent);
        } else if (shareInfo.shareType == 2) {
            String finalUrl = shareInfo.imageUrl;
            String finalText = shareInfo.title;
            // QQ and QQ_ZONE keep the remote imageUrl; all other targets send the local filePath
            // as the image URL.
            if (type != ShareAppType.QQ && type != ShareAppType.QQ_ZONE) {
                finalUrl = shareInfo.filePath;
            }
            if (type == ShareAppType.SINA_WEIBO) {
                // SINA_WEIBO uses weiboTitle when it is not empty and falls back to
                // shareInfo.title.
                String weiboText = shareInfo.weiboTitle;
                if (!TextUtils.isEmpty(weiboText))
                    finalText = weiboText;
            }
            ShareContent.Builder builder = new ShareContent.Builder();
            builder.setImagePath(shareInfo.filePath)
                    .setActivity(activity)
                    .setAppType(type)
                    .setVideoPath(shareInfo.videoPath)
                    .setTitle(finalText)
                    .setDesc(shareInfo.desc)
                    .setShareUrl(shareInfo.pageUrl)
                    .setThumbnail(ShareThumbnail.loadThumbnail(shareInfo.filePath))
                    .setImageUrl(finalUrl);
            ShareContent shareContent = builder.build();
            ShareCenter.getInstance().setShareContent(shareContent);

            // Video links go through dispatchLink and skip extras, reporting and the icon type
            // save.
            ShareDispatcher.getInstance().dispatchLink(shareContent);
        }
    }

    private static void applyShareExtras(ShareContent.Builder builder) {
        // Every launch path calls this before the title step, so these values are always filled in
        // from the current settings and login state.
        final String shareDescription = buildShareSubTitle(AppConfig.getInstance().getContext());
        final String localShareDirectory = getShareDirectory(true);
        final String shareUrl = getShareUrl();
        final String shareUserName = getLoginUserName();
        builder.setDesc(shareDescription);
        builder.setShareWhere(localShareDirectory);
        builder.setShareUrl(shareUrl);
        builder.setUserName(shareUserName);
    }

    private static String prepareImagePath(ShareAppType shareAppType, String imagePath) {
        // Null or empty paths come back unchanged.
        if (TextUtils.isEmpty(imagePath))
            return imagePath;

        // Runs before getShareStrategy is read on the next line.
        ShareDispatcher.prepareStrategy(shareAppType);

        ShareStrategy style = shareAppType.getShareStrategy();
        // SDK shares use the file where it is; only other strategies get a copy in the share
        // folder.
        if (style == ShareStrategy.SDK)
            return imagePath;

        String basePath = FileUtils.getBaseName(imagePath);
        if (TextUtils.isEmpty(basePath))
            return imagePath;
        // A base name without a dot gets ".jpg", so "photo" becomes "photo.jpg" in the non-base
        // share directory.
        if (!basePath.contains(".")) {
            basePath += ".jpg";
        }
        final String dstName = getShareDirectory(false) + File.separator + basePath;
        if (imagePath.equals(dstName))
            return imagePath;

        try {
            File file = new File(dstName);
            // A non-empty file already at the destination is reused without copying, even if it
            // came from another image with the same name.
            if (file.exists() && file.length() > 0) {
                return dstName;
            } else if (!dstName.equals(imagePath)) {
                FileUtils.copyFile(new File(imagePath), new File(dstName));
                // The media scan runs after the copy so the new file becomes visible to other
                // apps.
                CacheFileUtils.notifyMediaScan(dstName);
                return dstName;
            }
        } catch (Exception e) {
        }
        // Any exception during the copy falls back to the original path.
        return imagePath;
    }

    private static String getEnterSharePageKey(boolean isLong, boolean isVideo) {
        // The order of checks sets the priority: long video, then video, then picture.
        if (isLong) {
            return "long_video_enter_share_page";
        } else if (isVideo) {
            return "video_enter_share_page";
        } else {
            return "picture_enter_share_page";
        }
    }
}
