/*
 * Request message asking for one area, identified by scenicsId, in a given language.
 */
package com.fennera.lz.tourlibrary.network.req;

import com.fennera.lz.tourlibrary.network.AbsMessage;

public class OneAreaInfoReq extends AbsMessage {
    private String language;

    private String scenicsId;


    /**
     * Both values are stored as given, with no check for null or empty strings.
     */
    public OneAreaInfoReq(String language, String scenicsId){
        super();
        this.language = language;
        this.scenicsId = scenicsId;

    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getScenicsId() {
        return scenicsId;
    }

    public void setScenicsId(String scenicsId) {
        this.scenicsId = scenicsId;
    }
}
