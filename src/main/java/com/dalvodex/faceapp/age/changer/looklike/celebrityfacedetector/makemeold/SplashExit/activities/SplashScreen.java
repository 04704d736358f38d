/*
 * Shows a full-screen splash for four seconds while loading an interstitial, then hands off to the
 * category screen. The delayed handler task is the only way onward: back is ignored. onDestroy
 * clears the handler so a destroyed splash never navigates. proceedToCategory starts the category
 * screen and shows the ad only if it has finished loading.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashScreen extends AppCompatActivity {
    /**
     * Created and loaded in onCreate; proceedToCategory checks isAdLoaded before showing it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the four-second hand-off task so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.s_activity_splash_screen);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        createInterstitialAd(this);
        loadAd();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        proceedToCategory();
                    }
                },
                4000);
    }
    @Override
    public void onBackPressed() {}

    /**
     * A recreated splash posts its own timer, so this one must not open the category screen too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private void createInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(this,
                context.getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("div_fb_ierror", " "+ adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {}
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
            // The ad is only destroyed after the user closes it, which follows proceedToCategory's
            // finish().
            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.destroy();
            }
        });
    }

    private void loadAd() {
        // Guards the load, though createInterstitialAd has always just run in onCreate.
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    /**
     * Always opens the category screen and finishes; the interstitial is shown over it only when
     * already loaded (and destroyed once dismissed), otherwise it is destroyed and dropped.
     */
    public void proceedToCategory() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // The category screen is started before the ad is shown.
            startActivity(new Intent(SplashScreen.this, CategoryActivity.class));
            interstitialAd.show();
        } else {
            startActivity(new Intent(SplashScreen.this, CategoryActivity.class));
            interstitialAd.destroy();
            interstitialAd = null;
        }
        finish();
    }
}
