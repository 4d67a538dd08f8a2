/*
 * Holds the parsed "data" object of the area-list reply, read by Gson into nested objects: one
 * Advert with an array of image addresses, and a list of AreaInfo entries, each carrying an owner
 * and its AudioInfo items.
 */
package com.fennera.lz.tourlibrary.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllAreaInfo {
    @SerializedName("advert")
    private Advert advert;

    /**
     * Gson fills this list from the JSON key "scenics", not from the field name;
     * OneAreaInfoResponse reuses the same AreaInfo type for a single entry.
     */
    @SerializedName("scenics")
    private ArrayList<AreaInfo> areaInfo;

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }

    public ArrayList<AreaInfo> getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(ArrayList<AreaInfo> areaInfo) {
        this.areaInfo = areaInfo;
    }


    public class Advert{
        private String[] imageUrl;

        public String[] getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String[] imageUrl) {
            this.imageUrl = imageUrl;
        }
    }


    public class AreaInfo{
        String owner;

        /**
         * Each entry's "contentInfo" array becomes this list, matching the key BeaconInfo uses for
         * its own AudioInfo list.
         */
        @SerializedName("contentInfo")
        ArrayList<AudioInfo> audioInfo;

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public ArrayList<AudioInfo> getAudioInfo() {
            return audioInfo;
        }

        public void setAudioInfo(ArrayList<AudioInfo> audioInfo) {
            this.audioInfo = audioInfo;
        }
    }
}
