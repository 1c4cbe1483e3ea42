/*
 * Snapshot of one installed package's name, package, version and install and update times, with a
 * one-line toString for logging.
 */
package com.draberen.appstore.model;

import java.io.Serializable;

public class InstalledApkInfo implements Serializable {
    private static final long serialVersionUID = 2;
    public String appName;
    public long firstInstallTime;
    public long lastUpdateTime;
    public String packageName;
    public int versionCode;
    public String versionName;

    public String toString() {
        // Builds "key:value;" pairs in a fixed order, e.g.
        // "InstalledApkInfo:appName:X;packageName:p;…lastUpdateTime:0"; null strings print as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append("InstalledApkInfo:");
        sb.append("appName:").append(this.appName).append(";");
        sb.append("packageName:").append(this.packageName).append(";");
        sb.append("versionName:").append(this.versionName).append(";");
        sb.append("versionCode:").append(this.versionCode).append(";");
        sb.append("firstInstallTime:").append(this.firstInstallTime).append(";");
        // The last pair gets no trailing semicolon.
        sb.append("lastUpdateTime:").append(this.lastUpdateTime);
        return sb.toString();
    }
}
