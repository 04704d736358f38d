package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.Arrays;
import java.util.List;

/**
 * Java wrapper around a native pose detection context, set up in the constructor and freed by
 * release().
 */
public class PoseDet {


    static {
        // A missing library is only logged here. Any later native call on this class then throws
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("android_dlib");
            jniNativeClassInit();
            Log.d("dlib", "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError e) {
            Log.e("dlib", "library not found");
        }
    }

    private long mNativePoseDetContext;
    private String mLandMarkPath;
    private static final String TAG = "dlib";
    public PoseDet(){
        mLandMarkPath="";
        jniInit(mLandMarkPath);
    }
    public PoseDet(String landMarkPath)
    {
        mLandMarkPath=landMarkPath;
        jniInit(mLandMarkPath);

    }

    /**
     * With an explicit release() followed by finalization, jniDeInit runs twice.
     */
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

    /**
     * multi-faces detection.
     * @param imgFilePath   the input image file path.
     * @return {@code VisionDetRetPose} list, each of which contains a bounding box ,detection score and label.
     */
    public List<VisionDetRetPose> detect(String imgFilePath){
        // Arrays.asList gives a fixed-size list backed by the native array. Calling add or remove
        // on it throws, and a null array throws NullPointerException.
        return Arrays.asList(jniDetect(imgFilePath));
    }

    /**
     * mutli-faces detection with input bitmap.
     * @param bitmap    bitmap to be detected faces.
     * @return {@code VisionDetRetPose} list, each of which contains a bounding box ,detection score and label.
     */
    public List<VisionDetRetPose> detect(Bitmap bitmap){
        return Arrays.asList(jniBitmapDetect(bitmap));
    }


    /*********** Native Methods ************/
    @Keep
    private static native void jniNativeClassInit();

    @Keep
    private synchronized native int jniInit(String landMarkPath);

    @Keep
    private synchronized native int jniDeInit();

    @Keep
    private synchronized native VisionDetRetPose[] jniDetect(String imgFilePath);

    @Keep
    private synchronized native VisionDetRetPose[] jniBitmapDetect(Bitmap bitmap);
}
