package com.fennera.lz.tourlibrary.ble;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps lists as Gson JSON in one preferences file.
 */
public class SharedPreferenceUtil {
    private SharedPreferences preferences;

    public SharedPreferenceUtil(Context context, String name) {
        // Each name is its own preferences file, readable only by this app.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> dataList) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new list.
        preferences.edit().putString(tag, new Gson().toJson(dataList)).apply();
    }

    /**
     * The saved JSON, or null when nothing is saved under tag.
     */
    public String getDataList(String tag) {
        return preferences.getString(tag, null);
    }
}
