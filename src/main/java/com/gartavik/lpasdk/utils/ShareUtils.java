/*
 * Stores and reads single values in one private preferences file named lpasdk. setParam picks the
 * typed put from the value's class, and getParam picks the typed get from the default's class. A
 * value must therefore be read back with a default of the type it was stored as.
 */
package com.gartavik.lpasdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access; the stored type follows the class of the value or of the default.
 */
public class ShareUtils {
    private static final String FILE_NAME = "lpasdk";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other class is cast to String. A null value passes the cast, but something like
            // a Double throws ClassCastException.
            editor.putString(key, (String) object);
        }
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A null default reads the key as a String. Reading a key under a different type than it
        // was stored with throws ClassCastException from SharedPreferences.
        return sp.getString(key, (String) defaultObject);
    }
}
