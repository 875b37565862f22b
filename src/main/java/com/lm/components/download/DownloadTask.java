package com.lm.components.download;

import java.io.File;

/**
 * One download: the url fetched and the file it is written to.
 */
public class DownloadTask {

    public final String url;
    public final File file;

    DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
