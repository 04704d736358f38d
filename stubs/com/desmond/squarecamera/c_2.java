// Stand-in for the camera library's holder of shared state (the library can't be had here), with
// just the fields the app uses.
package com.desmond.squarecamera;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.example.cvlab.dlib.FaceDet;
import com.example.cvlab.dlib.FaceMorph;

import java.util.ArrayList;

public class c_2 {
    /** The photo just taken. */
    public static Bitmap e0;
    /** The 68 face landmarks of e0, in e0's pixels. */
    public static ArrayList<Point> f0;
    /** The shared face detector. */
    public static FaceDet g0;
    /** The shared face morpher. */
    public static FaceMorph h0;
}
