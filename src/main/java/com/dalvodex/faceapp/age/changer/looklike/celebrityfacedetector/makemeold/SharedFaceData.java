package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.webkit.WebView;

import java.util.ArrayList;

/**
 * Static holders for the current face bitmap and its landmarks, shared between the morph tasks.
 */
public class SharedFaceData extends WebView {
    public static Bitmap sourceBitmap;
    public static ArrayList<Point> faceLandmarks;


    /**
     * Protected, so instances are not created from outside the package.
     */
    protected SharedFaceData() {
        super(null);
    }
}
