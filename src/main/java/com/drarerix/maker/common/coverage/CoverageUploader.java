/*
 * Uploads code coverage data in the background, but only when the channel is "debug" and the
 * coverage library class can be loaded. That check runs once per process and its result is cached
 * in coverageEnabled. The upload itself is made by reflection inside a ThreadPool task, so nothing
 * here refers to the library at compile time.
 */
package com.drarerix.maker.common.coverage;

import android.content.Context;

import com.drarerix.maker.common.helper.CacheFileUtils;
import com.drarerix.maker.common.utlis.ChannelUtils;
import com.lm.components.thread.ThreadPool;

import java.lang.reflect.Method;

public class CoverageUploader {
    /**
     * Null until the first call decides; after that it holds true or false for the rest of the
     * process.
     */
    private static Boolean coverageEnabled;

    /**
     * Uploads code coverage data on the debug channel when the coverage library is present.
     */
    public static void uploadCoverage(Context context) {
        String channel = ChannelUtils.getChannel(context);
        boolean isDebug = channel.equalsIgnoreCase("debug");
        if (coverageEnabled == null) {
            if (isDebug) {
                try {
                    Class.forName("com.bytedance.test.codecoverage.codeCoverage");
                    coverageEnabled = true;
                } catch (Throwable t) {
                    coverageEnabled = false;
                }
            } else {
                coverageEnabled = false;
            }
        }
        if (!coverageEnabled) {
            return;
        }
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Keeps the first seven characters of the embedded commit string as the commit
                    // id sent with the data.
                    String commitId = "2371ba50eb6166149eaa438b6187b7f9141b2da7".substring(0, 7);
                    Class<?> covCls = Class.forName("com.bytedance.test.codecoverage.codeCoverage");
                    Object cov = covCls.newInstance();
                    Method covDataUpload = covCls.getMethod("covDataUpload", String.class, String.class, String.class, String.class, String.class);
                    covDataUpload.invoke(cov, CacheFileUtils.getCacheDirPath(), "YOUR_APP_ID", "5141", "builder/workspace/release/faceu-oversea-5.1.4", commitId);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, "upload_coverage_data");
    }
}
