/*
 * Throwable that carries the final status a download should end with, along with the
 * DownloadThread that raised it.
 */
package com.draberen.appstore.downloadmanager.providers;

final class StatusException extends Throwable {
    final DownloadThread thread;
    public int finalStatus;

    public StatusException(DownloadThread downloadThread,int status, String message) {
        super(message);
        this.thread=downloadThread;
        finalStatus = status;
    }

    /**
     * This overload also keeps the underlying cause, so it shows up in stack traces.
     */
    public StatusException(DownloadThread downloadThread,int status, String message, Throwable throwable) {
        super(message, throwable);
        this.thread=downloadThread;
        finalStatus = status;
    }
}
