/*
 * Mutable record for one app that joins store catalogue data, such as name, size, scores and
 * screenshots, with local install and download progress fields. Callers read and write the public
 * fields directly. setFrom attaches a fresh AppFrom that points back to this record, and toString
 * gives a multi-line dump of the identity and download fields for logging.
 */
package com.draberen.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {
    public static final String SEARCH_LIST_SHOW_APPS = "apps";
    public static final String SEARCH_LIST_SHOW_WORDS = "words";
    public static final String SEARCH_SOURCE_EXTENAL = "other";
    public static final String SEARCH_SOURCE_LOCAL = "local";
    public static final String SEARCH_SOURCE_SPLIT = "split";
    public String appAliasName;
    public String appBrief;
    public long appBytes;
    public String appCategoryName;
    public int appCommentCnt;
    public int appCreateTime;
    public String appDeveloper;
    public String appDownloadCnt;
    public String appDownloadUrl;
    public long appFirstInstallTime;
    public AppFrom appFrom;
    public String appIcon;
    public String appId;
    public long appLastUpdateTime;
    public String appName;
    public String appNewFeature;
    public String appOpTime;
    public String appPackageName;
    public List appPermissions;
    public String appScalable;
    public float appScores;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless a caller assigns
     * null.
     */
    public List appScreenSnaps = new ArrayList();
    public String appShareUrl;
    public String appShowLastUpdateTime;
    public String appSize;
    public int appSort;
    public String appSource;
    public int appState = 32;
    public int appVersionCode;
    public String appVersionName;
    public long downloadCurrentBytes;
    public String downloadErrorMsg;
    public int downloadErrorCode = -1;
    public String downloadFileUri;
    public long downloadId;
    public double downloadProgress;
    public long downloadSpeed;
    public int downloadStatus;
    public long downloadTotalBytes;
    public boolean isAppReport;
    public boolean isAppSync;
    public boolean isAppUpdate;
    public boolean isDownloaded;
    public String listShowType;
    public String notifyPkgName;
    public long pauseCode;
    public String recmd_brief;
    public String tabSource;
    public boolean isNeedGMS;
    public boolean isCollected;
    public boolean isHide;
    public String downloadFileName;
    public String downloadFilePath;

    /**
     * Each call replaces appFrom with a new object, so any AppFrom obtained earlier keeps its old
     * values and no longer belongs to this record.
     */
    public void setFrom(String mark, String name, String iconUrl, String url) {
        this.appFrom = new AppFrom(this);
        this.appFrom.mark = mark;
        this.appFrom.name = name;
        this.appFrom.iconUrl = iconUrl;
        this.appFrom.url = url;
    }

    public String toString() {
        // Every field uses %s, so the numbers are boxed and printed by their toString, and null
        // strings print as "null"; each label starts on its own line.
        return String.format("\n >>>>>>>>>>>>>>>>>> AppInfo" + "\n >>>>>>>>>>>>>>>>>> AppName:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> PackageName:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> DownloadId:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> Status:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> TotalBytes:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> CurrentBytes:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> Speed:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> Progress:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> recmd_brief:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> DownloadUrl:\t\t\t%s" + "\n >>>>>>>>>>>>>>>>>> notifyPkgName:\t\t\t%s", new Object[]{this.appName, this.appPackageName, Long.valueOf(this.downloadId), Integer.valueOf(this.downloadStatus), Long.valueOf(this.downloadTotalBytes), Long.valueOf(this.downloadCurrentBytes), Long.valueOf(this.downloadSpeed), Double.valueOf(this.downloadProgress), this.recmd_brief, this.appDownloadUrl, this.notifyPkgName});
    }
}
