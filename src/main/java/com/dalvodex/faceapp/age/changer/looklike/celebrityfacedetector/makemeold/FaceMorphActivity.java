/*
 * Shows a base picture and lets the user morph a chosen face onto it, add text stickers on top,
 * and export the composed layout for sharing. Picking a built-in face from the horizontal list, or
 * returning from request 2206 with a uri, runs FaceLoadMorphTask. That task decodes and resizes
 * the face into SharedFaceData.sourceBitmap, detects landmarks on a smaller copy and scales them
 * back. It then passes them, with c_2.f0 and c_2.e0, to c_2.h0.facemorph along with a copy that
 * becomes morphedBitmap. RetryMorphTask repeats only the morph step with the stored source and
 * landmarks. Text from request 1111 becomes a StickerView in textStickerLayout, and the done
 * button snapshots mainLayout into resultBitmap before opening the share screen.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.Share_Image_Activity;
import com.desmond.squarecamera.c_2;
import com.example.cvlab.dlib.VisionDetRet;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sticker.StickerEditListener;
import sticker.StickerView;
import common.SharedImageState;

public class FaceMorphActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result of the latest successful morph, written by both background tasks and shown in
     * mainImage; it starts as a mutable copy of SharedFaceData.sourceBitmap, so it has the
     * source's size and config.
     */
    public static Bitmap morphedBitmap = null;
    /**
     * Snapshot of mainLayout taken when done is pressed; when the capture fails it is null and the
     * share screen is not started.
     */
    public static Bitmap resultBitmap;

    /**
     * Takes whichever sticker is active out of edit mode before the layout is drawn into
     * resultBitmap; does nothing while no sticker has been added.
     */
    public static StickerEditListener stickerEditCallback = new StickerEditListener() {
        @Override
        public void onStickerEditEnded() {
            if (FaceMorphActivity.activeSticker != null) {
                FaceMorphActivity.activeSticker.setInEdit(false);
            }
        }
    };
    /**
     * Half of the usable display width and height, set by computeCanvasSize; the face is scaled to
     * fit this size, while the doubled values bound mainLayout.
     */
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Sticker currently in edit mode; static so that the static stickerEditCallback can reach it.
     */
    public static StickerView activeSticker;
    public RecyclerView facesRecyclerView;
    public ImageView mainImage;
    public RelativeLayout mainLayout;
    /**
     * Suffixes are matched with endsWith, so case matters: a name ending in Jpg matches none of
     * them.
     */
    String[] imageExtensions = new String[]{"jpg", "jpeg", "JPG", "JPEG"};
    /**
     * Drawable ids shown in the face picker; FaceAdapter reports the clicked id, and
     * FaceLoadMorphTask decodes it as a resource.
     */
    private final int[] defaultFaceIds = new int[]{
            R.drawable.celebs00, R.drawable.celebs01, R.drawable.celebs02, R.drawable.celebs03, R.drawable.celebs04,
            R.drawable.celebs05, R.drawable.celebs06, R.drawable.celebs07, R.drawable.celebs08, R.drawable.celebs09,
            R.drawable.celebs10, R.drawable.celebs11, R.drawable.celebs12, R.drawable.celebs13, R.drawable.celebs14,
            R.drawable.celebs15, R.drawable.celebs16, R.drawable.celebs17, R.drawable.celebs18, R.drawable.celebs19,
            R.drawable.celebs20, R.drawable.celebs21, R.drawable.celebs22, R.drawable.celebs23,
            R.drawable.celebs26, R.drawable.celebs27, R.drawable.celebs28, R.drawable.celebs29, R.drawable.celebs30, R.drawable.celebs31,
            R.drawable.celebs32, R.drawable.celebs33, R.drawable.celebs34, R.drawable.celebs35, R.drawable.celebs36,
            R.drawable.celebs37, R.drawable.celebs38, R.drawable.celebs39, R.drawable.celebs40
    };
    /**
     * Ratio of the source height to the detection copy's height, used to map landmarks back; 1
     * means no mapping is needed.
     */
    float heightScale = 1f;
    /**
     * Faces found on the detection copy; only the first one's landmarks are used.
     */
    List<VisionDetRet> detectedFaces = null;
    /**
     * Replaced in onCreate by the device-default dialog theme on API 14 and above.
     */
    int dialogTheme = android.R.style.Theme_Dialog;
    /**
     * Ratio of the source width to the detection copy's width, paired with heightScale.
     */
    float widthScale = 1f;
    private FaceAdapter facesAdapter;
    private ImageView slideButton;
    private FrameLayout textStickerLayout;
    /**
     * Added stickers in insertion order; onDelete removes an entry and onBringToFront moves one to
     * the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    /**
     * Draws the layout into a new ARGB_8888 bitmap of its current size. Before layout has run the
     * size is 0 and createBitmap throws; like running out of memory, this yields null, so onClick
     * shows the save error.
     */
    private Bitmap createBitmapFromLayout(RelativeLayout mainLayout) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            mainLayout.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            returnedBitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            returnedBitmap = null;
        }
        return returnedBitmap;
    }

    /**
     * Loads one native banner and fills the container only after a successful load; on error the
     * cv_native_ad card is hidden, on load it is shown.
     */
    private void loadNativeBannerAd(Context context, final NativeAdLayout adContainer) {
        final NativeBannerAd bannerAd = new NativeBannerAd(context, getString(R.string.fb_banner_native));
        // One-element array so the anonymous listener can assign the inflated view while the
        // variable itself stays final.
        final LinearLayout[] adview = new LinearLayout[1];
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("diversity", "onError: " + adError.getErrorMessage());
                findViewById(R.id.cv_native_ad).setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("divrsity", "onAdLoaded: " + ad);
                findViewById(R.id.cv_native_ad).setVisibility(View.VISIBLE);
                // Ignores callbacks for any ad other than the one created here.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Unregister last ad
                bannerAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                adview[0] = (LinearLayout) inflater.inflate(R.layout.s_ad_unit_fb_banner_native, adContainer, false);
                // Clears any earlier ad view so that a reload does not stack views.
                adContainer.removeAllViews();
                adContainer.addView(adview[0]);

                // Add the AdOptionsView
                RelativeLayout adChoicesContainer = adview[0].findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(context, bannerAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                TextView nativeAdTitle = adview[0].findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adview[0].findViewById(R.id.native_ad_social_context);
                TextView sponsoredLabel = adview[0].findViewById(R.id.native_ad_sponsored_label);
                AdIconView nativeAdIconView = adview[0].findViewById(R.id.native_icon_view);
                Button nativeAdCallToAction = adview[0].findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdCallToAction.setText(bannerAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(
                        bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdTitle.setText(bannerAd.getAdvertiserName());
                nativeAdSocialContext.setText(bannerAd.getAdSocialContext());
                sponsoredLabel.setText(bannerAd.getSponsoredTranslation());

                // Specify the clickable areas.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                bannerAd.registerViewForInteraction(
                        adview[0], nativeAdIconView, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAd.loadAd();
    }

    /**
     * Keeps at most one sticker in edit mode by switching off the previous one before marking the
     * new one.
     */
    private void selectSticker(StickerView stickerView) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Returns uri strings of the JPEG files directly inside dirPath/Celebrity Face Morph/.data,
     * newest first. Files are keyed by lastModified, so of two files with the same timestamp only
     * the one listed last survives. A missing or empty folder gives an empty list.
     */
    private ArrayList<String> loadSavedImages(String dirPath) {
        HashMap<Long, Uri> imgMap = new HashMap<>();
        File f = new File(dirPath, "/Celebrity Face Morph/.data");
        if (f.isDirectory()) {
            File[] list = f.listFiles();
            if (list != null && list.length > 0) {
                for (File file : list) {
                    if (!file.isDirectory()) {
                        for (String imageExtension : imageExtensions) {
                            if (file.getAbsolutePath().endsWith(imageExtension)) {
                                imgMap.put(file.lastModified(), Uri.fromFile(file));
                            }
                        }
                    }
                }
            }
        }
        if (imgMap.size() == 0) {
            return new ArrayList<>();
        }
        List<Long> keys = new ArrayList<>(imgMap.keySet());
        Collections.sort(keys);
        int size = keys.size();
        ArrayList<String> out = new ArrayList<>();
        // Keys are sorted ascending, so walking from the end yields descending times: timestamps
        // 10, 30, 20 come out as 30, 20, 10.
        for (int i = size - 1; i >= 0; i--) {
            out.add(imgMap.get(keys.get(i)).toString());
        }
        return out;
    }

    /**
     * The usable area is the display minus 2dp horizontally and 107dp vertically, then halved.
     * Example: on a 1080x1920 display where those margins come to 6 and 321 pixels, the canvas is
     * 1074/2 by 1599/2, or 537x799 after integer division.
     */
    private void computeCanvasSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        canvasWidth = displayMetrics.widthPixels - BitmapUtils.dpToPx(this, 2);
        canvasHeight = displayMetrics.heightPixels - BitmapUtils.dpToPx(this, 107);
        canvasWidth /= 2;
        canvasHeight /= 2;
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        slideButton = findViewById(R.id.btn_slide);
        mainImage = findViewById(R.id.main_img);
        LinearLayout logoLayout = findViewById(R.id.logo_ll);
        RelativeLayout relativeLayout = findViewById(R.id.face_recycler_layout);
        mainLayout = findViewById(R.id.main_rel);
        textStickerLayout = findViewById(R.id.txt_stkr_rel);
        facesRecyclerView = findViewById(R.id.default_faces_recyclerview);
        facesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(
                LinearLayoutManager.HORIZONTAL);

        loadSavedImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());

        facesRecyclerView.setLayoutManager(horizontalLayoutManager);
        facesAdapter = new FaceAdapter(this, defaultFaceIds);
        facesRecyclerView.setAdapter(facesAdapter);
        facesAdapter.setOnItemClickListener(new FaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id) {
                // The drawable id travels as a string because the task takes String parameters;
                // fromResource true makes the task parse it back with Integer.parseInt.
                new FaceLoadMorphTask(true).execute(String.valueOf(id));
            }
        });
    }

    /**
     * Scales every pixel's alpha by num/255 using DST_IN, which keeps the existing colour and
     * multiplies its alpha by the drawn colour's alpha. Only the low byte of num counts: 128
     * roughly halves alpha, 255 leaves it unchanged, and 300 acts as 44. Immutable input is copied
     * first, so the returned bitmap may not be the one passed in.
     */
    public Bitmap applyAlpha(Bitmap sourceImg, int num){
        if (!sourceImg.isMutable()) {
            // Convert the immutable bitmap to a mutable bitmap by copying it
            sourceImg = sourceImg.copy(Bitmap.Config.ARGB_8888, true);
        }

        Canvas canvas = new Canvas(sourceImg);
        canvas.drawColor((num & 0xff) << 24, PorterDuff.Mode.DST_IN);
        return sourceImg;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1111) {
                final StickerView stickerView = new StickerView(this);
                // Opacity is applied before the 2x enlargement, and the enlargement runs without
                // filtering.
                SharedImageState.image = applyAlpha(
                        SharedImageState.image,
                        SharedImageState.opacity);
                SharedImageState.image = Bitmap.createScaledBitmap(
                        SharedImageState.image,
                        SharedImageState.image.getWidth() * 2,
                        SharedImageState.image.getHeight() * 2,
                        false
                );
                stickerView.setBitmap(SharedImageState.image);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        stickerViews.remove(stickerView);
                        textStickerLayout.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView editedSticker) {
                        // Same switch as selectSticker, done inline for the sticker that reported
                        // the edit.
                        activeSticker.setInEdit(false);
                        activeSticker = editedSticker;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onBringToFront(StickerView stickerView) {
                        // Moves the sticker to the end of stickerViews; a sticker that is already
                        // last is left where it is.
                        int currentIndex = stickerViews.indexOf(stickerView);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }

                        View movedSticker = stickerViews.remove(currentIndex);
                        stickerViews.add(stickerViews.size(), movedSticker);
                    }
                });
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                FrameLayout.LayoutParams stickerParams =
                        new FrameLayout.LayoutParams(200, 200, Gravity.CENTER);
                stickerView.setLayoutParams(stickerParams);
                textStickerLayout.addView(stickerView, layoutParams);

                // Registering the sticker and selecting it turns off edit mode on any previously
                // active sticker.
                stickerViews.add(stickerView);
                selectSticker(stickerView);
            }
            // Also reached after handling 1111, so this check keeps a text result out of the face
            // branch.
            if (requestCode != 2206) {
                return;
            }
            // No data means no new image was chosen, so the selection is cleared and the stored
            // source and landmarks are morphed again.
            if (data == null) {
                facesAdapter.clearSelection();
                new RetryMorphTask().execute();
                return;
            }
            new FaceLoadMorphTask(false).execute(data.getStringExtra("uri"));
            return;
        } else if (requestCode == 2206) {
            facesAdapter.clearSelection();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog ad = new AlertDialog.Builder(this, dialogTheme)
                .setMessage(getResources().getString(R.string.unsaved_work_msg))
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        ad.show();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                return;
            case R.id.btn_done:
            case R.id.txt_done:
                // Ends sticker edit mode before the layout is drawn, so the snapshot shows the
                // stickers outside edit mode.
                stickerEditCallback.onStickerEditEnded();
                resultBitmap = createBitmapFromLayout(mainLayout);
                if (resultBitmap != null) {
                    startActivity(new Intent(this, Share_Image_Activity.class));
                    return;
                }
                Toast.makeText(this, getResources().getString(R.string.error_while_saving), Toast.LENGTH_SHORT).show();
                return;
            case R.id.btn_slide:
            case R.id.logo_ll:
                // Toggles the picker: the slide-out listener hides it once the animation ends, and
                // slide-in makes it visible before animating. Rotation is absolute, so the button
                // alternates between 180 and 360 degrees.
                if (facesRecyclerView.getVisibility() == View.VISIBLE) {
                    facesRecyclerView.startAnimation(slideOutAnimation);
                    slideButton.animate().setDuration(600).rotation(180f).start();
                } else {
                    facesRecyclerView.setVisibility(View.VISIBLE);
                    facesRecyclerView.startAnimation(slideInAnimation);
                    slideButton.animate().setDuration(600).rotation(360f).start();
                }
                return;
            case R.id.btn_text:
            case R.id.txt_text:
                // The text screen reports back through onActivityResult with request 1111.
                startActivityForResult(new Intent(this, AddTextActivity.class), 1111);
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facemorph);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        loadNativeBannerAd(this, nativeAdLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dialogTheme = android.R.style.Theme_DeviceDefault_Dialog;
        } else {
            dialogTheme = android.R.style.Theme_Dialog;
        }
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        initViews();
        computeCanvasSize();
        int resultSizes[] = BitmapUtils.calculateScaledSize(c_2.e0.getWidth(), c_2.e0.getHeight(), canvasWidth * 2, canvasHeight * 2);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(resultSizes[0], resultSizes[1]));
        mainImage.setImageBitmap(c_2.e0);

        // The list is hidden only once slide-out ends, so it stays visible while the animation
        // plays.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onAnimationEnd(Animation animation) {
                facesRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The static bitmaps outlive this activity. A screen that is only recreated, e.g. on
        // rotation, needs them again; once it finishes they are recycled and set to null so later
        // null checks see that they are gone.
        if (!isFinishing()) {
            return;
        }
        if (c_2.e0 != null) {
            c_2.e0.recycle();
            c_2.e0 = null;
        }

        if (SharedFaceData.sourceBitmap != null) {
            SharedFaceData.sourceBitmap.recycle();
            SharedFaceData.sourceBitmap = null;
        }

        if (morphedBitmap != null) {
            morphedBitmap.recycle();
            morphedBitmap = null;
        }
    }

    /**
     * Loads a face, finds its landmarks and morphs it. The result is 0 on success, or -1 when
     * decoding throws an IOException or no face is found; onPostExecute then shows either
     * morphedBitmap or a warning.
     */
    public class FaceLoadMorphTask extends AsyncTask<String, Integer, Integer> {
        ProgressDialog progressDialog;
        /**
         * True when params[0] is a drawable id; false when it is a uri string.
         */
        boolean fromResource = true;

        public FaceLoadMorphTask(boolean fromResource) {
            this.fromResource = fromResource;
        }

        @Override
        public Integer doInBackground(String... params) {
            try {
                Bitmap scaledBitmap;
                if (fromResource) {
                    SharedFaceData.sourceBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(params[0]));
                } else {
                    // Uri images are decoded with the larger canvas side as the bound.
                    SharedFaceData.sourceBitmap = BitmapUtils.decodeBitmapFromUri(Uri.parse(params[0]), FaceMorphActivity.this, (canvasWidth > canvasHeight) ? canvasWidth : canvasHeight);
                }
                // Rescales when either side exceeds the canvas or both sides fall short of it; a
                // bitmap that fits with one side exactly matching stays as it is. With a 537x799
                // canvas, 1000x500 and 400x600 are rescaled, but 537x600 is not.
                if ((SharedFaceData.sourceBitmap.getWidth() > canvasWidth || SharedFaceData.sourceBitmap.getHeight() > canvasHeight) || (SharedFaceData.sourceBitmap.getWidth() < canvasWidth && SharedFaceData.sourceBitmap.getHeight() < canvasHeight)) {
                    SharedFaceData.sourceBitmap = BitmapUtils.scaleBitmap(SharedFaceData.sourceBitmap, canvasWidth, canvasHeight);
                }
                Log.i("testing", "Resizing Bitmap");
                // Detection runs on a smaller copy; the ratios below map its landmark coordinates
                // back onto the source.
                int desiredWidth = 400;
                scaledBitmap = BitmapUtils.scaleBitmap(SharedFaceData.sourceBitmap, desiredWidth, desiredWidth);
                detectedFaces = c_2.g0.detect(scaledBitmap);
                // Example: a 537x716 source and a 300x400 detection copy give ratios of 1.79 each,
                // so landmark (100, 200) becomes (179, 358).
                widthScale = ((float) SharedFaceData.sourceBitmap.getWidth()) / scaledBitmap.getWidth();
                heightScale = ((float) SharedFaceData.sourceBitmap.getHeight()) / scaledBitmap.getHeight();
                // The detection copy is needed only for detect and the two ratios, so it is
                // recycled right after.
                scaledBitmap.recycle();
                if (detectedFaces == null || detectedFaces.size() == 0) {
                    return -1;
                }
                // Only the first detected face is morphed; its landmarks stay in SharedFaceData so
                // that RetryMorphTask can reuse them.
                SharedFaceData.faceLandmarks = detectedFaces.get(0).getFaceLandmarks();

                // Fix landmark points when detecting with resized image
                if (widthScale != 1 || heightScale != 1) {
                    for (Point p : SharedFaceData.faceLandmarks) {
                        // The int casts truncate, so mapped points can land up to one pixel short.
                        p.x = (int) (p.x * widthScale);
                        p.y = (int) (p.y * heightScale);
                    }
                }
                // The morph receives a mutable copy of the source as its last argument, which
                // leaves the source unchanged for later retries.
                morphedBitmap = SharedFaceData.sourceBitmap.copy(SharedFaceData.sourceBitmap.getConfig(), true);
                long time_start = System.currentTimeMillis();
                c_2.h0.facemorph(SharedFaceData.faceLandmarks, c_2.f0, SharedFaceData.sourceBitmap, c_2.e0, morphedBitmap);
                Log.i("testing", "Time : " + (System.currentTimeMillis() - time_start));
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FaceMorphActivity.this, "", getResources().getString(R.string.plzwait));
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Integer res) {
            // The dialog is dismissed first; on success mainLayout is sized with
            // calculateScaledSize from the morph's dimensions and twice the canvas before the
            // morph is shown.
            progressDialog.dismiss();
            if (res < 0) {
                Toast.makeText(FaceMorphActivity.this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
                return;
            }
            int resultSizes[] = BitmapUtils.calculateScaledSize(morphedBitmap.getWidth(), morphedBitmap.getHeight(), canvasWidth * 2, canvasHeight * 2);
            mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(resultSizes[0], resultSizes[1]));
            mainImage.setImageBitmap(morphedBitmap);
        }
    }

    /**
     * Repeats only the morph step with the stored source and landmarks. Any exception, for example
     * when no face has been loaded yet and the stored values are null, makes it return -1 and show
     * the warning.
     */
    public class RetryMorphTask extends AsyncTask<Integer, Integer, Integer> {
        ProgressDialog progressDialog;

        @Override
        public Integer doInBackground(Integer... params) {
            try {
                morphedBitmap = SharedFaceData.sourceBitmap.copy(SharedFaceData.sourceBitmap.getConfig(), true);
                long time_start = System.currentTimeMillis();
                c_2.h0.facemorph(SharedFaceData.faceLandmarks, c_2.f0, SharedFaceData.sourceBitmap, c_2.e0, morphedBitmap);
                Log.i("testing", "Time : " + (System.currentTimeMillis() - time_start));
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return -1;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(FaceMorphActivity.this, "", getResources().getString(R.string.plzwait));
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Integer res) {
            progressDialog.dismiss();
            if (res < 0) {
                Toast.makeText(FaceMorphActivity.this, getResources().getString(R.string.face_err_warnn), Toast.LENGTH_SHORT).show();
                return;
            }
            int resultSizes[] = BitmapUtils.calculateScaledSize(morphedBitmap.getWidth(), morphedBitmap.getHeight(), canvasWidth * 2, canvasHeight * 2);
            mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(resultSizes[0], resultSizes[1]));
            mainImage.setImageBitmap(morphedBitmap);
        }
    }
}
