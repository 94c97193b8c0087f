/*
 * Thin static wrappers over a single private SharedPreferences file whose name is repeated in
 * every method, so all keys written here share one store. Each write uses commit, which applies
 * the change synchronously and blocks the caller until it is stored. Missing keys read as false
 * for booleans, null for strings, and the caller's default for ints and longs.
 */
package app.secure.util;

import android.content.Context;

/**
 * SharedPreferences读写工具
 */

public class PrefsHelper {

    public static void putString(final Context context, String key, String value) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException from
     * SharedPreferences.
     */
    public static boolean getBoolean(final Context context, String key) {
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void remove(final Context context, String key) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().remove(key).commit();
    }

    /**
     * The Boolean is unboxed for the editor, so passing null throws NullPointerException.
     */
    public static void putBoolean(final Context context, String key, Boolean value) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static void putInt(final Context context, String key, int value) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    public static String getString(final Context context, String key) {
        return context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public static void putLong(final Context context, String key, long value) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putLong(key, value).commit();
    }

    public static int getInt(final Context context, String key, int defaultValue) {
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(final Context context, String key, long defaultValue) {
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getLong(key, defaultValue);
    }
}
