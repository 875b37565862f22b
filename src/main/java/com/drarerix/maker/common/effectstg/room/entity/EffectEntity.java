/*
 * Holds one effect record as Room columns. The columns cover download data (zip and unzip paths,
 * md5, version, failure count), display data (names, icons, corner-mark tag fields), behaviour
 * flags kept as Integer, and business-sticker and text-sticker settings. Values come in through
 * the setters or by direct field access. They are stored exactly as given, null included, except
 * in setBusinessSticker and setTextSticker, which convert their input. No getter hands back a
 * field directly: each one passes it through the RoomListUtils helper for its type. The class
 * keeps no state outside its own fields and needs no call order.
 */
package com.drarerix.maker.common.effectstg.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import com.drarerix.maker.common.room.util.RoomListUtils;

import java.util.ArrayList;
import java.util.List;

public class EffectEntity {
    /**
     * 特效Id
     */
    @ColumnInfo(name = "id")
    @PrimaryKey
    protected Long _effectId;
    /**
     * 特效名称
     */
    @ColumnInfo(name = "name")
    protected String name;
    /**
     * 解压路径
     */
    @ColumnInfo(name = "unzip_url")
    protected String unzipUrl;
    /**
     * 状态
     */
    @ColumnInfo(name = "use_status")
    protected Integer _useStatus;
    /**
     * 分组
     */
    @ColumnInfo(name = "group_list")
    protected List<Long> groupList = new ArrayList<>();
    /**
     * 显示名称
     */
    @ColumnInfo(name = "display_name")
    protected String displayName;
    /**
     * 版本
     */
    @ColumnInfo(name = "version")
    protected Integer _version;
    /**
     * 特效类型
     */
    @ColumnInfo(name = "type")
    protected Integer _type;
    /**
     * 远程路径
     */
    @ColumnInfo(name = "zip_url")
    protected String zipRelUrl;
    /**
     * 资源md5
     */
    @ColumnInfo(name = "md5")
    protected String md5;
    /**
     * 下载状态
     */
    @ColumnInfo(name = "downloaded")
    protected Integer _downloadStatus;
    /**
     * 是否自动更新
     */
    @ColumnInfo(name = "auto_update")
    protected Integer _isAutoUpdate;
    /**
     *更新失败次数
     */
    @ColumnInfo(name = "update_fail_time")
    protected Integer _updateFailTime;


    @ColumnInfo(name = "icon")
    protected String iconUrl;
    /**
     * 选中的图标
     */
    @ColumnInfo(name = "click_icon")
    protected String selIconUrl;
    /**
     * 业务信息
     */
    @ColumnInfo(name = "meta")
    protected String meta;
    /**
     * 是否需要预先加载
     */
    @ColumnInfo(name = "auto_down")
    protected Boolean autoLoad;
    /**
     * 最后使用时间
     */
    @ColumnInfo(name = "use_time")
    protected Long _useTime;
    /**
     * 更新版本
     */
    @ColumnInfo(name = "update_version")
    protected Long _updateVersion;
    /**
     * 在线时间
     */
    @ColumnInfo(name = "online_ts")
    protected Long onlineTs;
    /**
     * 是否是新的
     */
    @ColumnInfo(name = "is_new")
    protected Integer _isNew;
    /**
     * 下载时间
     */
    @ColumnInfo(name = "download_time")
    protected Long _downloadTime;

    /**
     * _effectType is its own column, effect_type, separate from _type in the type column. Each is
     * read and written on its own, and nothing in this class keeps the two in step.
     */
    @ColumnInfo(name = "effect_type")
    protected Integer _effectType;
    /**
     * 角标类型
     */
    @ColumnInfo(name = "tag_type")
    protected Integer _tagType;

    /**
     * 跳转链接
     */
    @ColumnInfo(name = "tag_link")
    protected String tagLink;
    /**
     * 角标扩展字段
     */
    @ColumnInfo(name = "tag_extra")
    protected String tagExtra;

    @ColumnInfo(name = "panel_tips")
    protected String panelTips;

    /**
     * This flag and the ones after it are Integer rather than Boolean, so their setters accept any
     * int value. Contrast businessSticker, whose reader treats only 1 as true.
     */
    @ColumnInfo(name = "volume_control")
    protected Integer _volumeControl;

    @ColumnInfo(name = "is_mix")
    protected Integer _isMix;

    @ColumnInfo(name = "is_touchable")
    protected Integer _isTouchable;

    /**
     * The column name field_is_user_front_camera differs from the field name, so hand-written SQL
     * must use the column name.
     */
    @ColumnInfo(name = "field_is_user_front_camera")
    protected Integer _userFrontFacingCamera;
    /**
     * 人脸模式图标
     */
    @ColumnInfo(name = "field_face_mode_icon")
    protected Integer _faceModeIcon;

    /**
     * 是不是玩法
     */
    @ColumnInfo(name = "field_is_game")
    protected Integer _isGame;

    /**
     * Starts null, unlike groupList, which starts as an empty ArrayList. Room can persist a List
     * column only through a registered type converter.
     */
    @ColumnInfo(name = "field_forbid_scene")
    protected List<Integer> _forbidSceneList;

    /**
     * Defaults to -1 rather than null, so an entity whose filterable flag was never set holds -1
     * here.
     */
    @ColumnInfo(name = "is_filterable")
    protected Integer _isFilterable = -1;

    /**
     * 是否支持变声
     */
    @ColumnInfo(name = "is_voice_change")
    protected Integer _isVoiceChange;

    /**
     * 节点类型
     */
    @ColumnInfo(name = "node_type")
    protected Integer _nodeType;

    /**
     * 推荐
     */
    @ColumnInfo(name = "recommend_ids")
    protected List<Long> recommendIds = null;
    /**
     * 收藏时间
     */
    @ColumnInfo(name = "collection_time")
    protected Long _collectionTime;
    /**
     * 循环次数
     */
    @ColumnInfo(name = "cyclic_count")
    protected Integer _cyclicCount;
    @ColumnInfo(name = "share_text")
    protected String shareText;

    /**
     * Boxed Boolean with no initializer, so it starts null, unlike isVisible, which starts true.
     */
    @ColumnInfo(name = "is_ar")
    protected Boolean isAr;

    @ColumnInfo(name = "filter_subtitle")
    protected String filterSubtitle;

    /**
     * 比例限制
     */
    @ColumnInfo(name = "ratio_limited")
    protected Integer _ratioLimited;

    /**
     * 是否显示
     */
    @ColumnInfo(name = "is_visible")
    protected Boolean isVisible = true;

    /**
     * The field _smallIconType is stored under the column icon_type, so queries must use that
     * name.
     */
    @ColumnInfo(name = "icon_type")
    protected Integer _smallIconType;

    /**
     * 是不是地理位置的贴纸
     */
    @ColumnInfo(name = "is_location_sticker")
    protected Integer _isLocationSticker;

    /**
     * 是否需要展示玩法引导
     */
    @ColumnInfo(name = "is_need_show_play_guidance")
    protected Integer _isNeedShowPlayGuidance;

    /**
     * 调节条配置
     */
    @ColumnInfo(name = "adjust_bar_config")
    protected String mAdjustBarConfig;

    /**
     * 商业化贴纸
     */
    @ColumnInfo(name = "business_sticker")
    public Integer businessSticker;

    /**
     * 指向商业化贴纸的二级跳转的链接
     */
    @ColumnInfo(name = "business_deeplink")
    public String businessDeeplink;

    /**
     * 商业化贴纸的icon资源，用来显示
     */
    @ColumnInfo(name = "business_resource_path")
    public String businessIcon;

    /**
     * 商业化贴纸挂件的scheme，用来链接
     */
    @ColumnInfo(name = "business_schema")
    protected String businessSchema;

    /**
     * 商业化贴纸的标题，用来显示
     */
    @ColumnInfo(name = "business_text")
    protected String businessText;

    /**
     * 是不是文字贴纸
     */
    @ColumnInfo(name = "text_sticker")
    protected Boolean isTextSticker = false;

    /**
     * 默认文案
     */
    @ColumnInfo(name = "default_text")
    public String defaultText;

    /**
     * 文字限制
     */
    @ColumnInfo(name = "text_limited")
    protected Integer textLimited = 0;

    /**
     * Its column name is camel case, unlike the snake_case names of every other column in this
     * class.
     */
    @ColumnInfo(name = "isVoiceRecognition")
    protected String isVoiceRecognition;


    /**
     * The primary key has no autoGenerate, so the id must be set by the caller before the row is
     * stored. This getter returns the field wrapped by safeLong, not the raw Long.
     */
    public Long get_effectId() {
        return RoomListUtils.safeLong(_effectId);
    }

    /**
     * Accepts null like the other plain setters; nothing here checks the id.
     */
    public void set_effectId(Long _effectId) {
        this._effectId = _effectId;
    }

    public String getName() {
        return RoomListUtils.safeString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnzipUrl() {
        return RoomListUtils.safeString(unzipUrl);
    }

    public void setUnzipUrl(String unzipUrl) {
        this.unzipUrl = unzipUrl;
    }

    public Integer get_useStatus() {
        return RoomListUtils.safeInteger(_useStatus);
    }

    public void set_useStatus(Integer _useStatus) {
        this._useStatus = _useStatus;
    }

    /**
     * groupList starts as an empty ArrayList, but setGroupList stores whatever it is given, null
     * included. Either way, the getter passes the value through safeList.
     */
    public List<Long> getGroupList() {
        return RoomListUtils.safeList(groupList);
    }
    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show up in this entity.
     */
    public void setGroupList(List<Long> groupList) {
        this.groupList = groupList;
    }

    public String getDisplayName() {
        return RoomListUtils.safeString(displayName);
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer get_version() {
        return RoomListUtils.safeInteger(_version);
    }
    public void set_version(Integer _version) {
        this._version = _version;
    }

    public Integer get_type() {
        return RoomListUtils.safeInteger(_type);
    }
    public void set_type(Integer _type) {
        this._type = _type;
    }

    /**
     * The field zipRelUrl is stored under the column zip_url.
     */
    public String getZipRelUrl() {
        return RoomListUtils.safeString(zipRelUrl);
    }
    public void setZipRelUrl(String zipRelUrl) {
        this.zipRelUrl = zipRelUrl;
    }

    public String getMd5() {
        return RoomListUtils.safeString(md5);
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The download status lives in the Integer column named downloaded.
     */
    public Integer get_downloadStatus() {
        return RoomListUtils.safeInteger(_downloadStatus);
    }
    public void set_downloadStatus(Integer _downloadStatus) {
        this._downloadStatus = _downloadStatus;
    }

    public Integer get_isAutoUpdate() {
        return RoomListUtils.safeInteger(_isAutoUpdate);
    }
    public void set_isAutoUpdate(Integer _isAutoUpdate) {
        this._isAutoUpdate = _isAutoUpdate;
    }

    /**
     * This class only stores the failure count and never increments it. A caller must read it,
     * change it and write it back through set_updateFailTime.
     */
    public Integer get_updateFailTime() {
        return RoomListUtils.safeInteger(_updateFailTime);
    }
    public void set_updateFailTime(Integer _updateFailTime) {
        this._updateFailTime = _updateFailTime;
    }

    public String getIconUrl() {
        return RoomListUtils.safeString(iconUrl);
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelIconUrl() {
        return RoomListUtils.safeString(selIconUrl);
    }
    public void setSelIconUrl(String selIconUrl) {
        this.selIconUrl = selIconUrl;
    }

    public String getMeta() {
        return RoomListUtils.safeString(meta);
    }
    public void setMeta(String meta) {
        this.meta = meta;
    }

    /**
     * Backed by the auto_down column. Returns a boxed Boolean produced by safeBoolean rather than
     * a primitive boolean.
     */
    public Boolean isAutoLoad() {
        return RoomListUtils.safeBoolean(autoLoad);
    }
    public void setAutoLoad(Boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public Long get_useTime() {
        return RoomListUtils.safeLong(_useTime);
    }
    public void set_useTime(Long _useTime) {
        this._useTime = _useTime;
    }

    public Long get_updateVersion() {
        return RoomListUtils.safeLong(_updateVersion);
    }
    public void set_updateVersion(Long _updateVersion) {
        this._updateVersion = _updateVersion;
    }

    public Long getOnlineTs() {
        return RoomListUtils.safeLong(onlineTs);
    }
    public void setOnlineTs(Long onlineTs) {
        this.onlineTs = onlineTs;
    }

    public Integer get_isNew() {
        return RoomListUtils.safeInteger(_isNew);
    }
    public void set_isNew(Integer _isNew) {
        this._isNew = _isNew;
    }

    public Long get_downloadTime() {
        return RoomListUtils.safeLong(_downloadTime);
    }
    public void set_downloadTime(Long _downloadTime) {
        this._downloadTime = _downloadTime;
    }

    public Integer get_effectType() {
        return RoomListUtils.safeInteger(_effectType);
    }
    public void set_effectType(Integer _effectType) {
        this._effectType = _effectType;
    }

    public Integer get_tagType() {
        return RoomListUtils.safeInteger(_tagType);
    }

    public void set_tagType(Integer _tagType) {
        this._tagType = _tagType;
    }

    public String getTagLink() {
        return RoomListUtils.safeString(tagLink);
    }

    public void setTagLink(String tagLink) {
        this.tagLink = tagLink;
    }

    public String getTagExtra() {
        return RoomListUtils.safeString(tagExtra);
    }

    public void setTagExtra(String tagExtra) {
        this.tagExtra = tagExtra;
    }

    public String getPanelTips() {
        return RoomListUtils.safeString(panelTips);
    }

    public void setPanelTips(String panelTips) {
        this.panelTips = panelTips;
    }

    public Integer get_volumeControl() {
        return RoomListUtils.safeInteger(_volumeControl);
    }

    public void set_volumeControl(Integer _volumeControl) {
        this._volumeControl = _volumeControl;
    }

    public Integer get_isMix() {
        return RoomListUtils.safeInteger(_isMix);
    }

    public void set_isMix(Integer _isMix) {
        this._isMix = _isMix;
    }

    public Integer get_isTouchable() {
        return RoomListUtils.safeInteger(_isTouchable);
    }

    public void set_isTouchable(Integer _isTouchable) {
        this._isTouchable = _isTouchable;
    }

    public Integer get_userFrontFacingCamera() {
        return RoomListUtils.safeInteger(_userFrontFacingCamera);
    }

    public void set_userFrontFacingCamera(Integer _userFrontFacingCamera) {
        this._userFrontFacingCamera = _userFrontFacingCamera;
    }

    public Integer get_faceModeIcon() {
        return RoomListUtils.safeInteger(_faceModeIcon);
    }

    public void set_faceModeIcon(Integer _faceModeIcon) {
        this._faceModeIcon = _faceModeIcon;
    }

    public Integer get_isGame() {
        return RoomListUtils.safeInteger(_isGame);
    }

    public void set_isGame(Integer _isGame) {
        this._isGame = _isGame;
    }

    public List<Integer> get_forbidSceneList() {
        return RoomListUtils.safeList(_forbidSceneList);
    }

    public void set_forbidSceneList(List<Integer> _forbidSceneList) {
        this._forbidSceneList = _forbidSceneList;
    }

    public Integer get_isFilterable() {
        return RoomListUtils.safeInteger(_isFilterable);
    }

    public void set_isFilterable(Integer _isFilterable) {
        this._isFilterable = _isFilterable;
    }

    public Integer get_isVoiceChange() {
        return RoomListUtils.safeInteger(_isVoiceChange);
    }

    public void set_isVoiceChange(Integer _isVoiceChange) {
        this._isVoiceChange = _isVoiceChange;
    }

    public Integer get_nodeType() {
        return RoomListUtils.safeInteger(_nodeType);
    }

    public void set_nodeType(Integer _nodeType) {
        this._nodeType = _nodeType;
    }

    /**
     * recommendIds starts null, unlike groupList, so the two list getters start from different
     * defaults before safeList is applied.
     */
    public List<Long> getRecommendIds() {
        return RoomListUtils.safeList(recommendIds);
    }

    /**
     * Stores the list reference as given, without copying it, the same as setGroupList.
     */
    public void setRecommendIds(List<Long> recommendIds) {
        this.recommendIds = recommendIds;
    }

    public Long get_collectionTime() {
        return RoomListUtils.safeLong(_collectionTime);
    }

    public void set_collectionTime(Long _collectionTime) {
        this._collectionTime = _collectionTime;
    }

    public Integer get_cyclicCount() {
        return RoomListUtils.safeInteger(_cyclicCount);
    }

    public void set_cyclicCount(Integer _cyclicCount) {
        this._cyclicCount = _cyclicCount;
    }

    public String getShareText() {
        return RoomListUtils.safeString(shareText);
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public Boolean isAr() {
        return RoomListUtils.safeBoolean(isAr);
    }

    public void setAr(Boolean ar) {
        isAr = ar;
    }

    public String getFilterSubtitle() {
        return RoomListUtils.safeString(filterSubtitle);
    }

    public void setFilterSubtitle(String filterSubtitle) {
        this.filterSubtitle = filterSubtitle;
    }

    public Integer get_ratioLimited() {
        return RoomListUtils.safeInteger(_ratioLimited);
    }

    public void set_ratioLimited(Integer _ratioLimited) {
        this._ratioLimited = _ratioLimited;
    }

    /**
     * isVisible defaults to true, so an entity built without calling setVisible holds true. isAr
     * and autoLoad start null instead.
     */
    public Boolean isVisible() {
        return RoomListUtils.safeBoolean(isVisible);
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    public Integer get_smallIconType() {
        return RoomListUtils.safeInteger(_smallIconType);
    }

    public void set_smallIconType(Integer _smallIconType) {
        this._smallIconType = _smallIconType;
    }

    public Integer get_isLocationSticker() {
        return RoomListUtils.safeInteger(_isLocationSticker);
    }

    public void set_isLocationSticker(Integer _isLocationSticker) {
        this._isLocationSticker = _isLocationSticker;
    }

    public Integer get_isNeedShowPlayGuidance() {
        return RoomListUtils.safeInteger(_isNeedShowPlayGuidance);
    }

    public void set_isNeedShowPlayGuidance(Integer _isNeedShowPlayGuidance) {
        this._isNeedShowPlayGuidance = _isNeedShowPlayGuidance;
    }

    /**
     * The accessor names keep the field's m prefix: getmAdjustBarConfig and setmAdjustBarConfig.
     */
    public String getmAdjustBarConfig() {
        return RoomListUtils.safeString(mAdjustBarConfig);
    }

    public void setmAdjustBarConfig(String mAdjustBarConfig) {
        this.mAdjustBarConfig = mAdjustBarConfig;
    }

    /**
     * Compares the stored Integer against 1 using intValue, so only exactly 1 counts as a business
     * sticker. For example, a stored 0, 2 or -1 all give false.
     */
    public boolean isBusinessSticker() {
        return 1 == RoomListUtils.safeInteger(businessSticker).intValue();
    }

    /**
     * Takes a Boolean but stores 1 or 0 in the Integer column. The argument first passes through
     * safeBoolean; true then becomes 1 and false becomes 0. The field is public, so code that
     * assigns it directly can store other values, such as 2, which isBusinessSticker then reports
     * as false.
     */
    public void setBusinessSticker(Boolean businessSticker) {
        this.businessSticker = RoomListUtils.safeBoolean(businessSticker) ? 1 : 0;
    }

    public String getBusinessDeeplink() {
        return RoomListUtils.safeString(businessDeeplink);
    }

    public void setBusinessDeeplink(String businessDeeplink) {
        this.businessDeeplink = businessDeeplink;
    }

    /**
     * businessIcon maps to the business_resource_path column. Like businessDeeplink and
     * defaultText, it is a public field, so reading it directly skips the safeString wrapping done
     * here.
     */
    public String getBusinessIcon() {
        return RoomListUtils.safeString(businessIcon);
    }

    public void setBusinessIcon(String businessIcon) {
        this.businessIcon = businessIcon;
    }

    public String getBusinessSchema() {
        return RoomListUtils.safeString(businessSchema);
    }

    public void setBusinessSchema(String businessSchema) {
        this.businessSchema = businessSchema;
    }

    public String getBusinessText() {
        return RoomListUtils.safeString(businessText);
    }

    public void setBusinessText(String businessText) {
        this.businessText = businessText;
    }

    /**
     * Named getTextSticker although the field is isTextSticker. The field starts false rather than
     * null.
     */
    public Boolean getTextSticker() {
        return RoomListUtils.safeBoolean(isTextSticker);
    }

    /**
     * Unlike most setters in this class, passes its argument through safeBoolean before storing
     * it. The field therefore holds safeBoolean's result, not the raw argument.
     */
    public void setTextSticker(Boolean textSticker) {
        isTextSticker = RoomListUtils.safeBoolean(textSticker);
    }

    public String getDefaultText() {
        return RoomListUtils.safeString(defaultText);
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * textLimited starts at 0 rather than null. setTextLimited stores its argument as is, null
     * included.
     */
    public Integer getTextLimited() {
        return RoomListUtils.safeInteger(textLimited);
    }

    public void setTextLimited(Integer textLimited) {
        this.textLimited = textLimited;
    }
}
