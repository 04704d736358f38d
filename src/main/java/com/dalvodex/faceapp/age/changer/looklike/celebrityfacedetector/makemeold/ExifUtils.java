package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtils {
    /**
     * The EXIF orientation of the file in degrees (0, 90, 180 or 270); 0 when it has none or
     * cannot be read.
     */
    public static int getRotationFromPath(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed values fall to
            // the default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // When the file cannot be read, the picture is treated as upright.
            return 0;
        }
    }
}
