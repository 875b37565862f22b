/* Stand-in for the Toutiao (news article) share SDK (not served): a repost. */
package com.bytedance.wttsharesdk;

import android.net.Uri;

import java.util.ArrayList;

/**
 * The text and images of one repost to the news app.
 */
public class ToutiaoShareObject {
    public final String content;
    public final ArrayList<Uri> images;

    public ToutiaoShareObject(String content, ArrayList<Uri> images) {
        this.content = content;
        this.images = images;
    }
}
