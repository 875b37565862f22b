package com.lm.share;

/**
 * What a web page (or the sticker unlock card) asks to share: a picture (shareType 0) or a page
 * link (shareType 2), with its texts and the local file prepared for it.
 */
public class ShareInfo {
    /** 0: picture, 2: page link. */
    public int shareType;
    /** The picture to share: a URL or a local path. */
    public String fileName;
    public String pageUrl;
    public String topic;
    public String title;
    public String weiboTitle;
    public String desc;
    /** The preview image of a link share. */
    public String imgPrev;
    public boolean hasEncode;
    public String shareFirstTag;
    /** The local file prepared for the share. */
    public String filePath;
    public String imageUrl;
    public String videoPath;
}
