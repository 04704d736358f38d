/*
 * Holds the current face bitmap and its landmarks in static fields, shared by both morph tasks and
 * onDestroy.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;

public class SharedFaceData {
    public static Bitmap sourceBitmap;
    public static ArrayList<Point> faceLandmarks;


    protected SharedFaceData() {
    }
}
