// Stand-in for the Facebook Audience Network SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
// A plain view: no ad content is drawn.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    /**
     * The ad and layout are ignored; the SDK shows the ad's choices icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout adLayout) {
        super(context);
    }
}
