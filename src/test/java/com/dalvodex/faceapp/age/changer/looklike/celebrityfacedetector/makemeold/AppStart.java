package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.SplashScreen;
import com.desmond.squarecamera.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import utils.AppConfig;

/**
 * Starts the app as the launcher does, under Robolectric: the application from the manifest, the
 * launcher activity, its 4 s timer, then the home screen (permissions granted by the user), and
 * writes a picture of it to target/home-screen.png. Run: mvn test -Dtest=AppStart (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Granted before any activity starts, so the home screen opens without permission prompts.
        TestSupport.grantPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // Advances the main looper 4 s so the splash timer fires and starts the next activity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Built from the intent the splash screen started, so the home screen gets the same
        // extras.
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Android hands a new connectivity receiver the current state at once.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits at most 20 s for the app list; the picture is taken even if the list never
        // arrives.
        long end = System.currentTimeMillis() + 20000;
        TestSupport.waitFor(() -> c_2.g0 != null && (AppConfig.appList.size() > 0 || System.currentTimeMillis() > end));
        View screen = home.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: target/home-screen.png; more apps loaded: " + AppConfig.appList.size());
    }
}
