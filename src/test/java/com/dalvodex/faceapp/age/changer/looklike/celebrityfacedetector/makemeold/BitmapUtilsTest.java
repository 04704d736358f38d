/*
 * Checks picture decoding under Robolectric. A JPEG first gets an EXIF orientation written into
 * it. ExifUtils must then read the turn, and BitmapUtils must decode the file turned and shrunk to
 * fit. calculateScaledSize must enlarge a small size until it fills its box.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {
    @Test
    public void aJpegWithAnExifRotationIsDecodedTurnedAndFitted() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A freshly compressed bitmap carries no orientation tag, so the reading is 0 before the
        // tag is written.
        assertEquals(0, ExifUtils.getRotationFromPath(file.getPath()));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, ExifUtils.getRotationFromPath(file.getPath()));

        // Turned by 90, the 400 by 200 picture becomes 200 by 400; scaling by a quarter brings its
        // longer side to the 100 limit, giving 50 by 100.
        Bitmap decoded = BitmapUtils.decodeBitmapFromPath(file.getPath(), 100);
        assertEquals(50, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
    }

    @Test
    public void aPictureSmallerThanTheBoxIsFittedInsideIt() {
        // The smaller box-to-size ratio wins. For 50 by 60 in 100 by 100 the ratio is 100/60,
        // giving 83.3 and 100. For 30 by 50 in 40 by 100 it is 40/30, giving 40 and 66.7.
        // Fractions are dropped, not rounded.
        assertArrayEquals(new int[]{83, 100}, BitmapUtils.calculateScaledSize(50, 60, 100, 100));
        assertArrayEquals(new int[]{40, 66}, BitmapUtils.calculateScaledSize(30, 50, 40, 100));
    }
}
