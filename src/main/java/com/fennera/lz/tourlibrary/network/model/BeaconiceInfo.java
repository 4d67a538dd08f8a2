/*
 * Holds one beacon record from the server, identified by major and minor and tied to a scenicsId.
 * It carries battery, coverage and distance as strings, plus a single AudioInfo. It can be written
 * with Java serialization.
 */
package com.fennera.lz.tourlibrary.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeaconiceInfo implements Serializable{
    String major;

    String minor;

    String scenicsId;

    String lowBattery;

    String coverage;

    String distance ;

    /**
     * Unlike BeaconInfo, which holds a list under "contentInfo", this type reads a single
     * AudioInfo object from the JSON key "content".
     */
    @SerializedName("content")
    AudioInfo audioInfo;


    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(String lowBattery) {
        this.lowBattery = lowBattery;
    }



    public String getScenicsId() {
        return scenicsId;
    }

    public void setScenicsId(String scenicsId) {
        this.scenicsId = scenicsId;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }
}
