/*
 * Carries one finished query's file list and its query string from QueryTask back to the handler.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import java.util.ArrayList;

final class QueryResult {

    QueryResult(DownloadQueryHandler downloadquery) {
        owner = downloadquery;
    }

    ArrayList results;

    String query;

    final DownloadQueryHandler owner;
}
