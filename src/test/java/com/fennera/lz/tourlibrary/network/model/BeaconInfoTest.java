/*
 * Checks a Gson-read BeaconInfo: content looked up per language, null for a missing language, and
 * text split into one page per image, with empty pages when there are no images.
 */
package com.fennera.lz.tourlibrary.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

/** A beacon's content per language, and its text split into one part per image. */
public class BeaconInfoTest {
    private final BeaconInfo beacon = new Gson().fromJson("{\"major\":\"10001\",\"minor\":\"1\",\"contentInfo\":["
            + "{\"language\":\"zh\",\"contentText\":\"无图\",\"imageUrl\":[]},"
            + "{\"language\":\"en\",\"contentText\":\"AAAABBBBC\",\"imageUrl\":[\"a.jpg\",\"b.jpg\"]}]}", BeaconInfo.class);

    @Test
    public void contentPerLanguageAndPage() {
        assertEquals("AAAABBBBC", beacon.getAudioInfo("en").getContentText());
        assertNull(beacon.getAudioInfo("fr"));
        // Nine characters over two images: page 0 gets the first four and page 1 the other five.
        assertEquals("AAAA", beacon.getTextViewContent("en", 0));
        assertEquals("BBBBC", beacon.getTextViewContent("en", 1));
        // Index 5 is past the last page and still yields the last page.
        assertEquals("BBBBC", beacon.getTextViewContent("en", 5));
        assertEquals("", beacon.getTextViewContent("zh", 0));
    }
}
