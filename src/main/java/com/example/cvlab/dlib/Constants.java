package com.example.cvlab.dlib;

import android.os.Environment;

import java.io.File;

/**
 * Where the face library keeps its files on the device.
 */
public final class Constants {
    private Constants() {
    }

    /**
     * The 68-point landmark model, copied here from the app's raw resources on first use.
     */
    public static String getFaceShapeModelPath() {
        File sdcard = Environment.getExternalStorageDirectory();
        // A fixed name at the storage root, so every FaceDet using this path shares one file.
        return sdcard.getAbsolutePath() + File.separator + "shape_predictor_68_face_landmarks.dat";
    }
}
