/*
 * Working state for one attempt at a download. The constructor seeds the url and file name from a
 * DownloadRecord and passes its mime type through DownloadThread.sanitizeMimeType. The stream,
 * byte counts, ETag, timing and counters start at defaults for the caller to fill in as the
 * transfer runs.
 */
package com.draberen.appstore.downloadmanager.providers;

import java.io.FileOutputStream;

final class DownloadState {
    public String eTag;
    public FileOutputStream outputStream;
    public String mimeType;
    public String url;
    public String fileName;
    public long bytesSoFar;
    public long bytesTotal;
    public long lastModified;
    public boolean continuing = false;
    public int retryCount = 0;
    public int redirectCount = 0;
    public boolean countingAllowed = false;
    public long startTime = 0;

    /**
     * Initialize the DownloadState from the given download's mime type, url and file name.
     */
    public DownloadState(DownloadRecord downloadInfo) {
        this.mimeType = DownloadThread.sanitizeMimeType(downloadInfo.mimeType);
        this.url = downloadInfo.url;
        this.fileName = downloadInfo.fileName;
    }
}
