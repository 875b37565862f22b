package com.drarerix.maker.core.report

import com.lemon.faceu.datareport.manager.DataReportManager

/**
 * DESC   : 内部的一些数据上报
 */
object ReportCallbackHolder : DataReportManager.ReportCallback
