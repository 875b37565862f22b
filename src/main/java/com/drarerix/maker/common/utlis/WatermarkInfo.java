package com.drarerix.maker.common.utlis;

/**
 * One watermark the editors can draw: its id, category, name, type and where its image comes
 * from (a local resource, or a URL).
 */
public class WatermarkInfo {

    private final int id;
    private final int categoryId;
    private final String name;
    private final int type;
    private final int resId;
    private final String url;
    private final boolean enabled;

    public WatermarkInfo(int id, int categoryId, String name, int type, int resId, String url, boolean enabled) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.type = type;
        this.resId = resId;
        this.url = url;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    /** 2 and 3 are the kinds that carry text (3: the place name). */
    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** True when the image is a local resource rather than a URL. */
    public boolean isLocal() {
        return url == null;
    }

    public boolean hasLocalIcon() {
        return isLocal();
    }

    public boolean isLocalResource() {
        return isLocal();
    }

    public boolean isResource() {
        return isLocal();
    }

    /** The drawable resource id; 0 when there is no image, and a plain mark is drawn. */
    public int getResId() {
        return resId;
    }

    public int getIconResId() {
        return resId;
    }

    public int getResourceId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }

    public String getIconUrl() {
        return url;
    }

    public String getImagePath() {
        return url;
    }
}
