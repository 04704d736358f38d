/*
 * Makes a plain WebView the whole screen and loads AppConfig.privacyLink, which AppListLoader sets
 * from the privacy_link field of the server answer.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import utils.AppConfig;

/**
 * Shows the privacy policy page from the app-list server's privacy link.
 */
public class S_WebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppConfig.privacyLink);
    }
}
