/*
 * Stand-in for the analytics SDK (an analytics service that can't be had here): it keeps and logs
 * what it is told, and sends nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    private static TeaConfig config;
    private static String userUniqueID;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.i("TeaAgent", "init " + teaConfig.appName + " " + teaConfig.channel + " " + teaConfig.aid);
    }

    public static TeaConfig getConfig() {
        return config;
    }

    public static void onResume(Context context) {
        Log.i("TeaAgent", "onResume");
    }

    public static void onPause(Context context) {
        Log.i("TeaAgent", "onPause");
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        Log.i("TeaAgent", "setUserUniqueID " + id);
    }

    public static String getUserUniqueID() {
        return userUniqueID;
    }
}
