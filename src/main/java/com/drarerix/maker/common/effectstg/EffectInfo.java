/*
 * Maps one sticker between the catalogue JSON read by fastjson, the Room table effect and a
 * ContentValues row. Each column setter records its column in bitMask through mark, using the
 * position of the column's name in COLUMNS. getDatabaseContentValues then emits the id plus only
 * the marked columns, turning lists into JSON text and booleans into 1 or 0. resetMask empties the
 * record, setBitMask(-1) selects the whole row, and the copy constructor carries both the values
 * and the mask. Getters over boxed fields read a missing value as 0.
 */
package com.drarerix.maker.common.effectstg;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.drarerix.maker.common.effectstg.room.entity.EffectEntity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * One sticker (effect): a row of the effect table and an item of the catalogue JSON. Every setter
 * marks its column in the change mask, so a partial save writes only the changed columns.
 */
@Entity(tableName = "effect")
public class EffectInfo extends EffectEntity {

    /** The columns in mask-bit order: bit i stands for COLUMNS.get(i). */
    public static final List<String> COLUMNS = Arrays.asList(
            "id", "name", "unzip_url", "use_status", "group_list", "display_name",
            "version", "type", "zip_url", "md5", "downloaded", "auto_update",
            "update_fail_time", "icon", "click_icon", "meta", "auto_down", "use_time",
            "update_version", "online_ts", "is_new", "download_time", "effect_type",
            "tag_type", "tag_link", "tag_extra", "panel_tips", "volume_control", "is_mix",
            "is_touchable", "field_is_user_front_camera", "field_face_mode_icon",
            "field_is_game", "field_forbid_scene", "is_filterable", "is_voice_change",
            "node_type", "recommend_ids", "collection_time", "cyclic_count", "share_text",
            "is_ar", "filter_subtitle", "ratio_limited", "is_visible", "icon_type",
            "is_location_sticker", "is_need_show_play_guidance", "adjust_bar_config",
            "business_sticker", "business_deeplink", "business_resource_path",
            "business_schema", "business_text", "text_sticker", "default_text",
            "text_limited", "isVoiceRecognition");

    @Ignore
    private long bitMask;

    /**
     * A new effect starts with an empty mask, so until setters or setBitMask mark columns its
     * content values hold only the id.
     */
    public EffectInfo() {
    }

    /** A copy of every column and of the change mask. */
    public EffectInfo(EffectInfo other) {
        // Reflection copies each field declared directly on EffectEntity, so a column added there
        // is copied without changing this constructor; fields that EffectEntity inherits are not
        // in getDeclaredFields.
        try {
            for (Field field : EffectEntity.class.getDeclaredFields()) {
                field.setAccessible(true);
                // Only references are copied, so objects such as lists end up shared between the
                // two effects.
                field.set(this, field.get(other));
            }
        } catch (IllegalAccessException e) {
            // IllegalAccessException is wrapped in an unchecked exception so the constructor needs
            // no throws clause.
            throw new IllegalStateException(e);
        }
        // bitMask is declared here and not on EffectEntity, so the loop misses it; copying it
        // keeps the copy writing the same changed columns.
        bitMask = other.bitMask;
    }

    private void mark(int column) {
        // OR keeps earlier marks: marking column 1 and then column 9 gives 2 + 512 = 514.
        bitMask |= 1L << column;
    }

    /**
     * Kept out of fastjson input and output, so the mask never travels with the catalogue JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public long getBitMask() {
        return bitMask;
    }

    /** -1 marks every column, as for a new effect that is inserted whole. */
    @JSONField(serialize = false, deserialize = false)
    public void setBitMask(long bitMask) {
        this.bitMask = bitMask;
    }

    /**
     * After this, getDatabaseContentValues returns only the id until a setter marks a column
     * again.
     */
    public void resetMask() {
        bitMask = 0;
    }

    /** The id and the marked columns, as the effect table stores them. */
    @JSONField(serialize = false)
    public ContentValues getDatabaseContentValues() {
        // For example, after setName and setMd5 on a fresh effect the mask is 514, and the result
        // holds only id, name and md5. The number in each put call must equal the index of its
        // column name in COLUMNS.
        ContentValues values = new ContentValues();
        // Column 0 is written whatever the mask holds, so every row carries its key; a null
        // _effectId is written as SQL NULL.
        put(values, 0, _effectId);
        put(values, 1, name);
        put(values, 2, unzipUrl);
        put(values, 3, _useStatus);
        put(values, 4, groupList);
        put(values, 5, displayName);
        put(values, 6, _version);
        put(values, 7, _type);
        put(values, 8, zipRelUrl);
        put(values, 9, md5);
        put(values, 10, _downloadStatus);
        put(values, 11, _isAutoUpdate);
        put(values, 12, _updateFailTime);
        put(values, 13, iconUrl);
        put(values, 14, selIconUrl);
        put(values, 15, meta);
        put(values, 16, autoLoad);
        put(values, 17, _useTime);
        put(values, 18, _updateVersion);
        put(values, 19, onlineTs);
        put(values, 20, _isNew);
        put(values, 21, _downloadTime);
        put(values, 22, _effectType);
        put(values, 23, _tagType);
        put(values, 24, tagLink);
        put(values, 25, tagExtra);
        put(values, 26, panelTips);
        put(values, 27, _volumeControl);
        put(values, 28, _isMix);
        put(values, 29, _isTouchable);
        put(values, 30, _userFrontFacingCamera);
        put(values, 31, _faceModeIcon);
        put(values, 32, _isGame);
        put(values, 33, _forbidSceneList);
        put(values, 34, _isFilterable);
        put(values, 35, _isVoiceChange);
        put(values, 36, _nodeType);
        put(values, 37, recommendIds);
        put(values, 38, _collectionTime);
        put(values, 39, _cyclicCount);
        put(values, 40, shareText);
        put(values, 41, isAr);
        put(values, 42, filterSubtitle);
        put(values, 43, _ratioLimited);
        put(values, 44, isVisible);
        put(values, 45, _smallIconType);
        put(values, 46, _isLocationSticker);
        put(values, 47, _isNeedShowPlayGuidance);
        put(values, 48, mAdjustBarConfig);
        put(values, 49, businessSticker);
        put(values, 50, businessDeeplink);
        // Index 51 in COLUMNS is business_resource_path, which is filled from businessIcon.
        put(values, 51, businessIcon);
        put(values, 52, businessSchema);
        put(values, 53, businessText);
        put(values, 54, isTextSticker);
        put(values, 55, defaultText);
        put(values, 56, textLimited);
        put(values, 57, isVoiceRecognition);
        return values;
    }

    private void put(ContentValues values, int column, Object value) {
        // A column whose bit is clear is skipped; column 0 passes regardless of the mask.
        if (column != 0 && (bitMask & (1L << column)) == 0) {
            return;
        }
        String key = COLUMNS.get(column);
        if (value == null) {
            // A marked column whose value is null is written as NULL, so clearing a field is saved
            // as well.
            values.putNull(key);
        } else if (value instanceof List) {
            // Lists such as groupList and recommendIds are stored as JSON text from fastjson.
            values.put(key, JSON.toJSONString(value));
        } else if (value instanceof Boolean) {
            // Booleans become 1 or 0.
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else {
            // Strings, and any type not matched above, are stored as their toString text.
            values.put(key, value.toString());
        }
    }

    /** The directory the effect zip was unzipped to. */
    public String getUnzipPath() {
        return getUnzipUrl();
    }

    /** The zip path relative to the catalogue's url prefix. */
    public String getZip() {
        return getZipRelUrl();
    }

    public boolean isVoiceRecognition() {
        // parseBoolean gives true only for the text true, in any letter case, so a null or any
        // other text reads as false.
        return Boolean.parseBoolean(isVoiceRecognition);
    }

    public void setVoiceRecognition(boolean voiceRecognition) {
        // The value is kept as the text true or false.
        isVoiceRecognition = String.valueOf(voiceRecognition);
        // The bit comes from the name's position in COLUMNS, which is 57, the last entry.
        mark(COLUMNS.indexOf("isVoiceRecognition"));
    }

    /**
     * Goes through the five overriding setters, so bits 49 to 53 are marked; the icon goes into
     * the business_resource_path column.
     */
    public void setBusinessSticker(boolean sticker, String deeplink, String schema, String icon, String text) {
        setBusinessSticker(sticker);
        setBusinessDeeplink(deeplink);
        setBusinessSchema(schema);
        setBusinessIcon(icon);
        setBusinessText(text);
    }

    /**
     * Marks bits 54, 55 and 56 through the three setters it calls.
     */
    public void setTextSticker(boolean sticker, String defaultText, int textLimited) {
        setTextSticker(sticker);
        setDefaultText(defaultText);
        setTextLimited(textLimited);
    }

    public long getEffectId() {
        // The boxed id is null until it is set or loaded, and then reads as 0, as the other boxed
        // getters here do.
        return _effectId == null ? 0 : _effectId;
    }

    /**
     * The catalogue key id lands here. fastjson fills objects by calling setters, so a parsed
     * effect has marked every column whose setter the parse called.
     */
    @JSONField(name = "id")
    public void setEffectId(long value) {
        _effectId = value;
        mark(0);
    }

    @Override
    public void setName(String value) {
        // Each override first stores the value through the EffectEntity setter and then adds its
        // bit.
        super.setName(value);
        mark(1);
    }

    @Override
    public void setUnzipUrl(String value) {
        super.setUnzipUrl(value);
        mark(2);
    }

    public int getUseStatus() {
        return _useStatus == null ? 0 : _useStatus;
    }

    /**
     * The JSON key use_status fills the use_status column, bit 3.
     */
    @JSONField(name = "use_status")
    public void setUseStatus(int value) {
        _useStatus = value;
        mark(3);
    }

    @Override
    public void setGroupList(List<Long> value) {
        super.setGroupList(value);
        mark(4);
    }

    /**
     * The JSON key display_name fills bit 5.
     */
    @JSONField(name = "display_name")
    @Override
    public void setDisplayName(String value) {
        super.setDisplayName(value);
        mark(5);
    }

    public int getVersion() {
        return _version == null ? 0 : _version;
    }

    public void setVersion(int value) {
        _version = value;
        mark(6);
    }

    public int getType() {
        return _type == null ? 0 : _type;
    }

    public void setType(int value) {
        _type = value;
        mark(7);
    }

    /**
     * The JSON key zip_url holds the relative zip path, column zip_url, bit 8.
     */
    @JSONField(name = "zip_url")
    @Override
    public void setZipRelUrl(String value) {
        super.setZipRelUrl(value);
        mark(8);
    }

    @Override
    public void setMd5(String value) {
        super.setMd5(value);
        mark(9);
    }

    public int getDownloadStatus() {
        return _downloadStatus == null ? 0 : _downloadStatus;
    }

    /**
     * The download status is kept in the downloaded column, bit 10.
     */
    public void setDownloadStatus(int value) {
        _downloadStatus = value;
        mark(10);
    }

    public int getIsAutoUpdate() {
        return _isAutoUpdate == null ? 0 : _isAutoUpdate;
    }

    /**
     * Stored in the auto_update column, bit 11.
     */
    public void setIsAutoUpdate(int value) {
        _isAutoUpdate = value;
        mark(11);
    }

    public int getUpdateFailTime() {
        return _updateFailTime == null ? 0 : _updateFailTime;
    }

    public void setUpdateFailTime(int value) {
        _updateFailTime = value;
        mark(12);
    }

    @JSONField(name = "icon")
    @Override
    public void setIconUrl(String value) {
        super.setIconUrl(value);
        mark(13);
    }

    /**
     * The JSON key icon_selected fills the click_icon column, bit 14.
     */
    @JSONField(name = "icon_selected")
    @Override
    public void setSelIconUrl(String value) {
        super.setSelIconUrl(value);
        mark(14);
    }

    @Override
    public void setMeta(String value) {
        super.setMeta(value);
        mark(15);
    }

    /**
     * The JSON key auto_load fills the auto_down column, bit 16.
     */
    @JSONField(name = "auto_load")
    @Override
    public void setAutoLoad(Boolean value) {
        super.setAutoLoad(value);
        mark(16);
    }

    public long getUseTime() {
        return _useTime == null ? 0 : _useTime;
    }

    /**
     * Stored in the use_time column, bit 17.
     */
    public void setUseTime(long value) {
        _useTime = value;
        mark(17);
    }

    public long getUpdateVersion() {
        return _updateVersion == null ? 0 : _updateVersion;
    }

    public void setUpdateVersion(long value) {
        _updateVersion = value;
        mark(18);
    }

    /**
     * The JSON key online_ts fills bit 19; a null value is saved as NULL once it is marked.
     */
    @JSONField(name = "online_ts")
    @Override
    public void setOnlineTs(Long value) {
        super.setOnlineTs(value);
        mark(19);
    }

    public int getIsNew() {
        return _isNew == null ? 0 : _isNew;
    }

    public void setIsNew(int value) {
        _isNew = value;
        mark(20);
    }

    public long getDownloadTime() {
        return _downloadTime == null ? 0 : _downloadTime;
    }

    public void setDownloadTime(long value) {
        _downloadTime = value;
        mark(21);
    }

    public int getEffectType() {
        return _effectType == null ? 0 : _effectType;
    }

    public void setEffectType(int value) {
        _effectType = value;
        mark(22);
    }

    public int getTagType() {
        return _tagType == null ? 0 : _tagType;
    }

    /**
     * The JSON key tag_type fills bit 23.
     */
    @JSONField(name = "tag_type")
    public void setTagType(int value) {
        _tagType = value;
        mark(23);
    }

    @JSONField(name = "tag_link")
    @Override
    public void setTagLink(String value) {
        super.setTagLink(value);
        mark(24);
    }

    @Override
    public void setTagExtra(String value) {
        super.setTagExtra(value);
        mark(25);
    }

    @Override
    public void setPanelTips(String value) {
        super.setPanelTips(value);
        mark(26);
    }

    public int getVolumeControl() {
        return _volumeControl == null ? 0 : _volumeControl;
    }

    public void setVolumeControl(int value) {
        _volumeControl = value;
        mark(27);
    }

    public int getIsMix() {
        return _isMix == null ? 0 : _isMix;
    }

    public void setIsMix(int value) {
        _isMix = value;
        mark(28);
    }

    public int getIsTouchable() {
        return _isTouchable == null ? 0 : _isTouchable;
    }

    public void setIsTouchable(int value) {
        _isTouchable = value;
        mark(29);
    }

    public int getUserFrontFacingCamera() {
        return _userFrontFacingCamera == null ? 0 : _userFrontFacingCamera;
    }

    /**
     * Stored in the field_is_user_front_camera column, bit 30.
     */
    public void setUserFrontFacingCamera(int value) {
        _userFrontFacingCamera = value;
        mark(30);
    }

    public int getFaceModeIcon() {
        return _faceModeIcon == null ? 0 : _faceModeIcon;
    }

    public void setFaceModeIcon(int value) {
        _faceModeIcon = value;
        mark(31);
    }

    public int getIsGame() {
        return _isGame == null ? 0 : _isGame;
    }

    public void setIsGame(int value) {
        _isGame = value;
        mark(32);
    }

    public List<Integer> getForbidSceneList() {
        return get_forbidSceneList();
    }

    public void setForbidSceneList(List<Integer> value) {
        // Writes the field directly, not through the EffectEntity setter, then marks
        // field_forbid_scene, bit 33; put stores the list as JSON text.
        _forbidSceneList = value;
        mark(33);
    }

    public int getIsFilterable() {
        return _isFilterable == null ? 0 : _isFilterable;
    }

    public void setIsFilterable(int value) {
        _isFilterable = value;
        mark(34);
    }

    public int getIsVoiceChange() {
        return _isVoiceChange == null ? 0 : _isVoiceChange;
    }

    public void setIsVoiceChange(int value) {
        _isVoiceChange = value;
        mark(35);
    }

    public int getNodeType() {
        return _nodeType == null ? 0 : _nodeType;
    }

    public void setNodeType(int value) {
        _nodeType = value;
        mark(36);
    }

    /**
     * The JSON key recommend_ids fills bit 37, and the list is saved as JSON text.
     */
    @JSONField(name = "recommend_ids")
    @Override
    public void setRecommendIds(List<Long> value) {
        super.setRecommendIds(value);
        mark(37);
    }

    public long getCollectionTime() {
        return _collectionTime == null ? 0 : _collectionTime;
    }

    /**
     * Stored in the collection_time column, bit 38.
     */
    public void setCollectionTime(long value) {
        _collectionTime = value;
        mark(38);
    }

    public int getCyclicCount() {
        return _cyclicCount == null ? 0 : _cyclicCount;
    }

    public void setCyclicCount(int value) {
        _cyclicCount = value;
        mark(39);
    }

    /**
     * The JSON key share_text fills bit 40.
     */
    @JSONField(name = "share_text")
    @Override
    public void setShareText(String value) {
        super.setShareText(value);
        mark(40);
    }

    @Override
    public void setAr(Boolean value) {
        super.setAr(value);
        mark(41);
    }

    @Override
    public void setFilterSubtitle(String value) {
        super.setFilterSubtitle(value);
        mark(42);
    }

    public int getRatioLimited() {
        return _ratioLimited == null ? 0 : _ratioLimited;
    }

    public void setRatioLimited(int value) {
        _ratioLimited = value;
        mark(43);
    }

    @Override
    public void setVisible(Boolean value) {
        // Stored in the is_visible column, bit 44; put writes the Boolean as 1 or 0.
        super.setVisible(value);
        mark(44);
    }

    public int getSmallIconType() {
        return _smallIconType == null ? 0 : _smallIconType;
    }

    /**
     * The JSON key icon_type fills the icon_type column from _smallIconType, bit 45.
     */
    @JSONField(name = "icon_type")
    public void setSmallIconType(int value) {
        _smallIconType = value;
        mark(45);
    }

    public int getIsLocationSticker() {
        return _isLocationSticker == null ? 0 : _isLocationSticker;
    }

    public void setIsLocationSticker(int value) {
        _isLocationSticker = value;
        mark(46);
    }

    public int getIsNeedShowPlayGuidance() {
        return _isNeedShowPlayGuidance == null ? 0 : _isNeedShowPlayGuidance;
    }

    public void setIsNeedShowPlayGuidance(int value) {
        _isNeedShowPlayGuidance = value;
        mark(47);
    }

    public String getAdjustBarConfig() {
        // Unlike the number getters, this returns null when the value is unset.
        return mAdjustBarConfig;
    }

    public void setAdjustBarConfig(String value) {
        // Stored in the adjust_bar_config column, bit 48.
        mAdjustBarConfig = value;
        mark(48);
    }

    @Override
    public void setBusinessSticker(Boolean value) {
        super.setBusinessSticker(value);
        mark(49);
    }

    @Override
    public void setBusinessDeeplink(String value) {
        super.setBusinessDeeplink(value);
        mark(50);
    }

    @Override
    public void setBusinessIcon(String value) {
        super.setBusinessIcon(value);
        mark(51);
    }

    @Override
    public void setBusinessSchema(String value) {
        super.setBusinessSchema(value);
        mark(52);
    }

    @Override
    public void setBusinessText(String value) {
        super.setBusinessText(value);
        mark(53);
    }

    @Override
    public void setTextSticker(Boolean value) {
        super.setTextSticker(value);
        mark(54);
    }

    @Override
    public void setDefaultText(String value) {
        super.setDefaultText(value);
        mark(55);
    }

    @Override
    public void setTextLimited(Integer value) {
        // text_limited is column 56; a null Integer is saved as NULL once it is marked.
        super.setTextLimited(value);
        mark(56);
    }
}
