package com.lemon.faceu.datareport.manager;

/**
 * Holds the app's source of the account and screen values that reports carry.
 */
public class DataReportHelper {
    private static DataProvider dataProvider;

    /**
     * The values the app provides to reports.
     */
    public interface DataProvider {
        String getScreenBrightenStatus();

        int getAccountLevel();

        int getAccountCount();
    }

    public static void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }
}
