/*
 * Mutable, publicly writable record of one download's request details and progress counters, with
 * numeric fields starting at zero and the stop flag false.
 */
package com.draberen.appstore.downloadmanager.providers;

final class DownloadRecord {
    public String cookies;
    public String mimeType;
    public String fileName;
    public String url;
    public int status = 0;
    public boolean stopped = false;
    public int retryCount = 0;
    public long totalBytes = 0;
}
