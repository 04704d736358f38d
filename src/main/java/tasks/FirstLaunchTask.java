/*
 * Sends one form-encoded POST containing the app name passed to execute and the package name read
 * at construction, using the address from StringDecryptor.appListUrl(). Any exception is logged
 * and returned as -1, including the failure of the URL constructor when that address is null.
 */
package tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.StringDecryptor;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the app's first launch (app name and package) to the app-list server. Gives the server's
 * response code, or -1 when the report could not be sent.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Integer> {
    private final String packageName;

    public FirstLaunchTask(Context context) {
        // Only the package name is kept, so the task holds no reference to the context while it
        // runs.
        this.packageName = context.getPackageName();
    }

    @Override
    protected Integer doInBackground(String... appName) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StringDecryptor.appListUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Both values are URL-encoded so that spaces or & in the app name cannot break the
            // form; for example, "My App" becomes My+App.
            String form = "app_name=" + URLEncoder.encode(appName[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(packageName, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // getResponseCode completes the request and reads the status line. Codes outside the
            // 2xx range are returned as they are, not treated as failure.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (Exception e) {
            Log.e("FirstLaunchTask", "first launch not reported: " + e);
            return -1;
        }
    }
}
