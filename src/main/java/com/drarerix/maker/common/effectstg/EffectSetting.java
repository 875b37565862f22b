package com.drarerix.maker.common.effectstg;

/**
 * The effect, filter or makeup to apply, as the camera and the editors hand it to the renderer:
 * its id, unzipped path, type, version, sub type and filter index.
 */
public class EffectSetting {

    private int effectID;

    private String path;

    private int type;

    private int subType;

    private int version;

    private int filterIndex;

    public int getEffectID() {
        return effectID;
    }

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }
}
