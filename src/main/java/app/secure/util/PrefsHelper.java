package app.secure.util;

import android.content.Context;

/**
 * SharedPreferences读写工具
 */

public class PrefsHelper {

    /**
     * Every method uses the same private preferences file name. Changing it in one method
     * separates that method's values from the others.
     */
    public static void putString2(final Context context, String param, String s) {
        // commit() writes synchronously, so the caller waits until the value is stored.
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putString(param, s).commit();
    }

    public static boolean getBoolean2(final Context context, String param) {
        // A missing key reads as false.
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getBoolean(param, false);
    }

    public static void remove2(final Context context, String param) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().remove(param).commit();
    }

    /**
     * The Boolean is unboxed, so passing null throws NullPointerException.
     */
    public static void putBoolean2(final Context context, String param, Boolean bl) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putBoolean(param, bl).commit();
    }

    public static void putInt2(final Context context, String param, int i) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putInt(param, i).commit();
    }

    public static String getString2(final Context context, String param) {
        // A missing key returns null, not an empty string.
        return context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .getString(param, null);
    }

    public static void putLong2(final Context context, String param, long i) {
        context.getSharedPreferences("prefShanghaixinhua", Context.MODE_PRIVATE)
                .edit().putLong(param, i).commit();
    }

    /**
     * The caller's default is returned for a missing key. A key stored with another type throws
     * ClassCastException.
     */
    public static int getInt2(final Context context, String param, int i) {
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getInt(param, i);
    }

    public static long getLong2(final Context context, String param, long i) {
        return context.getSharedPreferences("prefShanghaixinhua",
                Context.MODE_PRIVATE).getLong(param, i);
    }
}
