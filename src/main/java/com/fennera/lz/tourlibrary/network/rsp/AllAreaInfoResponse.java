/*
 * Reply holding the parsed area list; the shared reply fields come from CommonResponse.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.AllAreaInfo;
import com.google.gson.annotations.SerializedName;

public class AllAreaInfoResponse extends CommonResponse {

    /**
     * Gson reads the JSON "data" object into this AllAreaInfo.
     */
    @SerializedName("data")
    private AllAreaInfo allAreaInfo;

    public AllAreaInfoResponse(){
        super();
    }

    public AllAreaInfoResponse(AllAreaInfo allAreaInfo){
        super();
        this.allAreaInfo = allAreaInfo;
    }


    public AllAreaInfo getAllAreaInfo() {
        return allAreaInfo;
    }

    public void setAllAreaInfo(AllAreaInfo allAreaInfo) {
        this.allAreaInfo = allAreaInfo;
    }

}
