// Stand-in for the Facebook Audience Network SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    static final List<String> testDevices = new ArrayList<>();

    /**
     * Only kept in a list here; the SDK serves test ads to the listed devices.
     */
    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }
}
