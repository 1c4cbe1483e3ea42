/*
 * Builds the content URI of the account_apps table by appending "/account_apps" to the provider's
 * root URI.
 */
package com.draberen.appstore.model.database;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AccountAppsTable implements BaseColumns {
    
    /**
     * The content:// URI for this table
     */
    public static final Uri CONTENT_URI = Uri.parse(AppStoreColumns.CONTENT_URI.toString() + "/account_apps");
}
