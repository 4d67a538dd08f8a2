/*
 * Read-only holder of the version code, name and URL of an app version answer; it has no setters.
 */
package com.fennera.lz.tourlibrary.network.model;

public class AppVersionInfo {
    int versionCode;

    String versionName;

    String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
