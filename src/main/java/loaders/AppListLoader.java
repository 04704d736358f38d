/*
 * Each call fetches over HTTP on a new thread, parses the JSON body, and posts the result to the
 * main looper, so the Callback always runs on the main thread. A successful parse also updates the
 * shared AppConfig links. When the callback is a Context, the raw body is also saved in
 * preferences. Any failure during fetch or parse is logged and reported to the callback as a null
 * list.
 */
package loaders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import models.AppItem;
import utils.AppConfig;

/**
 * Fetches the app list from the app-list server off the main thread and answers on the main
 * thread. The whole answer is kept as the "splash_json" preference for offline use.
 */
public class AppListLoader {

    public interface Callback {
        /**
         * @param appList the apps, or null when the list could not be loaded
         * @param tag     the flag given to loadAppList, handed back unchanged
         */
        void onAppListLoaded(ArrayList<AppItem> appList, boolean tag);
    }

    public void loadAppList(final Callback callback, final String url, final boolean tag) {
        // Only a callback that is itself a Context provides somewhere to save the body; the
        // application context is taken so the background thread holds no activity.
        final Context context = callback instanceof Context ? ((Context) callback).getApplicationContext() : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppItem> apps = null;
                try {
                    String body = fetch(url);
                    JSONObject json = new JSONObject(body);
                    // The body is saved as soon as it parses as a JSON object, even if the "data"
                    // array later turns out to be missing.
                    if (context != null) {
                        AppConfig.setPreference(context, "splash_json", body);
                    }
                    if (!TextUtils.isEmpty(json.optString("ac_link"))) {
                        AppConfig.accountLink = json.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(json.optString("privacy_link"))) {
                        AppConfig.privacyLink = json.optString("privacy_link");
                    }
                    // getJSONArray throws when "data" is absent, which sends control to the catch
                    // and yields null; the links set above keep their new values.
                    apps = parseAppList(json.getJSONArray("data"));
                } catch (Exception e) {
                    Log.e("AppListLoader", "app list not loaded: " + e);
                }
                final ArrayList<AppItem> result = apps;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAppListLoaded(result, tag);
                    }
                });
            }
        }).start();
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream and returns 0 only for an empty buffer, so
            // this loop stops at the end of the body.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * One AppItem per entry with "name", "icon" and "link".
     */
    public ArrayList<AppItem> parseAppList(JSONArray data) throws JSONException {
        ArrayList<AppItem> apps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            // getString throws on a missing name or link, which fails the whole list; a missing
            // icon becomes an empty string through optString.
            JSONObject entry = data.getJSONObject(i);
            apps.add(new AppItem(entry.getString("name"), entry.optString("icon"), entry.getString("link")));
        }
        return apps;
    }
}
