/*
 * Answers data-report queries from app state. Screen-brighten status comes from the
 * DecorateFaceReport singleton, and account level and count are ints read from PreferenceStore
 * under fixed keys.
 */
package com.drarerix.maker.core.report

import com.lemon.faceu.datareport.manager.DataReportHelper
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.decorate.report.DecorateFaceReport

class ReportDataProvider : DataReportHelper.DataProvider {
    override fun getScreenBrightenStatus(): String {
        return DecorateFaceReport.getInstance().mScreenBrightenStatus
    }

    override fun getAccountLevel(): Int {
        val sessionId = PreferenceStore.getInstance()
        var storeCurrent = sessionId
        // Defaults to -1 when the key is absent, while the count below defaults to 0.
        return storeCurrent.getInt(20098,-1)
    }

    override fun getAccountCount(): Int {
        val sessionId = PreferenceStore.getInstance()
        var storeCurrent = sessionId
        return storeCurrent.getInt(20093,0)
    }
}
