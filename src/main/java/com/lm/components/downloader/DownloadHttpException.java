package com.lm.components.downloader;

/**
 * A download the server answered with a status other than 2xx.
 */
public class DownloadHttpException extends DownloadException {

    private final int code;

    public DownloadHttpException(String url, int code, String message) {
        super(url, "HTTP " + code + " " + message, null);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
