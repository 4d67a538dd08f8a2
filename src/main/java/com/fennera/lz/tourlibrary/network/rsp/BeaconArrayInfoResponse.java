/*
 * Reply whose "data" array becomes a list of BeaconInfo.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.BeaconInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BeaconArrayInfoResponse extends CommonResponse {

    @SerializedName("data")
    private ArrayList<BeaconInfo> beaconArrayInfo;

    public ArrayList<BeaconInfo> getBeaconArrayInfo() {
        return beaconArrayInfo;
    }

    /**
     * Named setBeaconInfo, yet it replaces the whole beacon list.
     */
    public void setBeaconInfo(ArrayList<BeaconInfo> beaconArrayInfo) {
        this.beaconArrayInfo = beaconArrayInfo;
    }
}
