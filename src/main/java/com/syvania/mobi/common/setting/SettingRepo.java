/*
 * Reads and writes strings, ints and Gson-serialized objects under keys in one private shared
 * preferences file. Every write uses commit, so it reaches storage synchronously before the method
 * returns. The object getters read the stored JSON string and let Gson turn it into the requested
 * class or generic Type.
 */
package com.syvania.mobi.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Settings kept in one shared preferences file; objects are stored as JSON (Gson).
 */
public class SettingRepo {
    private static final String NAME = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static <T> T getGson(Context context, String key, Class<T> clazz) {
        return new Gson().fromJson(getString(context, key, null), clazz);
    }

    public static <T> T getGson(Context context, String key, Type type) {
        // This overload serves generic targets such as a List of some class, which a Class
        // argument cannot describe.
        return new Gson().fromJson(getString(context, key, null), type);
    }

    public static void setGson(Context context, String key, Object value) {
        setString(context, key, new Gson().toJson(value));
    }
}
