/*
 * Keeps one process-wide JSON object of experiment values behind the instance b() returns.
 * a(JSONObject) swaps the whole object in, and a null argument gives an empty one. a(key, type,
 * default) reads one value back with a type check.
 */
package com.tapsdk.tapad.internal.i;

import org.json.JSONObject;

/**
 * The shared store of experiment values, as the ad server hands them to the ad module.
 */
public class a {

    private static final a INSTANCE = new a();

    private volatile JSONObject values = new JSONObject();

    public static a b() {
        return INSTANCE;
    }

    /**
     * Replaces the stored experiment values with those the ad server sent.
     */
    public void a(JSONObject experimentValues) {
        values = experimentValues == null ? new JSONObject() : experimentValues;
    }

    /**
     * Returns the experiment value stored under key when it is of the given type, else
     * defaultValue.
     */
    public <T> T a(String key, Class<T> type, T defaultValue) {
        Object value = values.opt(key);
        // A quoted "4" is a String, so an Integer lookup returns defaultValue, and so does a
        // missing key.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
