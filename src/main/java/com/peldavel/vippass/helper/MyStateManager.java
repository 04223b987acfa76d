/*
 * Keeps, for the whole life of the application, the first-run flag read from the "VipPass"
 * preferences and the pending push's user id and tag code, which MainActivity sets on a push and
 * clears once shown; it also reports screen names to analytics.
 */
package com.peldavel.vippass.helper;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's state for this session: the first-run flag and the pending push notification.
 */
public class MyStateManager {

    private boolean isFirst;
    private String userNotification;
    private String userNotificationBarcode;

    public MyStateManager(Context context) {
        // continueAction writes "isFirst" false once the intro overlay has been seen.
        isFirst = context.getSharedPreferences("VipPass", Context.MODE_PRIVATE).getBoolean("isFirst", true);
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public String getUserNotification() {
        return userNotification;
    }

    public void setUserNotification(String userNotification) {
        this.userNotification = userNotification;
    }

    public String getUserNotificationBarcode() {
        return userNotificationBarcode;
    }

    public void setUserNotificationBarcode(String userNotificationBarcode) {
        this.userNotificationBarcode = userNotificationBarcode;
    }

    /**
     * Passing null as the class lets analytics use the activity's own class name.
     */
    public static void trackAnalytics(Activity activity, String screen) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screen, null);
    }
}
