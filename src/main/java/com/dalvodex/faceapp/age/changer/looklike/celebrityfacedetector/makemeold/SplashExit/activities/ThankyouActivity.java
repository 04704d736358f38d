/*
 * Shows a full-screen closing screen that lets the user rate the app in the store, quit, or go
 * back to CategoryActivity, while it fills a native ad slot and plays a short frame animation.
 * onCreate wires the three buttons, starts loadNativeAd on the ad container, and posts the
 * animation to run 200 ms later. When an ad loads, loadNativeAd's callback hands it to
 * populateNativeAdView, which maps the ad's assets onto an inflated ad layout; that layout then
 * replaces the container's contents. The nativeAd field keeps one ad alive at a time; it is
 * destroyed when a newer ad arrives and in onDestroy.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class ThankyouActivity extends AppCompatActivity {
    /** The native ad on show; destroyed when another replaces it or the screen goes. */
    private UnifiedNativeAd nativeAd;

    @Override
    public void onBackPressed() {
        // Back press is ignored on this screen
    }


    /**
     * Binds the ad's assets to the child views of the inflated layout. Video ads use the MediaView
     * and hide the plain image; other ads show their first image and hide the MediaView. Optional
     * assets that are null are hidden in two ways: icon and stars use GONE, which frees their
     * space, while price and store use INVISIBLE, which keeps their space so the layout does not
     * shift.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() != null)
            ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        adView.getAdvertiserView().setVisibility(View.GONE);
        // Runs last, after every asset view has been assigned to adView, so the ad is registered
        // with the finished view.
        adView.setNativeAd(nativeAd);
    }

    @SuppressLint({"MissingPermission"})
    public void loadNativeAd(final LinearLayout container) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroys the ad shown so far before dropping the reference, so only the newest
                // ad stays alive and onDestroy has just one to clean up.
                if (nativeAd != null) nativeAd.destroy();
                nativeAd = unifiedNativeAd;
                // Inflated with no parent so it can be added to container below; each load gets a
                // fresh view.
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView)ThankyouActivity.this.getLayoutInflater().inflate(R.layout.s_adunit_admob_exit, null);
                ThankyouActivity.this.populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                // Clearing first keeps at most one ad view in the container when ads load more
                // than once.
                container.removeAllViews();
                container.addView(unifiedNativeAdView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                ThankyouActivity.this.findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
                Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ThankyouActivity.this.findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen window settings come before setContentView, because window
        // features must be requested before content is added or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.s_layout_thanks);





        findViewById(R.id.exit_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ThankyouActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.exit_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                // Closes this screen and the activities under it in the same task that share its
                // affinity.
                ThankyouActivity.this.finishAffinity();
            }
        });
        findViewById(R.id.exit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goes back to CategoryActivity and finishes this screen, so Back from there does
                // not return here; Back on this screen itself is ignored by onBackPressed.
                Intent i = new Intent(ThankyouActivity.this, CategoryActivity.class);
                ThankyouActivity.this.startActivity(i);
                ThankyouActivity.this.finish();
            }
        });


        // The ad request starts before the animation; its result arrives later on the loader
        // callbacks.
        loadNativeAd(findViewById(R.id.native_ad_container));
        final ImageView gif = findViewById(R.id.ratingbar);
        // The Handler is created on the main thread in onCreate, so the runnable runs on the UI
        // thread 200 ms later and may touch gif.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // Builds 18 frames of 500 ms each, the r6, r1 to r5 sequence three times, so one
                // run lasts 18 × 500 = 9000 ms.
                AnimationDrawable frameAnimation = new AnimationDrawable();
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(getResources().getDrawable(R.mipmap.r5), 500);


                // With one-shot set, the animation stops on its last frame, r5, instead of
                // looping.
                frameAnimation.setOneShot(true);
                gif.setImageDrawable(frameAnimation);
                frameAnimation.start();


            }
        },200);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad still held in nativeAd; earlier ads were already destroyed in the loaded
        // callback.
        if (nativeAd != null) nativeAd.destroy();
    }


}
