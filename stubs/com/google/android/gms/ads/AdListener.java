// Stand-in for the Google Mobile Ads (AdMob) SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
