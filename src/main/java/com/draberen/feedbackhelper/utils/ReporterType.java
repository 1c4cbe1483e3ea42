package com.draberen.feedbackhelper.utils;

/**
 * Who made a report.
 */
public enum ReporterType {
    USER
}
