/*
 * Keeps the filter database's CREATE TABLE statements as string constants; Migration18To19 runs
 * the label statement, and the class cannot be instantiated.
 */
package com.lemon.faceu.filter.db.room.migration;

/**
 * The filter database's table definitions, shared by the migrations and the generated database.
 */
public final class FilterSchema {
    /**
     * Rows are keyed by id and country_code together, so one filter id can hold one row per
     * country; IF NOT EXISTS lets the statement run on a database that already has the table.
     */
    public static final String CREATE_FILTER_TABLE = "CREATE TABLE IF NOT EXISTS `filterV2` (`id` INTEGER NOT NULL, "
            + "`unzip_url` TEXT, `use_status` INTEGER, `category` TEXT, `category_code` INTEGER, `display_name` TEXT, "
            + "`version` INTEGER, `type` INTEGER, `zip_url` TEXT, `md5` TEXT, `name` TEXT, `update_version` INTEGER, "
            + "`update_fail_time` INTEGER, `downloaded` INTEGER, `icon` TEXT, `click_icon` TEXT, `auto_down` INTEGER, "
            + "`is_none` INTEGER, `use_time` INTEGER, `is_new` INTEGER, `download_time` INTEGER, `collection_time` INTEGER, "
            + "`subtitle` TEXT, `is_visible` INTEGER, `extra` TEXT, `country_code` TEXT NOT NULL, `label_id` INTEGER, "
            + "PRIMARY KEY(`id`, `country_code`))";

    /**
     * Labels are keyed by id alone.
     */
    public static final String CREATE_LABEL_TABLE = "CREATE TABLE IF NOT EXISTS `filter_label` (`category` TEXT, "
            + "`id` INTEGER NOT NULL, `remark_name` TEXT, `display_name` TEXT, `insert_order` INTEGER, PRIMARY KEY(`id`))";

    private FilterSchema() {
    }
}
