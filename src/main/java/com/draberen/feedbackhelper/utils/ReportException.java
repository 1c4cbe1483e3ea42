/*
 * A checked exception for report failures, with or without a message.
 */
package com.draberen.feedbackhelper.utils;

public final class ReportException extends Exception {
    public ReportException() {
    }

    public ReportException(String message) {
        super(message);
    }
}
