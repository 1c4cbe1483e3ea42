/*
 * Carries an app's name, package, version name and code, plus an isClear flag, and converts them
 * to and from a flat JSON string with the same five keys. toSubscript reads what toJson writes,
 * and toString gives a multi-line dump for logging.
 */
package com.draberen.appstore.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Subscript implements Serializable {
    public String appName;
    public String appPackageName;
    public int appVersionCode;
    public String appVersionName;
    public boolean isClear;

    public String toString() {
        return String.format("\n >>>>>>>>>>>>>>>>>> Subscript" + "\n >>>>>>>>>>>>>>>>>> AppName:\t\t%s" + "\n >>>>>>>>>>>>>>>>>> PackageName:\t\t%s" + "\n >>>>>>>>>>>>>>>>>> VersionName:\t\t%s" + "\n >>>>>>>>>>>>>>>>>> VersionCode:\t\t%s" + "\n >>>>>>>>>>>>>>>>>> isClear:\t\t%s", new Object[]{this.appName, this.appPackageName, this.appVersionName, Integer.valueOf(this.appVersionCode), Boolean.valueOf(this.isClear)});
    }

    /**
     * Uses the opt getters, so a missing key yields "" for strings, 0 for the code and false for
     * the flag; only text that is not a JSON object throws.
     */
    public static Subscript toSubscript(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);
        Subscript sub = new Subscript();
        sub.appName = jsonObject.optString("appName");
        sub.appPackageName = jsonObject.optString("appPackageName");
        sub.appVersionName = jsonObject.optString("appVersionName");
        sub.appVersionCode = jsonObject.optInt("appVersionCode");
        sub.isClear = jsonObject.optBoolean("isClear");
        return sub;
    }

    /**
     * org.json drops a key whose value is null, so a null appName is left out here and toSubscript
     * reads it back as "", not null.
     */
    public static String toJson(Subscript sub) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appName", sub.appName);
        jsonObject.put("appPackageName", sub.appPackageName);
        jsonObject.put("appVersionName", sub.appVersionName);
        jsonObject.put("appVersionCode", sub.appVersionCode);
        jsonObject.put("isClear", sub.isClear);
        return jsonObject.toString();
    }
}
