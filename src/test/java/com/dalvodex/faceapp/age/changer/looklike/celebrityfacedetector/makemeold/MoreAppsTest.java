/*
 * Runs the home screen against a local AppListServer that serves the stubs/applist files. The
 * server's address reaches the app through the applist.url system property. Each test starts with
 * a new server and an empty static AppConfig.appList. The tests check loading after a connectivity
 * broadcast, the more-apps dialog and its links, the kept list when offline, the toast when no
 * list exists, and that a first launch is reported to the server only once.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.CategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.ArrayList;

import applist.AppListServer;
import utils.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private AppListServer server;
    /**
     * The Robolectric application for the current test, used to send the connectivity broadcast
     * and to read the package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new AppListServer(0, Paths.get("stubs/applist").toAbsolutePath());
        System.setProperty("applist.url", server.listUrl());
        // AppConfig.appList is static, so a list loaded in an earlier test would otherwise satisfy
        // the waits below at once.
        AppConfig.appList = new ArrayList<>();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test that never sets it sees no list address.
        System.clearProperty("applist.url");
    }

    private CategoryActivity startHome() {
        CategoryActivity home = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The list loads in answer to a connectivity change, so every start is followed by one
        // such broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return home;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing the current network info leaves the device online; null leaves it with no active
        // network.
        shadowOf(manager).setActiveNetworkInfo(online ? manager.getActiveNetworkInfo() : null);
    }

    @Test
    public void homeLoadsTheListOnAConnectivityChangeAndTheDialogOpensItsLinks() {
        CategoryActivity home = startHome();
        TestSupport.waitFor(() -> AppConfig.appList.size() == 3);
        home.findViewById(R.id.more_Apps).performClick();
        assertTrue(home.moreAppsDialog.isShowing());
        RecyclerView list = home.moreAppsDialog.findViewById(R.id.rvApplist);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates item views only on layout, so it is measured and laid out by hand
        // before its first child can be clicked.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market", open.getData().getScheme());
        // Loading the list has also replaced the privacy link with one on the local server.
        assertTrue(AppConfig.privacyLink.startsWith("http://127.0.0.1:"));
        home.moreAppsDialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(home.moreAppsDialog.isShowing());
    }

    @Test
    public void offlineTheCachedListShows() {
        startHome();
        TestSupport.waitFor(() -> AppConfig.appList.size() == 3);
        // The first start has loaded the list. Going offline and clearing the in-memory list means
        // the next start can only fill the dialog from the copy kept by that load.
        setOnline(false);
        AppConfig.appList = new ArrayList<>();
        CategoryActivity home = startHome();
        RecyclerView list = home.moreAppsDialog.findViewById(R.id.rvApplist);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void withNoListTheButtonSaysSo() {
        // With no list address there is nothing to load. Waiting for the adapter lets the start
        // finish its attempt before the button is pressed.
        System.clearProperty("applist.url");
        CategoryActivity home = startHome();
        RecyclerView list = home.moreAppsDialog.findViewById(R.id.rvApplist);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        home.findViewById(R.id.more_Apps).performClick();
        assertFalse(home.moreAppsDialog.isShowing());
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstLaunchIsReportedOnce() {
        startHome();
        TestSupport.waitFor(() -> server.reports.size() == 1);
        assertTrue(server.reports.get(0).contains("package=" + app.getPackageName()));
        assertTrue(server.reports.get(0).contains("app_name="));
        // The second start must not add a second report.
        startHome();
        TestSupport.waitFor(() -> AppConfig.appList.size() == 3);
        assertEquals(1, server.reports.size());
    }
}
