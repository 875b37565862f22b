package com.control.configs.object;

/**
 * The network ("admob" or "fb") and ad unit id of a placement's full-screen ad.
 */
public class InfoAds {
    private final String type;
    private final String id;

    public InfoAds(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
