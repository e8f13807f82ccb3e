/*
 * Reads and writes single values in the one private SharedPreferences file named by TABLE. Each
 * call fetches that file again and writes with apply(), which updates memory at once and saves to
 * disk in the background. Missing keys read as null, 0 or false; only the boolean methods catch
 * and log exceptions, the others let them propagate to the caller.
 */
package com.selrivio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefDao {
    public static final String TABLE = "SDK_DATA";

    public static void saveStringVal(Context context, String key, String value) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customSP.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The boxed value is unboxed for putInt, so null throws; saveLongVal behaves the same way.
     */
    public static void saveIntVal(Context context, String key, Integer value) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customSP.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveLongVal(Context context, String key, Long value) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = customSP.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Keys share one namespace across types, so reading a key with a getter of another type than
     * it was saved with throws ClassCastException.
     */
    public static String getStringVal(Context context, String key) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return customSP.getString(key, null);
    }

    public static int getIntValue(Context context, String key) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return customSP.getInt(key, 0);
    }

    public static void saveBooleanValue(Context context, String key, boolean value) {
        try {
            SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = customSP.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            SDKLoggingHelper.logException(PrefDao.class.getSimpleName(), e);
        }
    }

    public static boolean getBooleanValue(Context context, String key) {
        try {
            SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
            return customSP.getBoolean(key, false);
        } catch (Exception e) {
            SDKLoggingHelper.logException(PrefDao.class.getSimpleName(), e);
        }
        // Reached only after an exception, which then reads the same as a missing key.
        return false;
    }

    public static long getLongValue(Context context, String key) {
        SharedPreferences customSP = context.getSharedPreferences(TABLE, Context.MODE_PRIVATE);
        return customSP.getLong(key, 0);
    }
}
