/*
 * Static fields hold the links and app list shared across screens. They last only as long as the
 * process and are never saved. getInstance lazily creates one instance, which carries no state of
 * its own. Preferences are stored in a private file named after the package.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import models.AppItem;

/**
 * The app's settings from the app-list server (account and privacy links, the list of apps) and
 * access to its SharedPreferences.
 */
public class AppConfig {
    private static AppConfig instance;

    public static String accountLink;
    public static String privacyLink;
    public static ArrayList<AppItem> appList = new ArrayList<>();

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static android.content.SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The stored string, or "" when unset.
     */
    public static String getPreference(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports offline when there is no ConnectivityManager or no active network. A network
        // that exists but is still connecting also counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
