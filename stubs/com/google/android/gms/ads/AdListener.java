// Stand-in for the Google Mobile Ads (AdMob) SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
// The one-letter members are called under those names by the app and have no other name there.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
