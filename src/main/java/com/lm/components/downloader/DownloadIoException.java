package com.lm.components.downloader;

import java.io.IOException;

/**
 * A download broken by a network or file error.
 */
public class DownloadIoException extends DownloadException {

    public DownloadIoException(String url, IOException cause) {
        super(url, cause.toString(), cause);
    }
}
