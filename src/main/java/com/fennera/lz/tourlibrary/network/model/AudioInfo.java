package com.fennera.lz.tourlibrary.network.model;

import java.io.Serializable;

/**
 * One language's content of a beacon or an area: its text and the images that the text is split
 * over.
 */
public class AudioInfo implements Serializable{
    String language;

    String contentText;

    /**
     * May be null when the answer omits it. The getter hands out this array itself.
     */
    String[] imageUrl;

    public String getLanguage() {
        return language;
    }

    public String getContentText() {
        return contentText;
    }

    public String[] getImageUrl() {
        return imageUrl;
    }
}
