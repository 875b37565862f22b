/*
 * Room entity for one filter row in the filterV2 table, holding download URLs, version and update
 * state, display fields, usage times and visibility. Rows come from the DAO queries or from the
 * one-time copy out of the old table when the database is created. Every getter passes its field
 * through the matching RoomListUtils safe helper before returning it, while setters store the
 * given value unchanged. Boolean fields are stored by Room as integers, which is why the copy
 * binds them with getInt and the visible query compares is_visible with 1.
 */
package com.lemon.faceu.filter.db.room.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import com.drarerix.maker.common.room.util.RoomListUtils;

/**
 * The composite primary key lets the same filter id appear once per country code. Both key fields
 * are marked NonNull, so Room creates them as NOT NULL columns.
 */
@Entity(tableName = "filterV2", primaryKeys = {"id", "country_code"})
public class FilterInfo2 {


    /**
     * 	滤镜ID
     */
    @ColumnInfo(name = "id")
    @NonNull
    protected Long id;


    /**
     * 滤镜解压地址
     */
    @ColumnInfo(name = "unzip_url")
    protected String unzipUrl;

    /**
     * 	使用状态
     */
    @ColumnInfo(name = "use_status")
    protected Integer useStatus;

    /**
     * 滤镜分类
     */
    @ColumnInfo(name = "category")
    protected String category;
    /**
     * 分类code
     */
    @ColumnInfo(name = "category_code")
    protected Integer categoryCode;
    /**
     * 滤镜显示名称
     */
    @ColumnInfo(name = "display_name")
    protected String displayName;
    /**
     * 滤镜版本号
     */
    @ColumnInfo(name = "version")
    protected Long version;
    /**
     * 滤镜类型
     */
    @ColumnInfo(name = "type")
    protected Integer type;

    /**
     * 滤镜zip包下载地址
     */
    @ColumnInfo(name = "zip_url")
    protected String zipUrl;

    /**
     * 滤镜zip包md5
     */
    @ColumnInfo(name = "md5")
    protected String md5;

    /**
     *  滤镜名称
     */
    @ColumnInfo(name = "name")
    protected String name;

    /**
     * 	远程更新版本
     */
    @ColumnInfo(name = "update_version")
    protected Long updateVersion;
    /**
     * 远程更新下载失败时间
     */
    @ColumnInfo(name = "update_fail_time")
    protected Long updateFailTime;
    /**
     * 	下载状态
     */
    @ColumnInfo(name = "downloaded")
    protected Integer downloaded;
    /**
     * 	滤镜icon地址
     */
    @ColumnInfo(name = "icon")
    protected String icon;

    /**
     * 选中状态显示icon
     */
    @ColumnInfo(name = "click_icon")
    protected String iconSelected;

    /**
     * 是否自动下载
     */
    @ColumnInfo(name = "auto_down")
    protected Boolean autoDown;
    /**
     * 此filter是否为无效果的filter
     */
    @ColumnInfo(name = "is_none")
    protected Boolean isNone = false;

    /**
     * 上次使用时间
     */
    @ColumnInfo(name = "use_time")
    protected Long useTime;
    /**
     * 是否是新滤镜
     */
    @ColumnInfo(name = "is_new")
    protected Integer isNew;
    /**
     * 	滤镜下载完成时间
     */
    @ColumnInfo(name = "download_time")
    protected Long downloadTime;

    // Copied from the old table as a long, like the other time columns.
    @ColumnInfo(name = "collection_time")
    protected Long collectionTime;

    /**
     * 	副标题
     */
    @ColumnInfo(name = "subtitle")
    protected String subTitle;
    /**
     * 	默认可见
     */
    @ColumnInfo(name = "is_visible")
    protected Boolean isVisible = true;

    // Not filled by the old-table copy, so copied rows hold NULL here until set.
    @ColumnInfo(name = "extra")
    protected String extra;

    // Second half of the primary key, and the filter used by every DAO query except
    // queryAllByCategory. An insert with the same id and country code as an existing row
    // conflicts.
    @ColumnInfo(name = "country_code")
    @NonNull
    protected String countryCode;

    // Not filled by the old-table copy, so copied rows start with NULL here.
    @ColumnInfo(name = "label_id")
    protected Long labelId;


    // Callers receive the id through RoomListUtils.safeLong, not the raw field. Code that must see
    // a raw null has to read the field.
    public Long getId() {
        return RoomListUtils.safeLong( id );
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUnzipUrl() {
        return RoomListUtils.safeString( unzipUrl );
    }

    public void setUnzipUrl(String unzipUrl) {
        this.unzipUrl = unzipUrl;
    }

    public Integer getUseStatus() {
        return RoomListUtils.safeInteger( useStatus );
    }

    public void setUseStatus(Integer useStatus) {
        this.useStatus = useStatus;
    }

    public String getCategory() {
        return RoomListUtils.safeString( category );
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getCategoryCode() {
        return RoomListUtils.safeInteger( categoryCode );
    }

    public void setCategoryCode(Integer categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDisplayName() {
        return RoomListUtils.safeString( displayName );
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getVersion() {
        return RoomListUtils.safeLong( version );
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getType() {
        return RoomListUtils.safeInteger( type );
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getZipUrl() {
        return  RoomListUtils.safeString( zipUrl );
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getMd5() {
        return RoomListUtils.safeString( md5 );
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getName() {
        return RoomListUtils.safeString( name );
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getUpdateVersion() {
        return RoomListUtils.safeLong( updateVersion );
    }

    public void setUpdateVersion(Long updateVersion) {
        this.updateVersion = updateVersion;
    }

    public Long getUpdateFailTime() {
        return RoomListUtils.safeLong( updateFailTime );
    }

    public void setUpdateFailTime(Long updateFailTime) {
        this.updateFailTime = updateFailTime;
    }

    public Integer getDownloaded() {
        return RoomListUtils.safeInteger( downloaded );
    }

    public void setDownloaded(Integer downloaded) {
        this.downloaded = downloaded;
    }

    public String getIcon() {
        return RoomListUtils.safeString( icon );
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconSelected() {
        return RoomListUtils.safeString( iconSelected );
    }

    public void setIconSelected(String iconSelected) {
        this.iconSelected = iconSelected;
    }

    // Stored as an integer column. The copy bound it from the old table's auto_down integer.
    public Boolean getAutoDown() {
        return RoomListUtils.safeBoolean( autoDown );
    }

    public void setAutoDown(Boolean autoDown) {
        this.autoDown = autoDown;
    }

    // A new object starts with isNone false unless a setter or Room's loading changes it.
    public Boolean getIsNone() {
        return RoomListUtils.safeBoolean( isNone );
    }

    public void setIsNone(Boolean isNone) {
        this.isNone = isNone;
    }

    public Long getUseTime() {
        return RoomListUtils.safeLong( useTime );
    }

    public void setUseTime(Long useTime) {
        this.useTime = useTime;
    }

    public Integer getIsNew() {
        return RoomListUtils.safeInteger( isNew );
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public Long getDownloadTime() {
        return RoomListUtils.safeLong( downloadTime );
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public Long getCollectionTime() {
        return RoomListUtils.safeLong( collectionTime );
    }

    public void setCollectionTime(Long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public String getFilterSubTitle() {
        return RoomListUtils.safeString( subTitle );
    }

    public void setFilterSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    // Unlike the other Boolean getters, this one has no get prefix. New objects default to
    // visible, which makes them match queryVisibleByCountryCode once stored.
    public Boolean isVisible() {
        return RoomListUtils.safeBoolean( isVisible );
    }

    // Passing false hides the row from queryVisibleByCountryCode after it is saved.
    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    // The raw field is NonNull for Room, but a getter result from the safe helper is what callers
    // should compare against DAO query arguments.
    public String getCountryCode() {
        return RoomListUtils.safeString( countryCode );
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getExtra() {
        return RoomListUtils.safeString( extra );
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Long getLabelId() {
        return RoomListUtils.safeLong( labelId );
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }
}
