/*
 * Source record for an app (mark, name, icon URL and link), tied to the AppInfo it was built for.
 */
package com.draberen.appstore.model;

import java.io.Serializable;

public final class AppFrom implements Serializable {
    /**
     * AppInfo.setFrom sets this back reference, so serializing either object writes both.
     */
    final AppInfo appInfo;
    public String mark;
    public String name;
    public String iconUrl;
    public String url;

    public AppFrom(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
