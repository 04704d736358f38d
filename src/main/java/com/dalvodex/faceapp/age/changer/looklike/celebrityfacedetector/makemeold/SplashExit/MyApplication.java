/*
 * Sets up OneSignal push notifications when the process starts: opened notifications go to
 * NotificationHandler, notifications still appear as system notifications while the app is in the
 * foreground, and the device is unsubscribed when notifications are disabled.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit;

import android.app.Application;

import com.onesignal.OneSignal;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.setNotificationOpenedHandler(new NotificationHandler(this));
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

    }
}
