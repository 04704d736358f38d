package com.example.cvlab.dlib;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Java wrapper around a native face detection context, set up in the constructor and freed by
 * release().
 */
public class FaceDet {

    static {
        // A missing library is only logged here. Any later native call on this class then throws
        // UnsatisfiedLinkError.
        try {
            // The library must load before jniNativeClassInit can be called.
            System.loadLibrary("android_dlib");
            jniNativeClassInit();
            Log.d("dlib", "jniNativeClassInit success");
        } catch (UnsatisfiedLinkError e) {
            Log.e("dlib", "library not found");
        }
    }

    /**
     * Written and read only by native code; Java never touches it.
     */
    private long mNativeFaceDetContext;
    private String mLandMarkPath;
    private static final String TAG = "dlib";

    public FaceDet() {
        mLandMarkPath = "";
        jniInit(mLandMarkPath);
    }

    public FaceDet(String landMarkPath) {
        mLandMarkPath = landMarkPath;
        jniInit(mLandMarkPath);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Finalization calls release, so the native deinit also runs here after an explicit
        // release.
        release();
    }

    /**
     * Release memory
     */
    public void release() {
        jniDeInit();
    }

    /**
     * multi-faces detection.
     * @param imgFilePath   the input image file path.
     * @return {@code VisionDetRet} list, each of which contains a bounding box, detection score,
     * label and the landmarks.
     */
    public List<VisionDetRet> detect(String imgFilePath) {
        // A fixed-size list backed by the native array; add and remove throw.
        return Arrays.asList(jniDetect(imgFilePath));
    }

    /**
     * mutli-faces detection with input bitmap.
     * @param bitmap    bitmap to be detected faces.
     * @return {@code VisionDetRet} list, best first.
     */
    public List<VisionDetRet> detect(Bitmap bitmap) throws IOException {
        return Arrays.asList(jniBitmapDetect(bitmap));
    }

    /*********** Native Methods ************/
    @Keep
    private static native void jniNativeClassInit();

    /**
     * Synchronized, so native calls on one instance run one at a time.
     */
    @Keep
    private synchronized native int jniInit(String landMarkPath);

    @Keep
    private synchronized native int jniDeInit();

    @Keep
    private synchronized native VisionDetRet[] jniDetect(String imgFilePath);

    @Keep
    private synchronized native VisionDetRet[] jniBitmapDetect(Bitmap bitmap);
}
