/*
 * Checks the photo step from the home screen. A taken photo reaches the morph screen square, shown
 * as the very c_2.e0 bitmap, and c_2.f0 holds 68 points that all fall inside it. A frame with no
 * face makes takePhoto return null instead of a morph screen.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.desmond.squarecamera.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    @Test
    public void startTakesASquarePhotoAndTheMorphScreenShowsIt() {
        CategoryActivity home = TestSupport.homeWithModels();
        FaceMorphActivity morph = TestSupport.takePhoto(home);
        Bitmap shown = ((BitmapDrawable) ((ImageView) morph.findViewById(R.id.main_img)).getDrawable()).getBitmap();
        assertSame(c_2.e0, shown);
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(68, c_2.f0.size());
        for (Point p : c_2.f0) {
            // Each point must lie in the half-open ranges 0 to width and 0 to height.
            assertTrue(p.x >= 0 && p.y >= 0 && p.x < shown.getWidth() && p.y < shown.getHeight());
        }
    }

    @Test
    public void aFrameWithNoFaceLeavesTheHomeScreen() throws Exception {
        CategoryActivity home = TestSupport.homeWithModels();
        File blank = new File(home.getCacheDir(), "blank.jpg");
        Bitmap gray = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        gray.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            gray.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String frame = System.getProperty("camera.frame");
        // The camera.frame property picks the picture the photo step uses; a plain gray frame
        // gives the detector no face to find.
        System.setProperty("camera.frame", blank.getPath());
        try {
            assertNull(TestSupport.takePhoto(home));
        } finally {
            // Restored in finally, so tests after this one get the old frame even when the assert
            // fails.
            System.setProperty("camera.frame", frame);
        }
    }
}
