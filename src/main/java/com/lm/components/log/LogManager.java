package com.lm.components.log;

import com.lemon.faceu.log.ALogConfig;
import com.lemon.faceu.log.AlogConfigFactory;

/**
 * Starts the log service: applies the default log config (on or off, lowest level printed) to
 * Logger.
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ALogConfig config = new AlogConfigFactory().createDefault();
        com.lemon.faceu.sdk.utils.Logger.setLogcatEnabled(config.getEnable());
        com.lemon.faceu.sdk.utils.Logger.setLogLevel(config.getImLogLevel());
    }
}
