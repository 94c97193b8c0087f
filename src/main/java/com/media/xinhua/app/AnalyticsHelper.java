/*
 * Static wrappers around MobclickAgent that report page and lifecycle events to analytics.
 * pauseStatistics, resumeStatistics and recordEvent first read the "PRIVACYPOLICY" flag through
 * PrefsHelper and do nothing while it is false. startPage and endPage call the agent whatever the
 * flag says. XHApplication reads the same flag before it initialises the SDK.
 */
package com.media.xinhua.app;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.secure.util.PrefsHelper;

public class AnalyticsHelper {
    /**
     * @brief Pause a statistics profile
     */
    public static void pauseStatistics(Context context){
        if (PrefsHelper.getBoolean(context, "PRIVACYPOLICY")) {
            MobclickAgent.onPause(context);
        }
    }

    /**
     * @brief Resume a pause profile statistics
     * @param context
     */
    public static void resumeStatistics(Context context){
        if (PrefsHelper.getBoolean(context, "PRIVACYPOLICY")) {
            MobclickAgent.onResume(context);
        }
    }
    /**
     * Unlike the pause, resume and event wrappers, this call and startPage skip the privacy flag
     * check.
     */
    public static void endPage(String pageName){
        MobclickAgent.onPageEnd(pageName);
    }

    public static void startPage(String pageName){
        MobclickAgent.onPageStart(pageName);
    }
    /**
     * @brief Record an event
     * @param event
     */
    public static void recordEvent(Context context,final String event){
        if (PrefsHelper.getBoolean(context, "PRIVACYPOLICY")) {
            MobclickAgent.onEvent(context, event);
        }
    }
}
