package com.drarerix.maker.effect.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarerix.maker.common.effectstg.EffectInfo;

/**
 * The lock and unlock rules of a sticker, and the texts of its unlock card.
 *
 * <p>A sticker's lock is its corner-mark type ({@code tag_type}): {@link #TAG_LOGIN} is unlocked by
 * signing in, the others by sharing a picture or a link, opening a deep link or following an account.
 * The card texts and the share target come from the JSON in {@code tag_extra}.
 */
public class EffectActionHelper {
    /** No lock. */
    public static final int TAG_NONE = 0;
    /** Unlocked by signing in. */
    public static final int TAG_LOGIN = 1;
    /** Unlocked by sharing a picture taken with the sticker. */
    public static final int TAG_SHARE_PICTURE = 2;
    /** Unlocked by sharing a link. */
    public static final int TAG_SHARE_LINK = 3;
    /** Unlocked by opening a deep link. */
    public static final int TAG_DEEPLINK = 4;
    /** Unlocked by following on Weibo. */
    public static final int TAG_FOLLOW_WEIBO = 5;
    /** Unlocked by following on Douyin. */
    public static final int TAG_FOLLOW_DOUYIN = 6;

    private final EffectInfo effectInfo;
    private final JSONObject extra;
    private String category = "";
    private String enterFrom = "";
    private String enterSubFrom = "";
    private boolean editMode;
    private int stickerBagPosition = -1;
    private int stickerPosition = -1;

    public EffectActionHelper(EffectInfo effectInfo) {
        this.effectInfo = effectInfo;
        this.extra = parseExtra(effectInfo);
    }

    /** Whether the sticker is still locked, whatever unlocks it. */
    public static boolean isLocked(EffectInfo info) {
        return info != null && info.getTagType() >= TAG_LOGIN && info.getTagType() <= TAG_FOLLOW_DOUYIN;
    }

    /** Whether the sticker is locked until something is shared or followed (not by signing in). */
    public static boolean isShareLocked(EffectInfo info) {
        return isLocked(info) && info.getTagType() != TAG_LOGIN;
    }

    /** Clears the lock; the caller saves the sticker. */
    public static void unlock(EffectInfo info) {
        if (info != null) {
            info.setTagType(TAG_NONE);
        }
    }

    /** Whether a newer version of the sticker is waiting to be downloaded. */
    public static boolean hasUpdate(EffectInfo info) {
        return info != null && info.getUpdateVersion() > info.getVersion();
    }

    /** Whether the sticker works only on the live camera (games and AR), not on a saved picture. */
    public static boolean isCameraOnly(EffectInfo info) {
        return info != null && (info.getIsGame() == 1 || Boolean.TRUE.equals(info.isAr()));
    }

    /** A picture taken with a share-locked sticker goes to the decorate page, where it unlocks. */
    public static boolean needSendToDecorate(EffectInfo info) {
        return isShareLocked(info);
    }

    public void setCategory(String category) {
        this.category = category == null ? "" : category;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setEnterSubFrom(String enterSubFrom) {
        this.enterSubFrom = enterSubFrom;
    }

    /** The positions the panel gave the sticker: its group's tab and its place in that tab. */
    public void setPositions(int stickerBagPosition, int stickerPosition) {
        this.stickerBagPosition = stickerBagPosition;
        this.stickerPosition = stickerPosition;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** Whether the sticker has an unlock-success card to show once it is unlocked. */
    public boolean shouldShowUnlock() {
        return !TextUtils.isEmpty(getSuccessTitle()) || !TextUtils.isEmpty(getSuccessText());
    }

    /** Whether signing in unlocks the sticker. */
    public boolean isLocked() {
        return tagType() == TAG_LOGIN;
    }

    public boolean isUnlockBySharePicture() {
        return tagType() == TAG_SHARE_PICTURE;
    }

    public boolean isUnlockByShareLink() {
        return tagType() == TAG_SHARE_LINK;
    }

    public boolean isUnlockByDeeplink() {
        return tagType() == TAG_DEEPLINK;
    }

    public boolean isUnlockByFollowWeibo() {
        return tagType() == TAG_FOLLOW_WEIBO;
    }

    public boolean isUnlockByFollowDouyin() {
        return tagType() == TAG_FOLLOW_DOUYIN;
    }

    public boolean isShareToWeChat() {
        return "wechat".equals(shareTo());
    }

    public boolean isShareToFriendCircle() {
        return "moments".equals(shareTo());
    }

    public boolean isShareToQQ() {
        return "qq".equals(shareTo());
    }

    public boolean isShareToQQZone() {
        return "qzone".equals(shareTo());
    }

    public boolean isShareToWeibo() {
        return "weibo".equals(shareTo());
    }

    public String getStickerId() {
        return effectInfo == null ? "" : String.valueOf(effectInfo.getEffectId());
    }

    public String getStickerName() {
        return effectInfo == null || effectInfo.getName() == null ? "" : effectInfo.getName();
    }

    /** The sticker's group name, as the panel reported it. */
    public String getStickerBag() {
        return category;
    }

    /** Position of the group in the panel; -1 when the panel gave none. */
    public int getStickerBagPosition() {
        return stickerBagPosition;
    }

    /** Position of the sticker in its group; -1 when the panel gave none. */
    public int getStickerPosition() {
        return stickerPosition;
    }

    public String getLv1Text() {
        return text("lv1_text");
    }

    public String getLv1BtnText() {
        return text("lv1_btn_text");
    }

    public String getLv1ImageUrl() {
        return text("lv1_image_url");
    }

    /** The link to open or share: the sticker's tag link unless the extra names another. */
    public String getLv1Link() {
        String link = text("lv1_link");
        return TextUtils.isEmpty(link) && effectInfo != null && effectInfo.getTagLink() != null
                ? effectInfo.getTagLink() : link;
    }

    public String getLv1AlternativeLink() {
        return text("lv1_alternative_link");
    }

    public String getShareImageUrl() {
        return text("share_image_url");
    }

    public String getTitle() {
        return text("title");
    }

    public String getSubTitle() {
        return text("sub_title");
    }

    public String getSuccessTitle() {
        return text("success_title");
    }

    public String getSuccessText() {
        return text("success_text");
    }

    public String getSuccessBtnText() {
        return text("success_btn_text");
    }

    public String getSuccessImageUrl() {
        return text("success_image_url");
    }

    private int tagType() {
        return effectInfo == null ? TAG_NONE : effectInfo.getTagType();
    }

    private String shareTo() {
        return text("share_to");
    }

    private String text(String key) {
        String value = extra.getString(key);
        return value == null ? "" : value;
    }

    private static JSONObject parseExtra(EffectInfo info) {
        if (info == null || TextUtils.isEmpty(info.getTagExtra())) {
            return new JSONObject();
        }
        JSONObject json = JSON.parseObject(info.getTagExtra());
        return json == null ? new JSONObject() : json;
    }
}
