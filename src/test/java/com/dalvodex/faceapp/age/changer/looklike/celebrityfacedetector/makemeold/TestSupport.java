package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import android.content.Intent;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.desmond.squarecamera.CameraActivity;
import com.desmond.squarecamera.c_2;

import org.robolectric.shadows.ShadowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Shared steps of the app's tests. */
final class TestSupport {
    private TestSupport() {
    }

    /** The face photo the camera stand-in takes (setting camera.frame). */
    static String facePath() {
        return System.getProperty("camera.frame");
    }

    /**
     * decodeFile gives null for a missing or unreadable file, which fails here with a
     * NullPointerException. The copy is mutable ARGB_8888, so tests can draw on it and read its
     * pixels.
     */
    static Bitmap facePhoto() {
        return BitmapFactory.decodeFile(facePath()).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void waitFor(BooleanSupplier condition) {
        // The 60-second cap turns a stuck background task into a failed test instead of a hang.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the results already posted to the main looper. The sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Also runs whatever was posted together with the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Application grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so the screens' permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    /** Opens the home screen with the permissions granted and waits for the face models. */
    static CategoryActivity homeWithModels() {
        grantPermissions();
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The camera screen detects faces with c_2.g0, so both models must be ready before
        // takePhoto.
        waitFor(() -> c_2.g0 != null && c_2.h0 != null);
        return home;
    }

    /** Start on the home screen, the camera's photo handed on: the morph screen the app opens, or null. */
    static FaceMorphActivity takePhoto(CategoryActivity home) {
        home.findViewById(R.id.start).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // The start button must ask for the camera with request code 872.
        assertTrue(request.requestCode == 872 && request.intent.getComponent().getClassName().equals(CameraActivity.class.getName()));
        // Drops this request from the started list, so the read after the result sees only the
        // screen home opens in reply.
        shadowOf(home).getNextStartedActivity(); // the same camera request
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        // Passes the camera's result back to home, as the system would. A cancelled camera leaves
        // no morph screen, so the method returns null.
        shadowOf(home).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Intent morph = shadowOf(home).getNextStartedActivity();
        return morph == null ? null : Robolectric.buildActivity(FaceMorphActivity.class, morph).setup().get();
    }
}
