/*
 * Turns the morphed face into three shareable images and lets the user save or share any of them.
 * The three are the morphed bitmap itself, a merged copy with a small inset of c_2.e0 in its
 * lower-left corner, and a tall strip of three film frames. onCreate measures the screen first,
 * then builds each image and shows a scaled preview in its own container. Building an image inside
 * a try/catch hides that image's container on any Exception or OutOfMemoryError. Button clicks
 * pick one of the bitmaps by view id and hand it to saveImage or shareImage. Those write a JPEG on
 * a worker thread behind a non-cancelable progress dialog and route failures through
 * reportFailure. An interstitial ad, with a five-second loading dialog, and a native ad are
 * requested when the screen opens.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.BitmapUtils;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.FaceMorphActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SharedFaceData;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;
import com.desmond.squarecamera.c_2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;

public class Share_Image_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Written by the worker threads of both saveImage and shareImage; the save dialog's dismiss
     * listener reads it for its toast.
     */
    public String savedImagePath;
    /**
     * Same size and config as the morphed bitmap; stays null when buildMergedBitmap throws before
     * assigning it.
     */
    Bitmap mergedBitmap;
    /**
     * One reel width wide and three reel heights tall; stays null when buildStripBitmap fails
     * before creating it.
     */
    Bitmap stripBitmap;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView image3;
    private RelativeLayout container1;
    private RelativeLayout container2;
    private RelativeLayout container3;
    /**
     * Screen width in pixels less 2dp, set by measureWidth; every preview and the strip's reel
     * size derive from it, so it must be set before any image is built.
     */
    private int availableWidth;
    /**
     * Id of the last save or share button pressed, so onActivityResult can replay that click for
     * request code 5858.
     */
    private int lastClickedId = 0;
    /**
     * Set to null when the five-second timeout fires, on load error, and on dismissal; a null here
     * stops a late-loading ad from being shown.
     */
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;
    /** The native ad on show; destroyed when another replaces it or the screen goes. */
    private UnifiedNativeAd nativeAd;

    /**
     * Scales c_2.e0 to a third of the requested size, then copies it into a bitmap 2dp larger each
     * way. For example, with a 300x400 scaled bitmap and a 4px border, the result is 304x404. The
     * source is stretched into the rect (2,2)-(304,404), so only a 2px band on the top and left
     * stays at the new bitmap's initial transparent pixels. The scaled copy is recycled once
     * drawn.
     */
    @SuppressLint("WrongConstant")
    private Bitmap createBorderedBitmap(int desiredWidth, int desiredHeight) {
        try {
            Bitmap bitmap = BitmapUtils.scaleBitmap(c_2.e0,
                    desiredWidth / 3, desiredHeight / 3);
            int borderPx = BitmapUtils.dpToPx(this, 2);
            Bitmap result = Bitmap.createBitmap(
                    bitmap.getWidth() + borderPx,
                    bitmap.getHeight() + borderPx,
                    bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(
                    bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(
                            borderPx / 2,
                            borderPx / 2,
                            result.getWidth(),
                            result.getHeight()),
                    null);
            bitmap.recycle();
            return result;
        } catch (Exception ex) {
            // Hides the merged preview and rethrows, so the caller's own catch runs as well.
            container2.setVisibility(View.GONE);
            throw ex;
        } catch (OutOfMemoryError oom) {
            container2.setVisibility(View.GONE);
            throw oom;
        }
    }

    /**
     * Fills a desiredWidth x desiredHeight canvas with white and draws the scaled source centred
     * on it. For example, a 200x100 scaled image in a 200x200 canvas lands at left 0, top 50,
     * leaving white bands above and below.
     */
    private Bitmap createCenteredBitmap(Bitmap source, int desiredWidth, int desiredHeight) {
        Bitmap result = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Bitmap scaled = BitmapUtils.scaleBitmap(source, desiredWidth, desiredHeight);
        int left   = (desiredWidth  - scaled.getWidth()) / 2;
        int top    = (desiredHeight - scaled.getHeight()) / 2;
        canvas.drawBitmap(scaled, left, top, null);
        return result;
    }

    /**
     * Shows a non-cancelable dialog, then writes the JPEG on a new thread. The toast on success
     * comes from the dismiss listener; reportFailure removes that listener before dismissing.
     */
    private void saveImage(final Bitmap image) {
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.save_image_), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                try {
                    File photoDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM),
                            "/Celebrity Face Morph");
                    // mkdirs is only tried when the folder is missing; a failure aborts the save
                    // and is reported.
                    if (!photoDir.exists() && !photoDir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        reportFailure(dialog, R.string.create_dir_err);
                        return;
                    }
                    // The millisecond timestamp gives each save its own file name in the DCIM
                    // folder.
                    savedImagePath = photoDir.getPath() + File.separator +
                            "Photo_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(savedImagePath);
                    try {
                        // createNewFile only runs when the file is missing; the FileOutputStream
                        // truncates an existing file anyway.
                        if (!file.exists()) file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // The media-scanner broadcast asks the system to index the new file so it
                        // appears in gallery apps.
                        sendBroadcast(new Intent(
                                "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(file)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportFailure(dialog, R.string.error_while_saving);
                        return;
                    }
                    // Keeps the dialog visible for at least a second after the write.
                    Thread.sleep(1000);
                    // Dismissing fires the listener below, which reports savedImagePath in a
                    // toast; only a save that wrote its file gets here.
                    dialog.dismiss();
                } catch (Exception ignored) {}
            }
        }).start();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onDismiss(DialogInterface dialog) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.saved) + " " + savedImagePath,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every asset view of the ad layout, then fills each from the ad. Video ads use the
     * MediaView and hide the ImageView. Otherwise the first entry of getImages() is shown, so such
     * an ad must carry at least one image. Headline, body and call-to-action are always set; the
     * optional assets are hidden when null.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView iv        = adView.findViewById(R.id.ad_image);

        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            iv.setVisibility(View.GONE);
        } else {
            adView.setImageView(iv);
            mediaView.setVisibility(View.GONE);
            iv.setImageDrawable(
                    nativeAd.getImages().get(0).getDrawable());
        }

        adView.setHeadlineView(  adView.findViewById(R.id.ad_headline));
        adView.setBodyView(      adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(      adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(     adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(     adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button)   adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView())
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store, rating and advertiser use INVISIBLE so they keep their layout space; a
        // missing icon uses GONE and collapses.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView())
                    .setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registered last, after every asset view is bound and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Closes the wait dialog of a failed save or share on the UI thread and shows the message;
     * the dialog's dismiss listener is dropped first, so no success is reported.
     */
    private void reportFailure(final ProgressDialog dialog, final int messageId) {
        runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(messageId),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void shareImage(final Bitmap image) {
        final ProgressDialog dialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.plzwait), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                try {
                    File tempDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM),
                            "/Celebrity Face Morph/.temp");
                    if (!tempDir.exists() && !tempDir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        reportFailure(dialog, R.string.create_dir_err);
                        return;
                    }
                    savedImagePath = tempDir.getPath() + File.separator + "tempimg.jpg";
                    File file = new File(savedImagePath);
                    try {
                        if (!file.exists()) file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();

                        Intent shareIntent = new Intent(
                                Intent.ACTION_SEND);
                        File outFile = new File(savedImagePath);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.app_name));
                        shareIntent.putExtra(Intent.EXTRA_TEXT,
                                "#CelebrityFaceMorph \n"
                                        + getResources().getString(R.string.sharetext)
                                        + " " + getResources().getString(R.string.app_name)
                                        + ". " + getResources().getString(R.string.sharetext1)
                                        + "\n\nhttps://play.google.com/store/apps/details?id="
                                        + getPackageName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.fromFile(outFile));
                        startActivity(Intent.createChooser(shareIntent,
                                getString(R.string.shareusing)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportFailure(dialog, R.string.error_while_saving);
                        return;
                    }
                    // No dismiss listener is attached in the share path, so success shows no
                    // toast.
                    dialog.dismiss();
                } catch (Exception ignored) {}
            }
        }).start();
    }

    private void measureWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The 2dp subtracted here matches the border createBorderedBitmap adds.
        availableWidth = dm.widthPixels - BitmapUtils.dpToPx(this, 2);
    }

    /**
     * Draws the morphed bitmap at full size, then places the bordered inset m pixels from the left
     * and bottom edges. For example, with h=1200, an inset 404 high and m=4, the inset's top is at
     * y=792. The preview is scaled to the screen width less 40dp.
     */
    @SuppressLint("WrongConstant")
    private void buildMergedBitmap() {
        try {
            int w = FaceMorphActivity.morphedBitmap.getWidth();
            int h = FaceMorphActivity.morphedBitmap.getHeight();
            int m = BitmapUtils.dpToPx(this, 2);
            mergedBitmap = Bitmap.createBitmap(w, h, FaceMorphActivity.morphedBitmap.getConfig());
            Canvas c = new Canvas(mergedBitmap);
            c.drawBitmap(FaceMorphActivity.morphedBitmap, 0, 0, null);
            Bitmap border = createBorderedBitmap(w, h);
            c.drawBitmap(border, m,
                    h - border.getHeight() - m,
                    null);
            imageView2.setImageBitmap(
                    BitmapUtils.scaleBitmap(
                            mergedBitmap,
                            availableWidth - BitmapUtils.dpToPx(this, 40),
                            mergedBitmap.getHeight()));
            // The inset is only needed until it is drawn into mergedBitmap.
            border.recycle();
        } catch (Exception ex) {
            container2.setVisibility(View.GONE);
        } catch (OutOfMemoryError oom) {
            container2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a "Loading Ads.." dialog and starts an interstitial load. A 5-second timer dismisses
     * the dialog and drops the ad if it is still showing. onAdLoaded shows the ad only while
     * interstitialAd is still non-null, so a load that arrives after the timeout is never shown.
     */
    private void loadInterstitialAd() {
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    interstitialAd = null;
                }
            }
        }, 5000);
        // Set after show(); the dialog can only close through the timer, an error, or a loaded ad.
        loadingDialog.setCancelable(false);
        interstitialAd = new InterstitialAd(this,
                getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {}
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                interstitialAd = null;
                loadingDialog.dismiss();
            }
            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();
                }
            }
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd = null;
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Requests one native ad into adContainer. The cv_native_ad card is shown on success and
     * hidden on failure.
     */
    public void loadNativeAd(final LinearLayout adContainer) {
        AdLoader.Builder b =
                new AdLoader.Builder(
                        Share_Image_Activity.this,
                        getString(R.string.admob_native));
        b.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Destroys the previous native ad before replacing it, so only the one on show
                // stays alive.
                if (Share_Image_Activity.this.nativeAd != null) Share_Image_Activity.this.nativeAd.destroy();
                Share_Image_Activity.this.nativeAd = nativeAd;
                UnifiedNativeAdView av = (UnifiedNativeAdView)
                        getLayoutInflater().inflate(
                                R.layout.ad_unit_admob_small,
                                null);
                populateNativeAd(nativeAd, av);
                adContainer.removeAllViews();
                adContainer.addView(av);
            }
        });
        VideoOptions vo = new VideoOptions.Builder().build();
        NativeAdOptions opts =
                new NativeAdOptions.Builder()
                        .setVideoOptions(vo)
                        .build();
        b.withNativeAdOptions(opts);
        b.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                findViewById(R.id.cv_native_ad)
                        .setVisibility(View.GONE);
                Log.i("dsityadmobnative",
                        "onAdFailedToLoad: " + errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                findViewById(R.id.cv_native_ad)
                        .setVisibility(View.VISIBLE);
            }
        });
        b.build().loadAd(new AdRequest
                .Builder().build());
    }

    /**
     * For request code 5858, replays the last save or share click; nothing happens if no such
     * button has been clicked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5858) {
            ImageButton btn = findViewById(lastClickedId);
            if (btn != null) btn.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);
        // CLEAR_TOP removes the screens above an existing CategoryActivity, and finish() closes
        // this one too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Back only finishes; home goes through onBackPressed. Suffix 1, 2 and 3 select the strip, the
     * merged bitmap and the morphed bitmap, and the save or share ids choose the action.
     */
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            return;
        }
        if (id == R.id.btn_home) {
            onBackPressed();
            return;
        }
        Bitmap toProcess = null;
        switch (id) {
            case R.id.btn_share3: toProcess = FaceMorphActivity.morphedBitmap; break;
            case R.id.btn_save3:  toProcess = FaceMorphActivity.morphedBitmap; break;
            case R.id.btn_share2: toProcess = mergedBitmap;break;
            case R.id.btn_save2:  toProcess = mergedBitmap;break;
            case R.id.btn_share1: toProcess = stripBitmap; break;
            case R.id.btn_save1:  toProcess = stripBitmap; break;
            // Unknown ids return before lastClickedId changes.
            default: return;
        }
        lastClickedId = v.getId();
        if (v.getId() == R.id.btn_save1 ||
                v.getId() == R.id.btn_save2 ||
                v.getId() == R.id.btn_save3) {
            saveImage(toProcess);
        } else {
            shareImage(toProcess);
        }
    }

    /**
     * The ads are requested first. measureWidth must run before any preview or the strip is built,
     * since all of them size from availableWidth.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        loadInterstitialAd();
        loadNativeAd(findViewById(R.id.native_ad_container));
        getSharedPreferences("MyPrefs", MODE_PRIVATE);
        measureWidth();
        ((TextView) findViewById(R.id.tag_text)).setText(
                getResources().getString(R.string.hashtag)
                        + " #CelebrityFaceMorph");
        imageView1 = findViewById(R.id.img1);
        imageView2 = findViewById(R.id.img2);
        image3 = findViewById(R.id.img3);
        container1 = findViewById(R.id.rel1);
        container2 = findViewById(R.id.rel2);
        container3 = findViewById(R.id.rel3);
        // With no morphed bitmap, its container is hidden, and buildMergedBitmap then fails on the
        // same null and hides container2 in its catch.
        if (FaceMorphActivity.morphedBitmap != null) {
            image3.setImageBitmap(
                    BitmapUtils.scaleBitmap(
                            FaceMorphActivity.morphedBitmap,
                            availableWidth - BitmapUtils.dpToPx(this, 40),
                            FaceMorphActivity.morphedBitmap.getHeight()));
        } else {
            container3.setVisibility(View.GONE);
        }
        buildMergedBitmap();
        buildStripBitmap();
    }

    /**
     * Destroys the native ad on show and drops the interstitial reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) interstitialAd = null;
        if (nativeAd != null) nativeAd.destroy();
    }

    /**
     * Scales the reel drawable to an availableWidth square and stacks three copies. c_2.e0, the
     * morphed bitmap and the source face sit in the frames from top to bottom. For example, a
     * 1000x1000 reel gives margin 100, border 50 and a 810px frame side (1000+10-200). The first
     * frame then fills (100,50)-(910,860), and the others start at y=1050 and 2050.
     */
    @SuppressLint("WrongConstant")
    public void buildStripBitmap() {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled lets the decoder scale the drawable to the screen density before the
            // explicit rescale.
            opts.inScaled = true;
            Bitmap film = BitmapFactory.decodeResource(getResources(), R.drawable.ic_reel, opts);
            film = BitmapUtils.scaleBitmap(film, availableWidth, availableWidth);
            int margin = (int) (film.getWidth()  * 0.1);
            int border = (int) (film.getHeight() * 0.05);
            Log.i("testsize", film.getHeight() + " " + film.getWidth());
            stripBitmap = Bitmap.createBitmap(
                    film.getWidth(),
                    film.getHeight() * 3,
                    film.getConfig());
            Canvas canvas = new Canvas(stripBitmap);
            canvas.drawBitmap(
                    c_2.e0,
                    new Rect(0, 0, c_2.e0.getWidth(), c_2.e0.getHeight()),
                    new Rect(margin, border, film.getWidth() + 10 - margin, border + film.getWidth() + 10 - 2 * margin),
                    null);
            Bitmap scaledMorphed = createCenteredBitmap(
                    FaceMorphActivity.morphedBitmap,
                    film.getWidth() + 10 - 2 * margin,
                    film.getWidth() + 10 - 2 * margin);
            canvas.drawBitmap(scaledMorphed,
                    margin,
                    film.getHeight() + border,
                    null);
            Bitmap scaledSrc = createCenteredBitmap(SharedFaceData.sourceBitmap,
                    film.getWidth() + 10 - 2 * margin,
                    film.getWidth() + 10 - 2 * margin);
            canvas.drawBitmap(scaledSrc,
                    margin,
                    film.getHeight() * 2 + border,
                    null);
            // The reel copies are drawn after the photos, so they sit on top of the photo edges.
            canvas.drawBitmap(film, 0, 0, null);
            canvas.drawBitmap(film, 0, film.getHeight(), null);
            canvas.drawBitmap(film, 0, film.getHeight() * 2, null);
            imageView1.setImageBitmap(
                    BitmapUtils.scaleBitmap(
                            stripBitmap,
                            availableWidth - BitmapUtils.dpToPx(this, 40),
                            stripBitmap.getHeight()));
        } catch (Exception ex) {
            container1.setVisibility(View.GONE);
        } catch (OutOfMemoryError oom) {
            container1.setVisibility(View.GONE);
        }
    }
}
