// Stand-in: the app hides the app-list server's address, and nothing here decodes it. Whatever it
// is asked, it answers the app-list address set for this machine, the system property
// "applist.url"; unset, it answers null (the list then fails as with an unreachable server).
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit;

import android.text.TextUtils;

public class StringDecryptor {
    /**
     * The argument is ignored; the answer always equals appListUrl().
     */
    public static String decrypt(String encrypted) {
        return appListUrl();
    }

    public static String appListUrl() {
        String url = System.getProperty("applist.url");
        // An unset property and an empty one both give null.
        return TextUtils.isEmpty(url) ? null : url;
    }
}
