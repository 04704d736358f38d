/*
 * Home screen of the face app. It obtains camera and storage permissions, then runs
 * FaceModelLoader in the background to put the face shape model file in place and build the
 * FaceMorph and FaceDet objects. The start button opens the square camera under request 872, and
 * the photo it returns is forwarded to FaceMorphActivity. A more-apps dialog shows
 * AppConfig.appList, which is filled by onAppListLoaded or by the cached splash JSON through
 * refreshContent. Ads come from a Facebook native unit, with the bnr view as its fallback, and
 * from an AdMob interstitial rebuilt on every onResume. The network receiver is registered in
 * onResume and unregistered in onPause, so those two must stay paired.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.FaceMorphActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.Receiver.NetworkChangeReceiver;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.MyCreationActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.S_WebActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities.ThankyouActivity;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.ResourceCopier;
import com.desmond.squarecamera.CameraActivity;
import com.example.cvlab.dlib.Constants;
import com.example.cvlab.dlib.FaceDet;
import com.example.cvlab.dlib.FaceMorph;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.AppListAdapter;
import loaders.AppListLoader;
import models.AppItem;
import tasks.FirstLaunchTask;
import utils.AppConfig;

@SuppressLint("WrongConstant")
public class CategoryActivity extends AppCompatActivity implements View.OnClickListener , AppListLoader.Callback {

    /**
     * Static, so it is shared by every instance; runFirstLaunchTask reassigns it to the
     * preferences file named after the package.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Holds the stored "gm" value: "" before the first run, "0" while the first-launch task is
     * still pending, and "1" once that task has been started.
     */
    String gmFlag;
    /**
     * pickedImageUri receives the camera result; shareUri is the URI of the cached banner PNG that
     * is attached to the share intent.
     */
    private Uri pickedImageUri, shareUri;
    private AppListAdapter appListAdapter;
    /**
     * Compared with 0 when the "gm" flag is seeded in runFirstLaunchTask.
     */
    private int launchCount;
    /**
     * Built by setupMoreAppsDialog and shown from the more_Apps click only when AppConfig.appList
     * is non-empty.
     */
    public Dialog moreAppsDialog;
    /**
     * Grid inside moreAppsDialog; it stays null until setupMoreAppsDialog runs, so showAppList
     * depends on that call having happened.
     */
    private RecyclerView appListView;
    /**
     * A new instance is registered on every onResume and unregistered in onPause.
     */
    private NetworkChangeReceiver networkReceiver;
    /**
     * Null after a close or a failed load; showInterstitial checks both null and isLoaded before
     * showing.
     */
    private InterstitialAd interstitialAd;
    private AppListLoader remoteLoader;
    private AppConfig appConfig;
    /**
     * False until the first permission dialog is shown; from the second showing on, the dialog
     * also offers the app-settings button.
     */
    private boolean settingsShown = false;


    @SuppressLint("WrongConstant")
    private void showPermissionDialog() {
        // Non-cancelable dialog. OK requests all three permissions under code 922, which
        // onRequestPermissionsResult handles.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setTitle(getResources().getString(R.string.permission));
        dialog.setCancelable(false);

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPermissions exists only from API 23, so on older devices OK just closes
                // the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{"android.permission.CAMERA",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"}, 922);
                }
                dialog.dismiss();
            }
        });

        // The first showing only sets the flag. A later showing, such as after a denial, adds a
        // button to the app details page, because the system may stop showing the request prompt.
        if (this.settingsShown) {
            Button button = dialog.findViewById(R.id.settings);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", CategoryActivity.this.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Reuses code 922 so that onActivityResult checks the three permissions again
                    // when the user comes back from settings.
                    startActivityForResult(intent, 922);
                    dialog.dismiss();
                }
            });
        } else {
            this.settingsShown = true;
        }
        dialog.show();
    }

    private void loadRemoteData() {
        // Asks AppListLoader for the app list, passing this activity, which implements
        // AppListLoader.Callback so the result can arrive in onAppListLoaded.
        this.remoteLoader.loadAppList(this, StringDecryptor.decrypt("04548959B4790E26BB6518FE05435AB62ECD68D55CB82EE05B52A074E6E49C904EE9DBA5687A19B1BBD2A5E3F78FEBAD"), false);
    }

    private void shareImage() {
        // Decodes the banner mipmap and writes it as PNG at quality 100 to image.png in the
        // external cache, replacing any earlier copy. Any write failure is rethrown as a
        // RuntimeException.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image"
                + ".png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(
                    file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The chooser offers a send intent that carries the Play Store page link as text and the
        // PNG as a stream.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + getPackageName());
        // On API 23 and up, a FileProvider content URI is used, and its authority string has to
        // match the app's declared provider. Older devices get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareUri = FileProvider.getUriForFile(this,
                    "com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.provider",
                    file);
        } else {
            shareUri = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, shareUri);

        startActivity(Intent.createChooser(share,
                "Share Image using"));
    }

    private void showInterstitial() {
        // Does nothing when no ad has finished loading, so callers can call it unconditionally.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    private void loadSplashJson() {
        // Offline fallback: reads the JSON cached under "splash_json" and does nothing if it is
        // empty.
        String splashJson = AppConfig.getPreference(this, "splash_json");
        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject jsonObject = new JSONObject(splashJson);
                // optString returns "" for a missing key, so the emptiness test is what keeps an
                // existing link in place when the key is absent.
                if (!(jsonObject.optString("ac_link") == null ||
                        TextUtils.isEmpty(jsonObject.optString("ac_link")))) {
                    AppConfig.accountLink = jsonObject.optString("ac_link");
                }
                if (!(jsonObject.optString("privacy_link") == null ||
                        TextUtils.isEmpty(jsonObject.optString("privacy_link")))) {
                    AppConfig.privacyLink = jsonObject.optString("privacy_link");
                }
                // A missing "data" array throws here; the exception is only logged, and any links
                // already copied above stay set.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // An empty array leaves the dialog's current list untouched.
                if (jsonArray.length() != 0) {
                    ArrayList<AppItem> apps = remoteLoader.parseAppList(jsonArray);
                    showAppList(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A fresh interstitial is created on every onResume, replacing any earlier one; an earlier
     * one's listener no longer clears the field.
     */
    private void loadInterstitial(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        // Captured so the listener can compare by identity and clear the field only while this ad
        // is still the current one.
        final InterstitialAd ad = this.interstitialAd;
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (CategoryActivity.this.interstitialAd == ad) CategoryActivity.this.interstitialAd = null;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (CategoryActivity.this.interstitialAd == ad) CategoryActivity.this.interstitialAd = null;
                // Error codes are only logged; the next onResume tries again with a new ad.
                Log.i("dsityadmobintr", "onAdFailedToLoad: " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("dsityadmobintr", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    private void showAppList(ArrayList<AppItem> appList) {
        // Shuffles the given list in place. When AppConfig.appList is passed in, the shared list's
        // order changes on every call. A new adapter is built each time.
        Collections.shuffle(appList);
        this.appListView.setVisibility(View.VISIBLE);
        this.appListAdapter = new AppListAdapter(this, appList);
        this.appListView.setAdapter(this.appListAdapter);
    }

    // Adds the permission to the list when it is not granted; false if no rationale should be shown
    private boolean checkAndAddPermission(List<String> list, String str) {
        // Returns true, adding nothing, before API 23 or when the permission is already granted.
        // Example: READ denied with no rationale to show (first request or "don't ask again") is
        // added to the list and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(str) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        list.add(str);
        if (!shouldShowRequestPermissionRationale(str)) {
            return false;
        }
        return true;
    }

    private void runFirstLaunchTask(String appName) {
        // commit writes synchronously, so the flag is stored before the network check below.
        prefs = getSharedPreferences(
                getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");

        // Example: on a fresh install "gm" reads as "", and with launchCount at 0 it is seeded to
        // "0".
        if (launchCount == 0
                && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmFlag = prefs.getString("gm", "");
        }

        if (AppConfig.isNetworkAvailable(this)) {
            try {
                // Runs FirstLaunchTask with the app name once, then stores "1" so later calls skip
                // it. While offline the flag stays "0", and a later call such as refreshContent
                // retries.
                if (gmFlag.equals("0")) {
                    new FirstLaunchTask(getApplicationContext()).execute(appName);
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects READ and WRITE storage permissions that are not yet granted and requests
            // them together under code 111.
            List<String> permissionNames = new ArrayList<>();
            List<String> permissionsNeeded = new ArrayList<>();
            if (!checkAndAddPermission(permissionsNeeded, "android.permission.READ_EXTERNAL_STORAGE")) {
                permissionNames.add("Read Storage");

            }
            if (!checkAndAddPermission(permissionsNeeded, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionNames.add("Write Storage");
            }
            // Nothing is requested when both permissions are already granted.
            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 111);
            }
        }
    }

    private void setupMoreAppsDialog() {
        // Full-screen dialog with a transparent background and the DialogAnimation style for its
        // window animation.
        this.moreAppsDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.moreAppsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.moreAppsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.moreAppsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.moreAppsDialog.cancel();
        this.moreAppsDialog.setContentView(R.layout.s_moreapps_dialog);
        ImageView imageView = this.moreAppsDialog.findViewById(R.id.btn_cancel);
        this.moreAppsDialog.findViewById(R.id.tv_moreAppsTitle).setSelected(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryActivity.this.moreAppsDialog.dismiss();
            }
        });
        this.appListView = this.moreAppsDialog.findViewById(R.id.rvApplist);
        this.appListView.setHasFixedSize(true);
        // Three-column vertical grid; setHasFixedSize tells RecyclerView that adapter changes do
        // not resize the view itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.appListView.setLayoutManager(gridLayoutManager);
    }

    private void openCamera() {
        // The result comes back under 872 in onActivityResult. An interstitial, if one is loaded,
        // is shown right after the camera is launched.
        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, 872);
        showInterstitial();
    }


    private void openPlayStore() {
        // Callers check that accountLink is not null before calling; when no app can handle the
        // link, only a toast appears.
        Uri uri = Uri.parse(AppConfig.accountLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    public void loadNativeAd(final Context context, final NativeAdLayout adContainer) {
        // The ad is created with this activity, while the passed context is used for inflation and
        // AdOptionsView.
        final NativeAd nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // A load failure makes the bnr view visible instead, as a fallback.
                findViewById(R.id.bnr).setVisibility(View.VISIBLE);
                Log.e("hik's", "onError:n " + error.getErrorCode()+" "+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Unregister last ad
                nativeAd.unregisterView();

                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflate the Ad view.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_fb_second_splash, adContainer, false);
                // On success, bnr is hidden and the inflated ad layout is added to the container.
                findViewById(R.id.bnr).setVisibility(View.GONE);
                adContainer.addView(adView);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The AdOptionsView is placed first in the choices container after that container
                // is cleared.
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void onAppListLoaded(ArrayList<AppItem> appList, boolean loaded) {
        // A null list becomes an empty one, so the size checks on AppConfig.appList elsewhere are
        // safe.
        if (appList == null) {
            appList = new ArrayList<>();
        }
        // Stored globally so the more_Apps click and refreshContent can reuse it without another
        // fetch.
        AppConfig.appList = appList;
        showAppList(AppConfig.appList);
    }

    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 872 is the camera request from openCamera; the returned image URI is passed on to
        // FaceMorphActivity.
        if (resultCode == RESULT_OK && requestCode == 872) {
            // Both RESULT_OK and request 872 are required, so the data URI is read only when the
            // camera returned a result.
            pickedImageUri = intent.getData();
            Intent morphIntent = new Intent(this, FaceMorphActivity.class);
            morphIntent.setData(pickedImageUri);
            startActivity(morphIntent);
        }
        // Returning from the settings page with any of the three permissions still denied shows
        // the dialog again.
        if (requestCode == 922 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_DENIED || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED || checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and then ThankyouActivity is started, with
        // an interstitial if one is loaded. The back view reaches this method through onClick.
        super.onBackPressed();
        startActivity(new Intent(this, ThankyouActivity.class));
        showInterstitial();
    }

    @Override
    public void onClick(View view) {
        // Handles the four views that onCreate registers with this listener; any other id is
        // ignored.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                return;
            case R.id.iv_creation:
                startActivity(new Intent(this, MyCreationActivity.class));
                showInterstitial();
                return;
            case R.id.menu:
                showPopup(view);
                return;
            case R.id.start:
                openCamera();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Full-screen flags are set before setContentView so the window is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category);
        // The loader and config have to exist before runFirstLaunchTask and any list loading.
        this.remoteLoader = new AppListLoader();
        this.appConfig = AppConfig.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The storage request (111) and the permission dialog (922) further down can both
            // appear during the same onCreate.
            requestStoragePermissions();
        }
        runFirstLaunchTask(getResources().getString(R.string.app_name));
        // Must run before anything that calls showAppList, because it assigns appListView.
        setupMoreAppsDialog();
        // Glide loads the raw more_ad resource into the more_Apps image.
        Glide.with(this).load(R.raw.more_ad).into((ImageView) findViewById(R.id.more_Apps));
        findViewById(R.id.more_Apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.appList.size() > 0) {
                    CategoryActivity.this.moreAppsDialog.show();
                } else {
                    Toast.makeText(CategoryActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadNativeAd(this, findViewById(R.id.native_ad_container));
        findViewById(R.id.iv_creation).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.start).setOnClickListener(this);
        findViewById(R.id.menu).setOnClickListener(this);
        // The model loader starts right away only when all three permissions are already granted;
        // otherwise the dialog's result path starts it later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new FaceModelLoader().execute();
        } else if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            new FaceModelLoader().execute();
        } else {
            showPermissionDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on the matching registration in onResume.
        unregisterReceiver(this.networkReceiver);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes this activity does not handle, such as 1 from the share item, go to super and
        // trigger nothing here, so share must be tapped again after access is granted.
        if (requestCode != 111 && requestCode != 922) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (requestCode == 111) {
            // Both storage permissions default to granted, so one that was not part of the request
            // counts as granted. Example: only WRITE requested and denied gives READ granted and
            // WRITE denied, which shows the toast and finishes.
            Map<String, Integer> results = new HashMap<>();
            results.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            results.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
            for (int i = 0; i < permissions.length; i++) {
                results.put(permissions[i], grantResults[i]);
            }
            // A refused storage permission closes the activity.
            if ((results.get("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || results.get("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Toast.makeText(getApplicationContext(), "My App cannot run without Storage & Microphone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        if (requestCode != 922) {
            return;
        }
        // grantResults[0] is the camera permission in the 922 order. Both branches still check all
        // three permissions before loading the model.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                new FaceModelLoader().execute();
                return;
            } else if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                new FaceModelLoader().execute();
                return;
            }
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new FaceModelLoader().execute();
            return;
        } else if (checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            new FaceModelLoader().execute();
            return;
        }
        // Reached when code 922 leaves any of the three permissions missing; the dialog comes
        // back, now with the settings button.
        showPermissionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver listens for connectivity broadcasts until onPause.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // Replaces the interstitial on each resume, so one is usually loaded by the time the next
        // navigation shows it.
        loadInterstitial(this);
    }

    public void showPopup(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        try {
            // Looks up the popup's mPopup field by reflection and makes it accessible; any failure
            // is only printed, and the menu still shows.
            Field declaredField = Class.forName(popupMenu.getClass().getName()).getDeclaredField("mPopup");
            declaredField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            SubMenu subMenu = menu.getItem(i).getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int i2 = 0; i2 < subMenu.size(); i2++) {
                    subMenu.getItem(i2);
                }
            }
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each item first checks its own preconditions (network and a non-null link, or
                // storage access) and shows a toast or a permission request instead of acting when
                // they fail.
                switch (menuItem.getItemId()) {
                    case R.id.more:
                        if (AppConfig.isNetworkAvailable(CategoryActivity.this) && AppConfig.accountLink != null) {
                            CategoryActivity.this.openPlayStore();
                            break;
                        } else {
                            Toast.makeText(CategoryActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case R.id.policy:
                        if (AppConfig.isNetworkAvailable(CategoryActivity.this) && AppConfig.privacyLink != null) {
                            Intent intent = new Intent(CategoryActivity.this, S_WebActivity.class);
                            CategoryActivity.this.startActivity(intent);
                            break;
                        }
                        Toast.makeText(CategoryActivity.this, "No Internet Connection..", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.rate:
                        CategoryActivity.this.openUrl("market://details?id=" + CategoryActivity.this.getPackageName());
                        break;
                    case R.id.share:
                        // On API 23 and up, share needs READ storage access first; without it, the
                        // permission is requested under code 1 and nothing is shared this time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                CategoryActivity.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                                break;
                            }
                        } else {
                            CategoryActivity.this.shareImage();
                            break;
                        }
                        break;
                }
                // Returns true for every item, so the click counts as handled.
                return true;
            }
        });
        popupMenu.show();
    }

    public void refreshContent() {
        // Online, this retries the first-launch task and fetches the list. A cached list is shown
        // at once; with none, a second fetch is started. Offline, it falls back to the cached
        // splash JSON.
        if (AppConfig.isNetworkAvailable(this)) {
            runFirstLaunchTask(getResources().getString(R.string.app_name));
            loadRemoteData();
            if (AppConfig.appList.size() > 0) {
                showAppList(AppConfig.appList);
                return;
            } else {
                loadRemoteData();
                return;
            }
        }
        loadSplashJson();
    }

    /**
     * Background setup of face detection. No work is done before or after the background step.
     */
    public class FaceModelLoader extends AsyncTask<Object, Object, Void> {


        @Override
        public void onPostExecute(Void result) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Object... params) {
            String faceShapeModelPath = Constants.getFaceShapeModelPath();

            File file = new File(faceShapeModelPath);
            // The raw shape_predictor resource is copied only when the file is missing, and this
            // must happen first because both constructors below read that path.
            if (!file.exists()) {
                ResourceCopier.copyRawResourceToFile(CategoryActivity.this.getApplicationContext(), R.raw.shape_predictor, faceShapeModelPath);
            }
            // Each object is stored in a static field of another class and built only while that
            // field is null, so repeated runs reuse the existing instances.
            if (com.desmond.squarecamera.c_2.h0 == null) {
                com.desmond.squarecamera.c_2.h0 = new FaceMorph(Constants.getFaceShapeModelPath());
            }
            if (com.desmond.squarecamera.c_2.g0 == null) {
                com.desmond.squarecamera.c_2.g0 = new FaceDet(Constants.getFaceShapeModelPath());
            }
            return null;
        }
    }
}
