/*
 * Holds fixed column projections over the app tables: package name with version code, package name
 * with version name, and a full set that also names install and update time columns.
 */
package com.draberen.appstore.model.local;

import com.draberen.appstore.model.database.AppStoreColumns;

final class AppColumnSets {

    public static final String[] versionCodeColumns = new String[]{
            AppStoreColumns.APP_PACKAGENAME, AppStoreColumns.APP_VERSIONCODE
    };

    public static final String[] versionNameColumns = new String[]{
            AppStoreColumns.APP_PACKAGENAME, AppStoreColumns.APP_VERSIONNAME
    };

    public static final String[] allColumns = new String[] {
            AppStoreColumns.APP_NAME, AppStoreColumns.APP_PACKAGENAME, AppStoreColumns.APP_VERSIONCODE,
            AppStoreColumns.APP_VERSIONNAME, "app_installedtime", "app_updatetime"
    };
}
