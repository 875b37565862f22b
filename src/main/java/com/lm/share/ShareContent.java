/*
 * Carries one share from the screen that builds it to ShareDispatcher and the report hooks. A
 * Builder fills a single instance and build() hands it out; the copy constructor starts from an
 * existing content so a caller can change a few fields. The nested Stats and EffectShareInfo hold
 * the editor's facts about the video and the effect it was made with, and ShareContent reads
 * silent, musicName and videoPath straight from Stats. prepare() settles the platform's strategy
 * before dispatch.
 */
package com.lm.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lm.share.pojo.ShareAppType;

/**
 * One share: the target platform, the file or link, its texts and thumbnail, and the facts the
 * share reports carry. Made with {@link Builder}.
 */
public class ShareContent {
    /**
     * Held as given; ShareDispatcher returns without sharing or reporting when it is null.
     */
    private Activity activity;
    /**
     * Picks both the strategy and the target app; a null platform also makes ShareDispatcher skip
     * the share.
     */
    private ShareAppType appType;
    /**
     * ShareDispatcher shares videoPath whenever it is non-null and imagePath only otherwise, so a
     * set video path wins over a picture.
     */
    private String imagePath;
    private String videoPath;
    private Bitmap thumbnail;
    /**
     * Goes out as both text and title of a share intent, as the chooser title, and as the title of
     * an SDK request.
     */
    private String title;
    /**
     * Becomes the subtitle of an SDK request.
     */
    private String desc;
    /**
     * Becomes the cover URL of an SDK request.
     */
    private String imageUrl;
    private String shareWhere;
    /**
     * Fills both the jump and target URL of an SDK request, and follows the title in a link
     * share's text.
     */
    private String shareUrl;
    private String userName;
    private String topic;
    private EffectShareInfo effectInfo;
    /**
     * Stays 0 when the builder never sets it.
     */
    private int containerId;
    private boolean recordEnabled;
    private boolean directShare;
    /** What the editor knew of the video; null for pictures. */
    public Stats stats;

    public Activity getActivity() {
        return activity;
    }

    public ShareAppType getAppType() {
        return appType;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTopic() {
        return topic;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * Sets how the platform is reached (QZone: its own app when installed, else the QQ SDK).
     */
    public void prepare() {
        // A null or non-QZone type changes nothing; for QZone the choice is stored on the enum
        // constant, so it holds for every later share of that type until the next call.
        ShareDispatcher.prepareStrategy(appType);
    }

    /**
     * Silent content (a video shared with its sound off) is not reported.
     */
    public boolean isSilent() {
        // Content built without stats is never silent.
        return stats != null && stats.silent;
    }

    /** The music the editor put to the video, null without the editor's stats. */
    public String getMusicName() {
        return stats == null ? null : stats.musicName;
    }

    /**
     * Builds a content, empty or as a copy of another.
     */
    public static class Builder {
        /**
         * build() hands out this very instance, so one Builder makes one content, and setters
         * called after build still change the content already handed out.
         */
        private final ShareContent content = new ShareContent();

        public Builder() {
        }

        /**
         * The source must not be null; fields are copied by reference, so the copy and the source
         * share the same Activity, Bitmap, EffectShareInfo and Stats objects.
         */
        public Builder(ShareContent source) {
            content.activity = source.activity;
            content.appType = source.appType;
            content.imagePath = source.imagePath;
            content.videoPath = source.videoPath;
            content.thumbnail = source.thumbnail;
            content.title = source.title;
            content.desc = source.desc;
            content.imageUrl = source.imageUrl;
            content.shareWhere = source.shareWhere;
            content.shareUrl = source.shareUrl;
            content.userName = source.userName;
            content.topic = source.topic;
            content.effectInfo = source.effectInfo;
            content.containerId = source.containerId;
            content.recordEnabled = source.recordEnabled;
            content.directShare = source.directShare;
            content.stats = source.stats;
        }

        public Builder setActivity(Activity activity) {
            content.activity = activity;
            return this;
        }

        public Builder setAppType(ShareAppType appType) {
            content.appType = appType;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            content.imagePath = imagePath;
            return this;
        }

        public Builder setVideoPath(String videoPath) {
            content.videoPath = videoPath;
            return this;
        }

        public Builder setThumbnail(Bitmap thumbnail) {
            content.thumbnail = thumbnail;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            content.imageUrl = imageUrl;
            return this;
        }

        /** The local directory the shared copies are kept in. */
        public Builder setShareWhere(String shareWhere) {
            content.shareWhere = shareWhere;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder setUserName(String userName) {
            content.userName = userName;
            return this;
        }

        public Builder setTopic(String topic) {
            content.topic = topic;
            return this;
        }

        public Builder setEffectInfo(EffectShareInfo effectInfo) {
            content.effectInfo = effectInfo;
            return this;
        }

        /** The view the option dialog is added to. */
        public Builder setContainerId(int containerId) {
            // Left unset it is 0.
            content.containerId = containerId;
            return this;
        }

        public Builder setRecordEnabled(boolean recordEnabled) {
            content.recordEnabled = recordEnabled;
            return this;
        }

        public Builder setDirectShare(boolean directShare) {
            content.directShare = directShare;
            return this;
        }

        /** The video's facts; the share activity shares stats' video path. */
        public Builder setStats(Stats stats) {
            content.stats = stats;
            // The stats' path is used only when no video path is set yet: after
            // setVideoPath("a.mp4"), setStats with path "b.mp4" keeps "a.mp4"; in the reverse
            // order setVideoPath overwrites, so the result is "a.mp4" either way.
            if (stats != null && content.videoPath == null) {
                content.videoPath = stats.videoPath;
            }
            return this;
        }

        public ShareContent build() {
            return content;
        }
    }

    /**
     * The effect (sticker) the shared picture or video was made with.
     */
    public static class EffectShareInfo {
        /**
         * Ids left unset stay 0.
         */
        private long effectId;
        private long parentId;
        private long sourceId;
        private String displayName;
        private String shareText;

        public void setEffectId(long effectId) {
            this.effectId = effectId;
        }

        public void setParentId(long parentId) {
            this.parentId = parentId;
        }

        public void setSourceId(long sourceId) {
            this.sourceId = sourceId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }
    }

    /**
     * What the video editor knew of the shared video, for the share activity and the reports.
     */
    public static class Stats {
        /**
         * Only setters are public, apart from isLongVideo and isVideo; as a nested class its
         * private fields are read directly by ShareContent for isSilent, getMusicName and the
         * builder's video path.
         */
        private String videoPath;
        private String musicName;
        private boolean silent;
        private boolean saved;
        private boolean longVideo;
        private int origDegree;
        private int direction;
        private boolean watermarkAdded;
        private String extraJson;
        private String textContent;
        private boolean video;
        private boolean followingShot;
        private boolean optionSelected;

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public void setMusicName(String musicName) {
            this.musicName = musicName;
        }

        public void setSilent(boolean silent) {
            this.silent = silent;
        }

        public void setSaved(boolean saved) {
            this.saved = saved;
        }

        public void setLongVideo(boolean longVideo) {
            this.longVideo = longVideo;
        }

        public boolean isLongVideo() {
            return longVideo;
        }

        public void setOrigDegree(int origDegree) {
            this.origDegree = origDegree;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setWatermarkAdded(boolean watermarkAdded) {
            this.watermarkAdded = watermarkAdded;
        }

        public void setExtraJson(String extraJson) {
            this.extraJson = extraJson;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        /**
         * Set by the editor and separate from ShareDispatcher's own video test, which looks only
         * at the content's video path.
         */
        public void setIsVideo(boolean video) {
            this.video = video;
        }

        public boolean isVideo() {
            return video;
        }

        public void setFollowingShot(boolean followingShot) {
            this.followingShot = followingShot;
        }

        /** Which of the option dialog's two choices started the share. */
        public void setOptionSelected(boolean optionSelected) {
            this.optionSelected = optionSelected;
        }
    }
}
