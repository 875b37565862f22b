package com.drarerix.maker.decorate.report;

/**
 * The share text and link of the material bound to the current sticker, set by the camera when
 * the sticker says so and cleared when it leaves.
 */
public class BindMaterialReporter {

    public static final BindMaterialReporter INSTANCE = new BindMaterialReporter();

    private String shareText = "";
    private String shareLink = "";

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void clear() {
        shareText = "";
        shareLink = "";
    }
}
