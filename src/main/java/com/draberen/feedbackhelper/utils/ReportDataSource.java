/*
 * Supplies the request parameters and headers for sending a report, as two raw maps.
 */
package com.draberen.feedbackhelper.utils;

import java.util.Map;

public interface ReportDataSource {
    Map getParams();

    Map getHeaders();
}
