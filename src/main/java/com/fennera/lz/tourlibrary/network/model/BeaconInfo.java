/*
 * Describes one beacon as sent to and returned by the server, including its AudioInfo list read
 * from "contentInfo". It also keeps playback state (signal strength, timestamp, play flag,
 * selected language and title), set only through the plain setters here. getAudioInfo picks the
 * AudioInfo for a language, and getTextViewContent slices that entry's text to pair a piece with
 * each of its images.
 */
package com.fennera.lz.tourlibrary.network.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BeaconInfo implements Serializable{
    String major;

    String minor;

    String owner;

    String lowBattery;

    String coverage;

    int rssi;

    String distance ;

    long timeStamp;

    boolean isPlay;

    String selectedLanguage;

    String selectedTitle;

    public String getSelectedTitle() {
        return selectedTitle;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String selectedLanguage) {
        this.selectedLanguage = selectedLanguage;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Gson reads the JSON "contentInfo" array into this list; getAudioInfo and getTextViewContent
     * both read from it.
     */
    @SerializedName("contentInfo")
    ArrayList<AudioInfo> audioInfos;

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public ArrayList<AudioInfo> getAudioInfos() {
        return audioInfos;
    }

    public void setAudioInfos(ArrayList<AudioInfo> audioInfos) {
        this.audioInfos = audioInfos;
    }


    /**
     * Scans the list in order and returns the first AudioInfo whose language equals the argument,
     * or null when no entry matches.
     */
    public AudioInfo getAudioInfo(String language){

        for(int i=0; i<audioInfos.size(); i++){
            if(audioInfos.get(i).getLanguage().equals(language)){
                return audioInfos.get(i);
            }
        }

        return null;
    }


    // Splits the content text into equal parts, one per image; the last part takes the remainder.
    public String getTextViewContent(String language , int position ){

        // The text and the image count both come from the one AudioInfo chosen for the language.
        AudioInfo audioInfo = getAudioInfo(language);
        String msg = audioInfo.getContentText();

        // The number of images sets how many parts the text is split into.
        int len = audioInfo.getImageUrl().length;

        // With no images there is nothing to pair text with, so an empty string is returned and
        // the division below never runs with zero.
        if(len<=0){
            return "";
        }

        // Every position before the last gets an equal slice; the last position, or any higher
        // one, falls to the else branch.
        if(position < len-1){

            // The slice size is rounded down by integer division; with 10 characters and 3 images
            // it is 3, so position 0 gives [0,3) and position 1 gives [3,6).
            return msg.substring(msg.length()/len*position,msg.length()/len*(position+1));
        }

        else {
            // The last part starts after len-1 equal slices; in the 10-character, 3-image case it
            // is substring(6), four characters long.
            return msg.substring(msg.length()/len*(len-1));
        }
    }

}
