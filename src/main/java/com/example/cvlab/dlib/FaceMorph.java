/*
 * Acts as the Java front for a native morphing library. The class loads the android_dlib library
 * once; each instance sets up native state from a landmark path; the morph calls pass point lists
 * and bitmaps straight to native code and return its int result. The native methods are
 * synchronized, so calls on one instance run one at a time. release frees the native state, and
 * finalize calls it too.
 */
package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;

public class FaceMorph {


    static {
        // If the library is missing, the error is only logged, so the class still loads but any
        // later native call throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("android_dlib");
            jniNativeClassInit();
            Log.d("dlib", "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError e) {
            Log.e("dlib", "library not found");
        }
    }

    private long mNativeFaceMorphContext;
    private String mLandMarkPath;
    private static final String TAG = "dlib";
    public FaceMorph(){
        mLandMarkPath="";
        jniInit(mLandMarkPath);
    }
    public FaceMorph(String landMarkPath)
    {
        mLandMarkPath=landMarkPath;
        jniInit(mLandMarkPath);

    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * Release memory
     */
    public void release()
    {
        jniDeInit();
    }

    public int facemorph(ArrayList<Point> srcCoordinates, ArrayList<Point> destCoordinates, Bitmap bitmap, Bitmap bitmapfinal,Bitmap temp_bitmap)
    {
        return jniBitmapMorph(srcCoordinates, destCoordinates, bitmap,bitmapfinal,temp_bitmap);
    }

    public int faceSwapOnePhoto(ArrayList<Point> srcCoordinates, ArrayList<Point> destCoordinates, Bitmap bitmap, Bitmap bitmapfinal)
    {
        return jniBitmapMorphSinglePhoto(srcCoordinates, destCoordinates, bitmap,bitmapfinal);
    }

    /*********** Native Methods ************/
    @Keep
    private static native void jniNativeClassInit();

    @Keep
    private synchronized native int jniInit(String landMarkPath);

    @Keep
    private synchronized native int jniDeInit();

    @Keep
    private synchronized native VisionDetRet[] jniDetect(String imgFilePath);

    @Keep
    private synchronized native int jniBitmapMorphSinglePhoto(ArrayList<Point> srcCoordinates, ArrayList<Point> destCoordinates, Bitmap bitmap, Bitmap bitmapfinal);
    

    @Keep
    private synchronized native int jniBitmapMorph(ArrayList<Point> srcCoordinates, ArrayList<Point>destCoordinates, Bitmap bitmap,Bitmap bitmapfinal,Bitmap temp_bmp);
}
