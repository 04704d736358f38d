// Stand-in for the Facebook Audience Network SDK class of this name (the ad service is not rebuilt):
// no ad ever loads here.
// A plain view: no ad content is drawn.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
