/*
 * Handles a tap on a OneSignal push notification by starting SplashScreen. FLAG_ACTIVITY_NEW_TASK
 * is needed because the stored context may not be an activity, and starting an activity from a
 * non-activity context requires that flag.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit;

import android.content.Context;
import android.content.Intent;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.SplashScreen;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Opens the app's start screen, in a new task, when the user opens a push notice.
 */
public class NotificationHandler implements OneSignal.NotificationOpenedHandler {
    private final Context context;

    public NotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
