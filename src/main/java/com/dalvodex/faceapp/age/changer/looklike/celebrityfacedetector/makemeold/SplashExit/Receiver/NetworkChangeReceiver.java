package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;

/**
 * Refreshes the home screen's content when the connectivity changes; refreshContent itself picks
 * the server or, offline, the cached list.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The activity stays referenced for as long as this receiver is.
     */
    private final CategoryActivity activity;

    public NetworkChangeReceiver(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so every connectivity broadcast triggers a refresh,
        // whatever the new state.
        activity.refreshContent();
    }
}
