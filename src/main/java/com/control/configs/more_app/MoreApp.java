package com.control.configs.more_app;

/**
 * Mutable holder for one entry of the "apps" JSON array. pkm is the value passed to checkInstalled
 * and launchToMarketApp, and linkIcon and linkBanner are loaded into the dialog images by
 * Picasso.
 */
public class MoreApp {
    private String pkm,linkIcon,des,linkBanner,name;
    private int priority;

    public MoreApp(String pkm, String linkIcon, String des, String linkBanner, String name, int priority) {
        this.pkm = pkm;
        this.linkIcon = linkIcon;
        this.des = des;
        this.linkBanner = linkBanner;
        this.name = name;
        this.priority = priority;
    }

    public String getPkm() {
        return pkm;
    }

    public void setPkm(String pkm) {
        this.pkm = pkm;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLinkBanner() {
        return linkBanner;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
