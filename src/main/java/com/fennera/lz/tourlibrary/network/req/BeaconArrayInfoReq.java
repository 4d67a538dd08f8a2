/*
 * Request message that carries a list of BeaconInfo entries on top of AbsMessage.
 */
package com.fennera.lz.tourlibrary.network.req;

import com.fennera.lz.tourlibrary.network.AbsMessage;
import com.fennera.lz.tourlibrary.network.model.BeaconInfo;

import java.util.List;

public class BeaconArrayInfoReq extends AbsMessage {
    private List<BeaconInfo> list;

    public BeaconArrayInfoReq(List<BeaconInfo> list){
        super();
        // Stores the caller's list itself, not a copy, so later changes to that list show in this
        // request.
        this.list=list;
    }


    public List<BeaconInfo> getList() {
        return list;
    }

    public void setList(List<BeaconInfo> list) {
        this.list = list;
    }
}
