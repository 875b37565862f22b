/*
 * Keeps one shared report record for each process role. getInstance picks between two lazily
 * created singletons using CommonConfig.isMainInstance(), and resetInstances drops both so the
 * next call builds fresh ones.
 */
package com.drarerix.maker.decorate.report;

import com.drarerix.maker.common.config.CommonConfig;

public class DecorateReportSession extends DecorateReportData {
    public String timeLapse;
    public String materialId;
    public String materialName;
    public String mirror;
    public String removeAcne;
    public String hqState;
    public String ratio;
    private static DecorateReportSession sInstance;
    private static DecorateReportSession sOtherInstance;

    private DecorateReportSession() {
        this.timeLapse = "";
        this.ratio = "";
        this.materialName = "";
        this.materialId = "";
        this.hqState = "";
        this.mirror = "";
        this.removeAcne = "";
    }

    /**
     * Synchronized, so concurrent first calls cannot build two copies for the same role.
     */
    public static synchronized DecorateReportSession getInstance() {
        if (CommonConfig.isMainInstance()) {
            if (sInstance == null) {
                sInstance = new DecorateReportSession();
            }

            return sInstance;
        } else {
            if (sOtherInstance == null) {
                sOtherInstance = new DecorateReportSession();
            }

            return sOtherInstance;
        }
    }

    /**
     * References that callers already hold still point to the old objects.
     */
    public static synchronized void resetInstances() {
        sInstance = null;
        sOtherInstance = null;
    }
}
