package com.fennera.lz.tourlibrary.network.model;

/**
 * One entry of the geocoding answer's "results".
 */
public class LocationTypeInfo {
    /**
     * The underscore keeps the field name equal to the JSON key.
     */
    String formatted_address;

    String[] types;

    public String getFormatted_address() {
        return formatted_address;
    }

    public String[] getTypes() {
        return types;
    }
}
