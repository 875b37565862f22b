package com.control.configs.object;

/**
 * One full-screen ad placement from the remote config: its name, the call that first shows an ad,
 * the interval after that, its ad, and how many times it has been called.
 */
public class AdObject {
    private final String param;
    private final String first;
    private final String next;
    private final InfoAds infoAds;
    private int count;

    public AdObject(String param, String first, String next, InfoAds infoAds, int count) {
        this.param = param;
        this.first = first;
        this.next = next;
        this.infoAds = infoAds;
        this.count = count;
    }

    public String getParam() {
        return param;
    }

    public String getFirst() {
        return first;
    }

    public String getNext() {
        return next;
    }

    public InfoAds getInfoAds() {
        return infoAds;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
