package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's UMConfigure: remembers the app key and that init ran.
 * Nothing is sent anywhere.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";
    private static String appKey;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
        Log.d(TAG, "preInit key=" + key + " channel=" + channel);
    }

    /**
     * The context and push secret go unused here, while the SDK's init uses the context to start
     * itself.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = true;
        Log.d(TAG, "init key=" + appKey + " deviceType=" + deviceType);
    }

    /** True once init has run; the agent records nothing before that. */
    public static boolean isInitialized() {
        return initialized;
    }
}
