/*
 * Drives the saved-pictures screen. With an empty photo folder it shows the empty notice. Once the
 * folder holds two JPEG copies with different modification times and a hidden .temp folder, a
 * fresh screen lists just the two pictures, newest first. After the background loads, each grid
 * cell must hold a drawable.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.MyCreationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    @Test
    public void savedPicturesShowNewestFirstAndNoneIsSaid() throws Exception {
        // Built before any file is written, so the folder is empty or missing and the notice must
        // be visible.
        MyCreationActivity empty = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_creations).getVisibility());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Celebrity Face Morph");
        folder.mkdirs();
        File older = new File(folder, "Photo_1.jpg");
        File newer = new File(folder, "Photo_2.jpg");
        Files.copy(Paths.get(TestSupport.facePath()), older.toPath());
        Files.copy(Paths.get(TestSupport.facePath()), newer.toPath());
        // Only the modification times tell the two copies apart, and the newer time must come
        // first in the adapter.
        older.setLastModified(1_000_000_000_000L);
        newer.setLastModified(1_500_000_000_000L);
        // A subfolder inside the photo folder must not count as a creation; the count of 2 below
        // checks that it is skipped.
        new File(folder, ".temp").mkdirs();

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.creations);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));
        assertEquals(View.GONE, creations.findViewById(R.id.no_creations).getVisibility());

        // Glide loads in the background and posts each picture to its cell; every cell shown gets one.
        long end = System.currentTimeMillis() + 3000;
        // The condition only turns true once three seconds have passed, so this is a fixed pause
        // for the background loads rather than a poll on a result.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // Two children means both cells were laid out and can be checked for pictures.
        assertEquals(2, grid.getChildCount());
        for (int cell = 0; cell < grid.getChildCount(); cell++) {
            assertNotNull("cell " + cell + " has no picture", ((ImageView) grid.getChildAt(cell)).getDrawable());
        }
    }
}
