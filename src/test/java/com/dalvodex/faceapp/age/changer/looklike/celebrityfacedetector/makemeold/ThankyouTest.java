/*
 * Follows the exit path: the back button on home finishes it and starts ThankyouActivity, whose
 * rating image plays an 18-frame animation and whose native ad card stays hidden, as the ad
 * classes here only report no fill. On that screen back does nothing, rate opens the store
 * listing, cancel returns to home, and exit finishes.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.ThankyouActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThankyouTest {
    @Test
    public void backOnHomeOpensTheExitScreenWithItsAnimationRateCancelAndExit() {
        TestSupport.grantPermissions();
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        home.findViewById(R.id.back).performClick();
        assertTrue(home.isFinishing());
        ThankyouActivity thanks = Robolectric.buildActivity(ThankyouActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Advances the main looper clock by 200 ms so that work posted within that delay has run
        // before the animation is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) thanks.findViewById(R.id.ratingbar)).getDrawable();
        assertEquals(18, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        assertEquals(View.GONE, thanks.findViewById(R.id.cv_native_ad).getVisibility());

        // Back is swallowed, so the screen stays open.
        thanks.onBackPressed();
        assertFalse(thanks.isFinishing());
        thanks.findViewById(R.id.exit_rate).performClick();
        // A market: URI built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + thanks.getPackageName()),
                shadowOf(thanks).getNextStartedActivity().getData());
        thanks.findViewById(R.id.exit_dialog_cancel).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(thanks).getNextStartedActivity().getComponent().getClassName());
        assertTrue(thanks.isFinishing());

        // A fresh screen built without home's Intent; exit still finishes it.
        ThankyouActivity again = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
        again.findViewById(R.id.exit_dialog_exit).performClick();
        assertTrue(again.isFinishing());
    }
}
