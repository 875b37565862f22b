/*
 * Gson-mapped logging settings. The defaults enable logging with 2,097,152 bytes per file,
 * 20,971,520 bytes per directory and log level 2.
 */
package com.lemon.faceu.log

import com.google.gson.annotations.SerializedName

data class ALogConfig(
    @SerializedName("enable")
    val enable: Boolean = true, // 是否启用记录 log 功能
    @SerializedName("per_size")
    val perSize: Int = 2 * 1024 * 1024, // log文件的最大容量(2M)
    @SerializedName("max_dir_size")
    val maxDirSize: Int = 20 * 1024 * 1024, // log目录的最大容量(20M)
    @SerializedName("im_log_level")
    val imLogLevel: Int = 2 // 打印哪些级别的log
)
