/*
 * Follows a morph to the share screen and through its buttons. doneAfterAMorph takes a photo,
 * morphs it with the test face, presses done and builds the share screen from the started intent.
 * The tests then check the three pictures, saving each to the DCIM photo folder, the listing in My
 * Creations, sharing through a .temp copy and going home. They also check the error toasts when
 * the folder cannot be made or written. Save and share finish later, so each is awaited by
 * counting toasts.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.MyCreationActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.Share_Image_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The DCIM subfolder that the save buttons write to and the creations screen reads.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
            "Celebrity Face Morph");

    private static Share_Image_Activity doneAfterAMorph() {
        FaceMorphActivity morph = TestSupport.takePhoto(TestSupport.homeWithModels());
        morph.onActivityResult(2206, Activity.RESULT_OK,
                new Intent().putExtra("uri", Uri.fromFile(new File(TestSupport.facePath())).toString()));
        TestSupport.waitFor(() -> FaceMorphActivity.morphedBitmap != null);
        morph.findViewById(R.id.btn_done).performClick();
        // Done must start the share screen, and the screen is built from that very intent so it
        // gets the same extras.
        Intent share = shadowOf(morph).getNextStartedActivity();
        assertEquals(Share_Image_Activity.class.getName(), share.getComponent().getClassName());
        Share_Image_Activity screen = Robolectric.buildActivity(Share_Image_Activity.class, share).setup().get();
        // Runs the screen's posted start work, after which the three image views are filled.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theThreePicturesAreSavedSharedAndListedInMyCreations() {
        Share_Image_Activity screen = doneAfterAMorph();
        for (int id : new int[]{R.id.img1, R.id.img2, R.id.img3}) {
            assertNotNull(((ImageView) screen.findViewById(id)).getDrawable());
        }
        // No ad loads: the ad card is hidden and the loading dialog is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.cv_native_ad).getVisibility());
        assertTrue(!ShadowProgressDialog.getLatestDialog().isShowing());

        for (int save : new int[]{R.id.btn_save1, R.id.btn_save2, R.id.btn_save3}) {
            // The toast count taken before the click tells a new toast apart from earlier ones.
            int before = ShadowToast.shownToastCount();
            screen.findViewById(save).performClick();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
            // The toast reads the saved text, one separator character, then the full path, so
            // cutting after that length leaves just the path.
            String path = ShadowToast.getTextOfLatestToast().substring(screen.getString(R.string.saved).length() + 1);
            assertEquals(folder, new File(path).getParentFile());
            assertTrue(new File(path).length() > 0);
        }
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // The three saves must appear as three entries in My Creations.
        assertEquals(3, ((android.widget.GridView) creations.findViewById(R.id.creations)).getAdapter().getCount());

        AtomicReference<Intent> chooser = new AtomicReference<>();
        screen.findViewById(R.id.btn_share2).performClick();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference rather than fetched again on each poll.
        TestSupport.waitFor(() -> chooser.updateAndGet(i -> i != null ? i : shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.get().getAction());
        Intent send = chooser.get().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing writes a copy to .temp/tempimg.jpg inside the photo folder and streams that
        // copy.
        assertEquals(new File(folder, ".temp/tempimg.jpg"), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

        screen.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to the home screen with activities above it cleared, and the share screen
        // finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }

    private static void clickAndExpect(Share_Image_Activity screen, int button, int message) {
        int before = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        // Taken right after the click, so this is the progress dialog that the click opened.
        Dialog dialog = ShadowProgressDialog.getLatestDialog();
        // Both conditions are needed, since the toast can appear while the dialog is still up.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before && !dialog.isShowing());
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFolderThatCannotBeMadeOrWrittenIsReportedAndTheDialogCloses() throws Exception {
        Share_Image_Activity screen = doneAfterAMorph();
        // A plain file stands where a folder is needed: behind a link to the photo folder, then
        // in the photo folder's place, where the share's .temp folder and the photo file go.
        assertTrue(new File(folder.getParentFile(), "blocker").createNewFile());
        // The link target is relative, so it resolves beside the link as DCIM/blocker/photos, a
        // path under a plain file where no folder can be made.
        Files.createSymbolicLink(folder.toPath(), Paths.get("blocker", "photos"));
        clickAndExpect(screen, R.id.btn_save3, R.string.create_dir_err);

        Files.delete(folder.toPath());
        assertTrue(folder.createNewFile());
        // Sharing needs a .temp folder inside the photo folder, which cannot be made under a file.
        clickAndExpect(screen, R.id.btn_share3, R.string.create_dir_err);
        // Saving, by contrast, reports a writing error rather than a folder error.
        clickAndExpect(screen, R.id.btn_save3, R.string.error_while_saving);
    }
}
