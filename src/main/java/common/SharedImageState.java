package common;

import android.graphics.Bitmap;

/**
 * The text picture made on the add-text screen, handed to the morph screen with its opacity.
 */
public class SharedImageState {
    /** The captured text bitmap. */
    public static Bitmap image;
    /** Opacity of the text, 0 to 255. */
    public static int opacity = 255;
}
