/*
 * Stand-in for the analytics SDK's events (an analytics service that can't be had here): it keeps
 * and logs each event, and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {
    private static final List<String> events = new ArrayList<String>();

    /** The events told so far, one line each, oldest first. */
    public static List<String> getEvents() {
        return events;
    }

    private static void keep(String event) {
        events.add(event);
        Log.i("EventUtils", event);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        keep("purchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }

    public static void setLogin(String method, boolean isSuccess) {
        keep("login " + method + " " + isSuccess);
    }

    public static void setRegister(String method, boolean isSuccess) {
        keep("register " + method + " " + isSuccess);
    }

    public static void setUpdateLevel(int level) {
        keep("update_level " + level);
    }
}
