// Stand-in for the Google Mobile Ads (AdMob) SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
