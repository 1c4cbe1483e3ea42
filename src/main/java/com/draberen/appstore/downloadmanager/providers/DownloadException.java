/*
 * Checked exception that stores an integer code and a message string in its own package-visible
 * fields.
 */
package com.draberen.appstore.downloadmanager.providers;

public final class DownloadException extends Exception {
    int code;
    String message;

    public DownloadException(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
