/*
 * Throwable with no message that carries only the DownloadThread it was created for.
 */
package com.draberen.appstore.downloadmanager.providers;

final class ThreadAbortException extends Throwable {
    final DownloadThread thread;

    ThreadAbortException(DownloadThread downloadThread) {
        this.thread = downloadThread;
    }
}
