/*
 * Keeps one shared SQLite helper for the app store's database, creating seven tables and carrying
 * older files forward through a chain of versioned steps. onCreate builds the tables and, on a
 * brand-new file, hands off to onUpgrade starting at version 0. onUpgrade falls through one case
 * per version, counting completed steps in currVersion, then stores that version and calls
 * onCreate again to add any table still missing. If the count falls short of DATABASE_VERSION, for
 * example because a step threw, every table is dropped and recreated empty. Some steps also move
 * values out of AppPreferences and call AppStateManager, using the Context kept by the singleton.
 */
package com.draberen.appstore.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.draberen.appstore.download.task.DownloadStatus;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public final class AppDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "appstore.db";
    /**
     * Schema version passed to SQLiteOpenHelper, and the target that onUpgrade's step count must
     * reach. Raising it to 15 without adding a case 14 leaves currVersion at 14 after the switch,
     * so the finally block would drop and recreate every table.
     */
    private static final int DATABASE_VERSION = 14;
    /**
     * Created once by getInstance and kept for the rest of the process; the Context given on that
     * first call is the one every later caller shares.
     */
    private static AppDatabaseHelper instance;
    /**
     * Read only inside onUpgrade, by the steps that read and write AppPreferences.
     */
    private Context context;

    private AppDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build a single helper; the context argument of
     * later calls is ignored. Constructing the helper does no database work, since
     * SQLiteOpenHelper runs onCreate or onUpgrade only when the database is first opened.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context, DATABASE_NAME);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so this method can run again on an existing file:
        // onUpgrade and dropAndRecreateTables both call it to add whatever tables are absent
        // without touching existing rows.
        String CREATE_TABLE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_size INTEGER, app_current_size INTEGER, app_version TEXT, app_version_code INTEGER, app_state INTEGER, app_error TEXT, app_url TEXT, app_url_bak TEXT, app_file_path TEXT, app_icon TEXT, create_time INTEGER, app_category TEXT, app_scores FLOAT, sent INTEGER, app_source TEXT, download_user_ticket TEXT, download_start_time INTEGER);";
        execAndLog(db, CREATE_TABLE_DOWNLOAD);

        String CREATE_TABLE_APK_LOG = "CREATE TABLE IF NOT EXISTS apk_log(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, version_code INTEGER, op_type TEXT, op_time TEXT);";
        execAndLog(db, CREATE_TABLE_APK_LOG);

        String CREATE_TABLE_API = "CREATE TABLE IF NOT EXISTS api(_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, url TEXT, version TEXT);";
        execAndLog(db, CREATE_TABLE_API);

        String CREATE_TABLE_SEARCH_HISTROY = "CREATE TABLE IF NOT EXISTS search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, create_time INTEGER, use_count INTEGER);";
        execAndLog(db, CREATE_TABLE_SEARCH_HISTROY);


        String CREATE_TABLE_ACCOUNT_APP = "CREATE TABLE IF NOT EXISTS account_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_hide INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_ACCOUNT_APP);

        String CREATE_TABLE_ACCOUNT_COLLECT = "CREATE TABLE IF NOT EXISTS account_collections(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_collect INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_ACCOUNT_COLLECT);

        String CREATE_TABLE_INSTALLED_APP = "CREATE TABLE IF NOT EXISTS installed_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_versionname TEXT, app_installedtime INTEGER, app_updatetime INTEGER, app_update INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_INSTALLED_APP);

        // SQLiteOpenHelper calls onCreate on a new file before it stores the version, so the
        // version still reads 0 here and the migration chain runs from the start, pulling
        // preference data into the new tables. When onUpgrade later calls back into onCreate it
        // has already set version 14, so this branch does not repeat.
        if (db.getVersion() == 0) {
            onUpgrade(db, 0, DATABASE_VERSION);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Counts the steps actually taken. Starting from oldVersion k, cases k through 13 each add
        // one, so a full run ends at 14; for example oldVersion 9 passes cases 9 to 13 and ends at
        // 9 + 5 = 14. An exception leaves the count short, which the finally block detects.
        int currVersion = oldVersion;
        try {
            // Each case performs one migration step and falls through to the next one.
            switch (oldVersion) {
                case 0:
                    currVersion++;
                case 1:
                    // Checks the stored version rather than oldVersion: when the chain starts from
                    // 0 through onCreate, the stored version is still 0, so the copy from
                    // file_download_history happens only for a file that really is at version 1.
                    if (db.getVersion() == 1) {
                        String CREATE_TABLE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS download_info(_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_size INTEGER, app_current_size INTEGER, app_version TEXT, app_version_code INTEGER, app_state INTEGER, app_error TEXT, app_url TEXT, app_url_bak TEXT, app_file_path TEXT, app_icon TEXT, create_time INTEGER, app_category TEXT, app_scores FLOAT, sent INTEGER, app_source TEXT, download_user_ticket TEXT, download_start_time INTEGER);";
                        execAndLog(db, CREATE_TABLE_DOWNLOAD);
                        // Carries over ids, names, versions, timestamps, categories and scores
                        // from the old table, filling the other columns with fixed values (type 1,
                        // both sizes 0, app_state 3, sent 0) and NULL for the error, URL, path and
                        // icon fields.
                        String SQL_INSERT_SELECT = "INSERT INTO download_info (_id, type, app_id, app_name, app_packagename, app_size, app_current_size, app_version, app_version_code, app_state, app_error, app_url, app_url_bak, app_file_path, app_icon, create_time, app_category, app_scores, sent) SELECT _id, 1, appid, appname, packagename, 0, 0, versionname, versionid, 3, NULL, NULL, NULL, NULL, NULL, timestamp, category, scores, 0 FROM file_download_history;";
                        db.execSQL(SQL_INSERT_SELECT);
                        AppLog.debug(SQL_INSERT_SELECT);
                        String DROP_TABLE = "DROP TABLE IF EXISTS file_download_history;";
                        execAndLogDrop(db, DROP_TABLE);
                    }
                    // Dropping first discards any rows already in search_history, so after this
                    // step the table holds only the keywords read from preferences below.
                    execAndLogDrop(db, "DROP TABLE IF EXISTS search_history;");
                    String CREATE_TABLE_SEARCH_HISTROY = "CREATE TABLE IF NOT EXISTS search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, create_time INTEGER, use_count INTEGER);";
                    execAndLog(db, CREATE_TABLE_SEARCH_HISTROY);
                    // Move the search history kept in preferences into the table.
                    List<String> historyAry = new ArrayList();
                    String historyStr = AppPreferences.getInstance().getEncryptedString("history", "com.draberen.appstore.search", this.context);
                    AppLog.debug(historyStr);
                    // The stored value is a ';'-separated list. Blank entries are skipped, but
                    // kept entries are not trimmed: "cat; dog; ;" yields "cat" and " dog".
                    if (!TextUtils.isEmpty(historyStr)) {
                        String[] words = historyStr.split(";");
                        for (String word : words) {
                            if (!TextUtils.isEmpty(word.trim())) {
                                historyAry.add(word);
                            }
                        }
                    }
                    // The key is removed before any row is inserted, so if an insert throws, those
                    // keywords are already gone from preferences and the run ends in the full drop
                    // in the finally block.
                    AppPreferences.getInstance().removeKey("history", "com.draberen.appstore.search", this.context);
                    for (String word : historyAry) {
                        String sqlHistory = "INSERT INTO search_history (keyword,use_count,create_time) values (?,1,?);";
                        // Each migrated keyword starts with use_count 1 and the current time as
                        // create_time; binding the keyword as a parameter keeps quotes inside it
                        // from breaking the statement.
                        db.execSQL(sqlHistory, new Object[]{word, System.currentTimeMillis()});
                        AppLog.debug(sqlHistory);
                    }
                    currVersion++;
                case 2:
                    currVersion++;
                case 3:
                    currVersion++;
                case 4:
                    currVersion++;
                case 5:
                    // Rewrites every stored keyword, turning the placeholder tag back into a
                    // single quote; the rows are reinserted with fresh counts and times.
                    rewriteSearchHistory(db);
                    currVersion++;
                case 6:
                    currVersion++;
                // The update writes DownloadStatus ordinals into app_state. Reordering that
                // enum changes the meaning of stored values and of this query.
                case 7:
                    // Unfinished downloads are marked as failed.
                    db.execSQL("update download_info set app_state = " + DownloadStatus.FAILED.ordinal()
                            + " where app_state <> " + DownloadStatus.FINISH.ordinal());
                    currVersion++;
                case 8:
                    // Creates the three account tables for files at version 8 or earlier; on files
                    // that already have them, IF NOT EXISTS leaves their rows alone.
                    String CREATE_TABLE_ACCOUNT_APP = "CREATE TABLE IF NOT EXISTS account_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_hide INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
                    execAndLog(db, CREATE_TABLE_ACCOUNT_APP);

                    String CREATE_TABLE_ACCOUNT_COLLECT = "CREATE TABLE IF NOT EXISTS account_collections(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_collect INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
                    execAndLog(db, CREATE_TABLE_ACCOUNT_COLLECT);

                    String CREATE_TABLE_INSTALLED_APP = "CREATE TABLE IF NOT EXISTS installed_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_versionname TEXT, app_installedtime INTEGER, app_updatetime INTEGER, app_update INTEGER, app_report INTEGER, app_size INTEGER);";
                    execAndLog(db, CREATE_TABLE_INSTALLED_APP);
                    currVersion++;
                case 9:
                    // The same five AppStateManager.markUnloaded calls run here and again in case
                    // 10, so any upgrade starting at 9 or lower makes each call twice. These steps
                    // change nothing in the database.
                    AppStateManager.getInstance().markUnloaded("DOWNLOAD");
                    AppStateManager.getInstance().markUnloaded("INSTALLED");
                    AppStateManager.getInstance().markUnloaded("UPDATE");
                    AppStateManager.getInstance().markUnloaded("MYAPPS");
                    AppStateManager.getInstance().markUnloaded("COLLECT");
                    currVersion++;
                case 10:
                    AppStateManager.getInstance().markUnloaded("DOWNLOAD");
                    AppStateManager.getInstance().markUnloaded("INSTALLED");
                    AppStateManager.getInstance().markUnloaded("UPDATE");
                    AppStateManager.getInstance().markUnloaded("MYAPPS");
                    AppStateManager.getInstance().markUnloaded("COLLECT");
                    currVersion++;
                case 11:
                    // Each rebuild reads all rows, drops the table, recreates it with the schema
                    // from onCreate and reinserts the rows. Columns outside that schema are
                    // discarded, and _id values are reassigned because the inserts do not carry
                    // them.
                    rebuildAccountApps(db);
                    rebuildAccountCollections(db);
                    rebuildInstalledApps(db);
                    currVersion++;
                case 12:
                    // Move update settings from the account preferences to the setting preferences.
                    String ACCOUNT_PREFERENCES = "com.draberen.appstore.account";
                    String KEY_AUTO_UPDATE = "isAutoUpdate";
                    String KEY_SHOW_UPDATE = "isShowUpdateCount";
                    // A value moves only when the account preferences have the key and the setting
                    // preferences do not. It is copied and then removed from the account
                    // preferences; if the setting preferences already hold the key, the account
                    // copy stays where it is.
                    boolean hasAutoUpdate = AppPreferences.getInstance().containsKey(this.context, ACCOUNT_PREFERENCES, KEY_AUTO_UPDATE);
                    if (!AppPreferences.getInstance().containsKey(this.context, "com.draberen.appstore.setting", KEY_AUTO_UPDATE) && hasAutoUpdate) {
                        boolean oldValue = AppPreferences.getInstance().getBoolean2(KEY_AUTO_UPDATE, ACCOUNT_PREFERENCES, this.context);
                        AppPreferences.getInstance().putBoolean2(KEY_AUTO_UPDATE, oldValue, "com.draberen.appstore.setting", this.context);

                        AppPreferences.getInstance().removeKey(KEY_AUTO_UPDATE, ACCOUNT_PREFERENCES, this.context);
                    }
                    boolean hasShowUpdate = AppPreferences.getInstance().containsKey(this.context, ACCOUNT_PREFERENCES, KEY_SHOW_UPDATE);
                    if (!AppPreferences.getInstance().containsKey(this.context, "com.draberen.appstore.setting", KEY_SHOW_UPDATE) && hasShowUpdate) {
                        boolean oldValue = AppPreferences.getInstance().getBoolean2(KEY_SHOW_UPDATE, ACCOUNT_PREFERENCES, this.context);
                        AppPreferences.getInstance().putBoolean2(KEY_SHOW_UPDATE, oldValue, "com.draberen.appstore.setting", this.context);

                        AppPreferences.getInstance().removeKey(KEY_SHOW_UPDATE, ACCOUNT_PREFERENCES, this.context);
                    }
                    currVersion++;
                case 13:
                    // The columns are added only when the chain started at 12 or 13. When it
                    // starts lower, case 11 has just recreated the tables without soft_type, and
                    // files built by onCreate never get the column. An ALTER that throws stops the
                    // count at 13, so the finally block drops and recreates every table.
                    if (oldVersion >= 12) {
                        String ALTER_TABLE_COLLECTION_APP = "ALTER TABLE " + "account_apps" + " ADD COLUMN " + "soft_type" + " INTEGER";
                        execAndLogAlter(db, ALTER_TABLE_COLLECTION_APP);

                        String ALTER_TABLE_COLLECTION_COLLECT = "ALTER TABLE " + "account_collections" + " ADD COLUMN " + "soft_type" + " INTEGER";
                        execAndLogAlter(db, ALTER_TABLE_COLLECTION_COLLECT);

                        String ALTER_TABLE_COLLECTION_INSTALL = "ALTER TABLE " + "installed_apps" + " ADD COLUMN " + "soft_type" + " INTEGER";
                        execAndLogAlter(db, ALTER_TABLE_COLLECTION_INSTALL);
                    }
                    currVersion++;
                default:
                    break;
            }
            // setVersion must come before onCreate, because with the version still at 0 onCreate
            // would start the chain again. onCreate then adds any table that is still missing; no
            // step in the switch ever creates apk_log or api.
            db.setVersion(currVersion);
            onCreate(db);
        } catch (Exception e) {
            // The exception is printed and swallowed, so the caller sees a normal return; the
            // finally block compares the step count instead.
            e.printStackTrace();
        } finally {
            // Start from scratch when the migration did not end at the current version.
            if (currVersion != DATABASE_VERSION) {
                // For example, a failure inside case 5 on an upgrade from 4 leaves currVersion at
                // 5, not 14, so every table is dropped and rebuilt empty. After a normal pass
                // currVersion equals 14 and nothing is dropped.
                dropAndRecreateTables(db);
            }
        }
    }

    /**
     * Drops the seven tables from onCreate plus the legacy file_download_history, then recreates
     * the seven empty. All stored downloads, history and app lists are lost, and preference data
     * already moved by earlier steps is not put back.
     */
    private void dropAndRecreateTables(SQLiteDatabase db) {
        execAndLogDrop(db, "DROP TABLE IF EXISTS download_info;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS file_download_history;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS apk_log;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS api;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS search_history;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS account_apps;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS account_collections;");
        execAndLogDrop(db, "DROP TABLE IF EXISTS installed_apps;");
        onCreate(db);
    }

    /**
     * Reads every keyword into memory first, then empties the table and reinserts the keywords.
     * Each row comes back with a new _id, use_count 1 and the current time, so earlier counts and
     * times are not kept.
     */
    private static void rewriteSearchHistory(SQLiteDatabase db) {
        List<String> words = new ArrayList();
        Cursor cursor = db.query("search_history", null, null, null, null, null, null);
        if (cursor != null) {
            // Stored keywords carry a tag in place of the quote character.
            while (cursor.moveToNext()) {
                // Column 1 is keyword, given the table's column order of _id, keyword,
                // create_time, use_count; every occurrence of the tag string in it is replaced.
                words.add(cursor.getString(1).replace("REPLACE_THE_DOUBLE_QUOTES_WITH_THIS_TAG_FOR_SMARTISAN_APPSTORE", "'"));
            }
            db.execSQL("delete from search_history");
            for (String word : words) {
                String sqlHistory = "INSERT INTO search_history (keyword,use_count,create_time) values (?,1,?);";
                db.execSQL(sqlHistory, new Object[]{word, System.currentTimeMillis()});
                AppLog.debug(sqlHistory);
            }
        }
    }

    /**
     * Snapshot, drop, recreate, reinsert: the whole list is held only in memory between the drop
     * and the inserts, so the rows survive only if the inserts run in the same pass. An empty
     * table gives an empty list, and the insert helper then writes nothing.
     */
    private static void rebuildAccountApps(SQLiteDatabase db) {
        Cursor cursor = db.query("account_apps", null, null, null, null, null, null);
        List<AppInfo> appInfos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    appInfos.add(readAppInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        String DROP_TABLE_UP = "DROP TABLE IF EXISTS account_apps;";
        execAndLogDrop(db, DROP_TABLE_UP);

        String CREATE_TABLE_ACCOUNT_APP = "CREATE TABLE IF NOT EXISTS account_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_hide INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_ACCOUNT_APP);

        insertAccountApps(db, appInfos);
    }

    /**
     * Same steps as rebuildAccountApps, applied to account_collections; readAppInfo picks up
     * app_collect here instead of app_hide.
     */
    private static void rebuildAccountCollections(SQLiteDatabase db) {
        Cursor cursor = db.query("account_collections", null, null, null, null, null, null);
        List<AppInfo> appInfos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    appInfos.add(readAppInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        String DROP_TABLE_CO = "DROP TABLE IF EXISTS account_collections;";
        execAndLogDrop(db, DROP_TABLE_CO);

        String CREATE_TABLE_ACCOUNT_COLLECT = "CREATE TABLE IF NOT EXISTS account_collections(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_optime TEXT, app_collect INTEGER, app_synced INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_ACCOUNT_COLLECT);

        insertAccountCollections(db, appInfos);
    }

    /**
     * Same steps for installed_apps, whose version name, install time, update time and update flag
     * are also read and written back.
     */
    private static void rebuildInstalledApps(SQLiteDatabase db) {
        Cursor cursor = db.query("installed_apps", null, null, null, null, null, null);
        List<AppInfo> appInfos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    appInfos.add(readAppInfo(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        String DROP_TABLE_IN = "DROP TABLE IF EXISTS installed_apps;";
        execAndLogDrop(db, DROP_TABLE_IN);

        String CREATE_TABLE_INSTALLED_APP = "CREATE TABLE IF NOT EXISTS installed_apps(_id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER, app_id TEXT, app_name TEXT, app_packagename TEXT, app_icon TEXT, app_category TEXT, app_scores FLOAT, app_versioncode INTEGER, app_downloadurl TEXT, app_versionname TEXT, app_installedtime INTEGER, app_updatetime INTEGER, app_update INTEGER, app_report INTEGER, app_size INTEGER);";
        execAndLog(db, CREATE_TABLE_INSTALLED_APP);

        insertInstalledApps(db, appInfos);
    }

    /**
     * Shared by all three rebuilds, whose tables have different columns. getColumnIndex returns -1
     * for a column the cursor lacks, and that field then keeps the value a new AppInfo starts
     * with. The cursor must already sit on a row; the callers move it.
     */
    private static AppInfo readAppInfo(Cursor cursor) {
        AppInfo appInfo = new AppInfo();
        int nCreateTime = cursor.getColumnIndex("create_time");
        int nId = cursor.getColumnIndex("app_id");
        int nName = cursor.getColumnIndex("app_name");
        int nPkg = cursor.getColumnIndex("app_packagename");
        int nIcon = cursor.getColumnIndex("app_icon");
        int nCate = cursor.getColumnIndex("app_category");
        int nScore = cursor.getColumnIndex("app_scores");
        int nVersion = cursor.getColumnIndex("app_versioncode");
        int nUrl = cursor.getColumnIndex("app_downloadurl");
        int nReport = cursor.getColumnIndex("app_report");
        int nSize = cursor.getColumnIndex("app_size");
        int nHide = cursor.getColumnIndex("app_hide");
        int nSync = cursor.getColumnIndex("app_synced");
        int nTime = cursor.getColumnIndex("app_optime");
        int nCollection = cursor.getColumnIndex("app_collect");
        int nVersionName = cursor.getColumnIndex("app_versionname");
        int nInstallTime = cursor.getColumnIndex("app_installedtime");
        int nUpdateTime = cursor.getColumnIndex("app_updatetime");
        int nIsAppUpdate = cursor.getColumnIndex("app_update");
        if (nCreateTime != -1) {
            appInfo.appCreateTime = cursor.getInt(nCreateTime);
        }
        if (nId != -1) {
            appInfo.appId = cursor.getString(nId);
        }
        if (nName != -1) {
            appInfo.appName = cursor.getString(nName);
        }
        if (nPkg != -1) {
            appInfo.appPackageName = cursor.getString(nPkg);
        }
        if (nIcon != -1) {
            appInfo.appIcon = cursor.getString(nIcon);
        }
        if (nCate != -1) {
            appInfo.appCategoryName = cursor.getString(nCate);
        }
        if (nScore != -1) {
            appInfo.appScores = cursor.getFloat(nScore);
        }
        if (nVersion != -1) {
            appInfo.appVersionCode = cursor.getInt(nVersion);
        }
        if (nUrl != -1) {
            appInfo.appDownloadUrl = cursor.getString(nUrl);
        }
        if (nReport != -1) {
            // Flags are stored as integers, and only 1 reads as true, so any other value gives
            // false.
            appInfo.isAppReport = cursor.getInt(nReport) == 1;
        }
        if (nSize != -1) {
            appInfo.appBytes = cursor.getLong(nSize);
        }
        if (nHide != -1) {
            // app_hide is stored inverted: 0 means hidden.
            appInfo.isHide = cursor.getInt(nHide) == 0;
        }
        if (nSync != -1) {
            appInfo.isAppSync = cursor.getInt(nSync) == 1;
        }
        if (nTime != -1) {
            appInfo.appOpTime = cursor.getString(nTime);
        }
        if (nCollection != -1) {
            appInfo.isCollected = cursor.getInt(nCollection) == 1;
        }
        if (nVersionName != -1) {
            appInfo.appVersionName = cursor.getString(nVersionName);
        }
        if (nInstallTime != -1) {
            appInfo.appFirstInstallTime = cursor.getLong(nInstallTime);
        }
        if (nUpdateTime != -1) {
            appInfo.appLastUpdateTime = cursor.getLong(nUpdateTime);
        }
        if (nIsAppUpdate != -1) {
            appInfo.isAppUpdate = cursor.getInt(nIsAppUpdate) == 1;
        }
        return appInfo;
    }

    /**
     * Writes one row per AppInfo without _id, so SQLite assigns fresh ids. isHide is written
     * inverted to match readAppInfo, so a hidden entry goes back in as 0. Nothing is written when
     * the list is null or empty.
     */
    private static void insertAccountApps(SQLiteDatabase db, List<AppInfo> appInfos) {
        if (db != null && appInfos != null && appInfos.size() != 0) {
            for (AppInfo appInfo : appInfos) {
                ContentValues values = new ContentValues();
                values.put("create_time", Integer.valueOf(appInfo.appCreateTime));
                values.put("app_id", appInfo.appId);
                values.put("app_name", appInfo.appName);
                values.put("app_packagename", appInfo.appPackageName);
                values.put("app_icon", appInfo.appIcon);
                values.put("app_category", appInfo.appCategoryName);
                values.put("app_scores", Float.valueOf(appInfo.appScores));
                values.put("app_versioncode", Integer.valueOf(appInfo.appVersionCode));
                values.put("app_downloadurl", appInfo.appDownloadUrl);
                values.put("app_report", Integer.valueOf(appInfo.isAppReport ? 1 : 0));
                values.put("app_size", Long.valueOf(appInfo.appBytes));
                values.put("app_hide", Integer.valueOf(appInfo.isHide ? 0 : 1));
                values.put("app_synced", Integer.valueOf(appInfo.isAppSync ? 1 : 0));
                values.put("app_optime", appInfo.appOpTime);
                // SQLiteDatabase.insert reports a failure by returning -1 instead of throwing, so
                // a row that fails here is lost without stopping the loop.
                db.insert("account_apps", "", values);
            }
        }
    }

    /**
     * Same pattern as insertAccountApps, applied to account_collections: it writes app_collect and
     * no app_hide.
     */
    private static void insertAccountCollections(SQLiteDatabase db, List<AppInfo> collects) {
        if (db != null && collects != null && collects.size() != 0) {
            for (AppInfo collect : collects) {
                ContentValues values = new ContentValues();
                values.put("create_time", Integer.valueOf(collect.appCreateTime));
                values.put("app_id", collect.appId);
                values.put("app_name", collect.appName);
                values.put("app_packagename", collect.appPackageName);
                values.put("app_icon", collect.appIcon);
                values.put("app_category", collect.appCategoryName);
                values.put("app_scores", Float.valueOf(collect.appScores));
                values.put("app_versioncode", Integer.valueOf(collect.appVersionCode));
                values.put("app_downloadurl", collect.appDownloadUrl);
                values.put("app_report", Integer.valueOf(collect.isAppReport ? 1 : 0));
                values.put("app_size", Long.valueOf(collect.appBytes));
                values.put("app_collect", Integer.valueOf(collect.isCollected ? 1 : 0));
                values.put("app_synced", Integer.valueOf(collect.isAppSync ? 1 : 0));
                values.put("app_optime", collect.appOpTime);
                db.insert("account_collections", "", values);
            }
        }
    }

    /**
     * Same pattern for installed_apps; the sync, hide and op-time fields are not written because
     * that table has no such columns.
     */
    private static void insertInstalledApps(SQLiteDatabase db, List<AppInfo> insatlleds) {
        if (db != null && insatlleds != null && insatlleds.size() != 0) {
            for (AppInfo insatlled : insatlleds) {
                ContentValues values = new ContentValues();
                values.put("create_time", Integer.valueOf(insatlled.appCreateTime));
                values.put("app_id", insatlled.appId);
                values.put("app_name", insatlled.appName);
                values.put("app_packagename", insatlled.appPackageName);
                values.put("app_icon", insatlled.appIcon);
                values.put("app_category", insatlled.appCategoryName);
                values.put("app_scores", Float.valueOf(insatlled.appScores));
                values.put("app_versioncode", Integer.valueOf(insatlled.appVersionCode));
                values.put("app_downloadurl", insatlled.appDownloadUrl);
                values.put("app_report", Integer.valueOf(insatlled.isAppReport ? 1 : 0));
                values.put("app_size", Long.valueOf(insatlled.appBytes));
                values.put("app_versionname", insatlled.appVersionName);
                values.put("app_installedtime", Long.valueOf(insatlled.appFirstInstallTime));
                values.put("app_updatetime", Long.valueOf(insatlled.appLastUpdateTime));
                values.put("app_update", Integer.valueOf(insatlled.isAppUpdate ? 1 : 0));
                db.insert("installed_apps", "", values);
            }
        }
    }

    /**
     * Runs the statement, then logs it. If execSQL throws, nothing is logged and the exception
     * reaches onUpgrade's catch, or whoever called onCreate.
     */
    private static void execAndLog(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
        AppLog.debug(sql);
    }

    /**
     * Used for DROP statements; with IF EXISTS, dropping a table that is absent succeeds without
     * error.
     */
    private static void execAndLogDrop(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
        AppLog.debug(sql);
    }

    /**
     * Used for the soft_type ALTERs. SQLite rejects ADD COLUMN for a column that already exists,
     * so an exception here ends the chain early.
     */
    private static void execAndLogAlter(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
        AppLog.debug(sql);
    }
}
