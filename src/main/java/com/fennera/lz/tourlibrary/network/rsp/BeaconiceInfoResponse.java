/*
 * Reply whose "data" object is read into a single BeaconInfo, not a BeaconiceInfo, on top of the
 * CommonResponse fields.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.google.gson.annotations.SerializedName;

public class BeaconiceInfoResponse extends CommonResponse {

    @SerializedName("data")
    private BeaconInfo beaconiceInfo;

    public BeaconiceInfoResponse(){
        super();
    }

    /**
     * Lets a reply be built around a beacon that already exists.
     */
    public BeaconiceInfoResponse(BeaconInfo beaconiceInfo){
        super();
        this.beaconiceInfo = beaconiceInfo;
    }


    public BeaconInfo getBeaconiceInfo() {
        return beaconiceInfo;
    }

    public void setBeaconiceInfo(BeaconInfo beaconiceInfo) {
        this.beaconiceInfo = beaconiceInfo;
    }

}
