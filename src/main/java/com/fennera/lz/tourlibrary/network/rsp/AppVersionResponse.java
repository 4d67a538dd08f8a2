/*
 * Reply whose "data" object is read into an AppVersionInfo, added to what CommonResponse holds.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.AppVersionInfo;
import com.google.gson.annotations.SerializedName;

public class AppVersionResponse extends CommonResponse {
    /**
     * Public, so it can be read directly as well as through the getter.
     */
    @SerializedName("data")
    public AppVersionInfo appVersionInfo;

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }
}
