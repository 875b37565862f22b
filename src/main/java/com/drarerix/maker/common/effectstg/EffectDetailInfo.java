/*
 * Holds one effect's play-guide settings as a Room entity of the effect_play_guide table, with a
 * plain getter and setter for each column. getDatabaseContentValues builds a ContentValues row
 * from the same fields, keyed by hand with the names the @ColumnInfo annotations give, so renaming
 * a column means changing both the annotation and that key.
 */
package com.drarerix.maker.common.effectstg;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.ContentValues;

/**
 * The play guide of an effect (a row of effect_play_guide): the guide image in the effect's
 * folder, its button, and whether it was shown for the effect's version.
 */
@Entity(tableName = "effect_play_guide")
public class EffectDetailInfo {
    /**
     * The effect's id is the primary key, so the table keeps at most one guide row per effect.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    private long effectId;
    @ColumnInfo(name = "btn_title")
    private String buttonText;
    @ColumnInfo(name = "btn_title_color")
    private String buttonTextColor;
    @ColumnInfo(name = "btn_bg_color")
    private String buttonBackgroundColor;
    @ColumnInfo(name = "material_file")
    private String guideImageName;
    /**
     * Paired with guideVersion: the flag applies to the effect version stored next to it.
     */
    @ColumnInfo(name = "has_shown")
    private boolean guideShown;
    @ColumnInfo(name = "effect_version")
    private int guideVersion;

    public long getEffectId() {
        return effectId;
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public void setButtonBackgroundColor(String buttonBackgroundColor) {
        this.buttonBackgroundColor = buttonBackgroundColor;
    }

    public String getGuideImageName() {
        return guideImageName;
    }

    public void setGuideImageName(String guideImageName) {
        this.guideImageName = guideImageName;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public int getGuideVersion() {
        return guideVersion;
    }

    public void setGuideVersion(int guideVersion) {
        this.guideVersion = guideVersion;
    }

    /** Every column, as effect_play_guide stores them. */
    public ContentValues getDatabaseContentValues() {
        ContentValues values = new ContentValues();
        // Each key must match the @ColumnInfo name of its field, or the row would write to a
        // column Room does not map.
        values.put("id", effectId);
        values.put("btn_title", buttonText);
        values.put("btn_title_color", buttonTextColor);
        values.put("btn_bg_color", buttonBackgroundColor);
        values.put("material_file", guideImageName);
        // The flag is stored as 1 or 0, since SQLite has no boolean type.
        values.put("has_shown", guideShown ? 1 : 0);
        values.put("effect_version", guideVersion);
        return values;
    }
}
