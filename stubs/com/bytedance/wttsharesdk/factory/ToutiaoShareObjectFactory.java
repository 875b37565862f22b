/* Stand-in for the Toutiao (news article) share SDK (not served): builds reposts. */
package com.bytedance.wttsharesdk.factory;

import android.net.Uri;

import com.bytedance.wttsharesdk.ToutiaoShareObject;

import java.util.ArrayList;

/**
 * Makes repost objects.
 */
public class ToutiaoShareObjectFactory {

    public static ToutiaoShareObject newRepostObject(String content, ArrayList<Uri> images) {
        return new ToutiaoShareObject(content, images);
    }
}
