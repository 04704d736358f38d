/*
 * Exercises the home screen. It covers the permission flow with its two request codes and its
 * settings dialog. It checks the model copy and the c_2.g0 detector that exist once permissions
 * are granted. It also covers the popup menu items that open the account page, the policy web
 * screen and the store page, and that share the banner picture. Static fields of c_2 and AppConfig
 * outlive a single test, so tests reset or set them before use.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.S_WebActivity;
import com.desmond.squarecamera.c_2;
import com.example.cvlab.dlib.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The three permissions the home screen asks for, in the order the result arrays below follow.
     */
    private static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED};

    @Test
    public void grantedPermissionsCopyTheModelAndCreateTheSharedFaceTools() throws Exception {
        // Cleared first, so the detect call below can only pass if starting the home screen set
        // c_2.g0 again.
        c_2.g0 = null;
        c_2.h0 = null;
        CategoryActivity home = TestSupport.homeWithModels();
        File model = new File(Constants.getFaceShapeModelPath());
        // The copied model must have exactly the byte length of the dlib landmark file on the test
        // machine.
        assertEquals(new File("/usr/share/dlib/shape_predictor_68_face_landmarks.dat").length(), model.length());
        assertNotNull(c_2.g0.detect(TestSupport.facePhoto()).get(0));
        assertFalse(home.isFinishing());
        // No ad loads: the banner picture shows instead.
        assertEquals(View.VISIBLE, home.findViewById(R.id.bnr).getVisibility());
    }

    @Test
    public void permissionDialogAsksAgainWithSettingsAndARefusalClosesTheScreen() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Without granted permissions, the start asks under request code 111 and shows an
        // explanation dialog whose settings button stays hidden on this first round.
        assertEquals(111, shadowOf(home).getLastRequestedPermission().requestCode);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());
        dialog.findViewById(R.id.ok).performClick();
        // Pressing OK asks again under code 922 and closes the dialog.
        assertEquals(922, shadowOf(home).getLastRequestedPermission().requestCode);
        assertFalse(dialog.isShowing());

        // A full refusal of the second request brings the dialog back, now with a usable settings
        // button.
        home.onRequestPermissionsResult(922, ALL, DENIED);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.settings).performClick();
        // The settings button starts its activity for a result, so the intent is read from the
        // for-result queue, not the plain one.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(Uri.parse("package:" + home.getPackageName()), settings.getData());

        // Code 111 with one grant (0 is PERMISSION_GRANTED) and one denial is enough to close the
        // screen.
        home.onRequestPermissionsResult(111, new String[]{ALL[1], ALL[2]}, new int[]{0, PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    /**
     * Opens the menu as the menu button would, then calls the popup's item listener directly with
     * the chosen item instead of tapping a view.
     */
    private static void pick(CategoryActivity home, int itemId) {
        home.showPopup(home.findViewById(R.id.menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void menuOpensTheAccountThePolicyTheStoreAndSharesTheBanner() {
        // Granted up front, so no permission dialog sits over the screen.
        TestSupport.grantPermissions();
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Set after the screen starts; the asserts below pass only because the menu reads these
        // links at click time.
        AppConfig.accountLink = "market://search?q=pub:Test";
        AppConfig.privacyLink = "http://localhost/privacy.html";

        pick(home, R.id.more);
        assertEquals(Uri.parse(AppConfig.accountLink), shadowOf(home).getNextStartedActivity().getData());

        pick(home, R.id.policy);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(S_WebActivity.class.getName(), policy.getComponent().getClassName());
        S_WebActivity web = Robolectric.buildActivity(S_WebActivity.class, policy).setup().get();
        WebView webView = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AppConfig.privacyLink, shadowOf(webView).getLastLoadedUrl());

        pick(home, R.id.rate);
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()),
                shadowOf(home).getNextStartedActivity().getData());
        // With activity checking on, starting an intent that no activity handles fails, so the
        // second rate pick takes the toast path. Checking is turned off again before the share
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(home, R.id.rate);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        pick(home, R.id.share);
        // The share arrives wrapped in a chooser. The real send intent is its EXTRA_INTENT, which
        // streams the banner through the app's own provider authority.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(home.getPackageName() + ".provider", stream.getAuthority());
        // The banner must have been written to the external cache before it is shared.
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);
    }
}
