/*
 * Reply whose list of LocationTypeInfo entries is read from a JSON array.
 */
package com.fennera.lz.tourlibrary.network.rsp;

import com.fennera.lz.tourlibrary.network.model.LocationTypeInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResponse extends CommonResponse{
    /**
     * The JSON key is "results", not the "data" key the other replies here read.
     */
    @SerializedName("results")
    ArrayList<LocationTypeInfo> locationTypeInfos;

    public ArrayList<LocationTypeInfo> getLocationTypeInfos() {
        return locationTypeInfos;
    }

    public void setLocationTypeInfos(ArrayList<LocationTypeInfo> locationTypeInfos) {
        this.locationTypeInfos = locationTypeInfos;
    }
}
