package com.lm.components.downloader;

/**
 * A download that failed, with the url it was fetching.
 */
public class DownloadException extends Exception {

    private final String url;

    public DownloadException(String url, String message, Throwable cause) {
        super(message, cause);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
