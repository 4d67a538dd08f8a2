/*
 * Reply whose "data" object is read into one AreaInfo.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.AllAreaInfo;
import com.google.gson.annotations.SerializedName;

public class OneAreaInfoResponse extends CommonResponse {

    /**
     * Same nested type as the entries of AllAreaInfo's "scenics" list.
     */
    @SerializedName("data")
    private AllAreaInfo.AreaInfo areaInfo;


    public AllAreaInfo.AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(AllAreaInfo.AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

}
