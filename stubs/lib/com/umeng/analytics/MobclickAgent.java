/*
 * Logs session, page and event calls after UMConfigure init; pageMode only labels the lines,
 * whereas in the analytics SDK it switches automatic page tracking.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Stand-in for the analytics SDK's MobclickAgent: after UMConfigure.init it logs sessions,
 * pages and events with android.util.Log. Nothing is sent anywhere.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL, LEGACY_MANUAL
    }

    private static final String TAG = "MobclickAgent";
    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String pageName) {
        record("page start " + pageName + " (" + pageMode + ")");
    }

    public static void onPageEnd(String pageName) {
        record("page end " + pageName + " (" + pageMode + ")");
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    private static void record(String message) {
        if (UMConfigure.isInitialized()) {
            Log.i(TAG, message);
        }
    }
}
