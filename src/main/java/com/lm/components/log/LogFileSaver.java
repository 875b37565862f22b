package com.lm.components.log;

import com.lemon.faceu.sdk.utils.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends a message, with the time, to the log file Logger was set up with.
 */
public class LogFileSaver {

    /**
     * Writes message as one line; before Logger.init there is no file and it goes to logcat.
     */
    public static synchronized void save(String message) {
        File file = Logger.getLogFile();
        if (file == null) {
            Logger.e("LogFileSaver", "no log file: %s", message);
            return;
        }
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " " + message + "\n");
        } catch (IOException e) {
            Logger.e("LogFileSaver", "save failed", e);
        }
    }
}
