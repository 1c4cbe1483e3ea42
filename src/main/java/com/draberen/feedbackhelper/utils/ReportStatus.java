package com.draberen.feedbackhelper.utils;

/**
 * Where a report stands.
 */
public enum ReportStatus {
    WAIT_USER_INPUT
}
