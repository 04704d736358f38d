/*
 * Drives the morph screen after a photo has been taken from the home screen. It covers the strip
 * of 39 built-in faces and morphing with a photo returned as a file URI, as a content URI or with
 * no data. It also checks that the photo survives recreation, that the strip hides, and that back
 * raises the unsaved-work prompt. Morph results arrive through onActivityResult with code 2206.
 * Completion is detected by polling until FaceMorphActivity.morphedBitmap is the bitmap shown in
 * main_img.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.desmond.squarecamera.c_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class MorphTest {
    private FaceMorphActivity morph;

    @Before
    public void openMorphScreen() {
        morph = TestSupport.takePhoto(TestSupport.homeWithModels());
        // Runs work posted to the main thread during the screen's start, so the strip is laid out
        // before tests look up its items.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        // Assumes main_img holds a BitmapDrawable; anything else fails the cast and the test.
        return ((BitmapDrawable) ((ImageView) morph.findViewById(R.id.main_img)).getDrawable()).getBitmap();
    }

    private ImageView stripItem(int position) {
        RecyclerView strip = morph.findViewById(R.id.default_faces_recyclerview);
        // The view holder is null for a position that has not been laid out, so this works only
        // for items already on screen.
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1);
    }

    @Test
    public void aCelebrityWithoutAFaceIsReportedAndACancelClearsTheSelection() {
        RecyclerView strip = morph.findViewById(R.id.default_faces_recyclerview);
        assertEquals(39, strip.getAdapter().getItemCount());
        // Picking the first built-in face ends in the face_err_warnn toast, and the item stays
        // selected afterwards.
        stripItem(0).performClick();
        TestSupport.waitFor(() -> morph.getString(R.string.face_err_warnn).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stripItem(0).isSelected());
        // A cancelled result under 2206 must drop the selection; the looper is idled so the change
        // reaches the views.
        morph.onActivityResult(2206, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stripItem(0).isSelected());
        // No ad loads: the ad card is hidden.
        assertEquals(View.GONE, morph.findViewById(R.id.cv_native_ad).getVisibility());
    }

    @Test
    public void aPickedPhotoIsMorphedAndAResultWithoutDataMorphsAgain() {
        String uri = Uri.fromFile(new File(TestSupport.facePath())).toString();
        morph.onActivityResult(2206, Activity.RESULT_OK, new Intent().putExtra("uri", uri));
        TestSupport.waitFor(() -> FaceMorphActivity.morphedBitmap != null && shown() == FaceMorphActivity.morphedBitmap);
        // Landmark 30 lies inside the face, where the morph must change the pixel, while the
        // corner pixel at 0,0 must keep its source value.
        Point nose = SharedFaceData.faceLandmarks.get(30);
        assertNotEquals(SharedFaceData.sourceBitmap.getPixel(nose.x, nose.y), shown().getPixel(nose.x, nose.y));
        assertEquals(SharedFaceData.sourceBitmap.getPixel(0, 0), shown().getPixel(0, 0));

        Bitmap first = shown();
        // A result with no data morphs again and must produce a new bitmap object.
        morph.onActivityResult(2206, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> shown() != first);
        assertNotSame(first, FaceMorphActivity.morphedBitmap);
    }

    /** A picker's provider: it hands out the face photo as a stream, with no "_data" column. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row gives the URI's last segment as the display name, face.jpg for the
            // test URI.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same face photo, read-only.
            return ParcelFileDescriptor.open(new File(TestSupport.facePath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes do nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhotoPickedThroughAContentUriIsMorphed() {
        // Registers the provider under the authority picker, which matches the content URI below.
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        morph.onActivityResult(2206, Activity.RESULT_OK, new Intent().putExtra("uri", "content://picker/face.jpg"));
        TestSupport.waitFor(() -> FaceMorphActivity.morphedBitmap != null && shown() == FaceMorphActivity.morphedBitmap);
    }

    @Test
    public void aRecreatedScreenStillShowsThePhoto() {
        // Taken before the rebuild, so the recreated screen can be checked for showing the same
        // object, not merely an equal one.
        Bitmap photo = c_2.e0;
        ActivityController<FaceMorphActivity> screen = Robolectric.buildActivity(FaceMorphActivity.class, morph.getIntent()).setup();
        // recreate destroys and rebuilds the activity, so get must be called again for the new
        // instance.
        screen.recreate();
        morph = screen.get();
        assertSame(photo, shown());
    }

    @Test
    public void theSlideButtonHidesAndShowsTheStrip() {
        View strip = morph.findViewById(R.id.default_faces_recyclerview);
        morph.findViewById(R.id.btn_slide).performClick();
        // Asking the animation for its state at time 0 and then at the end drives it to
        // completion, so the strip's hiding happens without real time passing.
        strip.getAnimation().getTransformation(0, new Transformation());
        strip.getAnimation().getTransformation(Long.MAX_VALUE, new Transformation());
        assertEquals(View.GONE, strip.getVisibility());
        // The logo row shows the strip again at once, with no animation left to finish.
        morph.findViewById(R.id.logo_ll).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void backAsksAboutUnsavedWork() {
        morph.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(morph.getString(R.string.unsaved_work_msg), shadowOf(dialog).getMessage());
        // The negative button keeps the screen open. The positive one, reached below through
        // btn_back, finishes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(morph.isFinishing());
        morph.findViewById(R.id.btn_back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(morph.isFinishing());
    }
}
