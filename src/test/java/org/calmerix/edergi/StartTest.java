package org.calmerix.edergi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import java.util.List;

import org.calmerix.edergi.activity.MainActivity;
import org.calmerix.edergi.activity.SplashActivity;
import org.junit.Test;

import stubs.device.Device;

/** Jobs 1 and 2: the start from the launcher, the update notice, and the start offline. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsOneTabPerAdditWithItsIssues() {
        Activity main = startApp();
        assertTrue(main instanceof MainActivity);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Gezi Rehberi", tabs.getTabAt(0).getText());
        assertEquals("Bilim ve Doğa", tabs.getTabAt(1).getText());
        List<String> texts = Device.texts();
        assertTrue(texts.toString(), texts.contains("Gezi Rehberi Sayı 38"));
        assertTrue(texts.contains("2026-09-19"));
        assertTrue(texts.contains(main.getString(R.string.satınal)));
    }

    @Test
    public void newerVersionAsksFirstAndLaterGoesOnLoading() {
        server.setVersion("1.0.1", false);
        startApp();
        AlertDialog dialog = (AlertDialog) Device.dialog();
        assertNotNull(dialog);
        assertTrue(Device.top() instanceof SplashActivity);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Device.run() instanceof MainActivity);
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        server.setVersion("1.1", false);
        startApp();
        assertNotNull(Device.dialog());
    }

    @Test
    public void requiredUpdateOffersOnlyTheStoreLink() {
        server.setVersion("1.0.1", true);
        startApp();
        AlertDialog dialog = (AlertDialog) Device.dialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != android.view.View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.run();
        assertEquals(Device.outside.toString(), app.getString(R.string.googlePlay), Device.outside.get(0).getDataString());
        assertTrue(Device.top() instanceof SplashActivity);
    }

    @Test
    public void offlineStartShowsTheNoConnectionDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = startApp();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(Device.dialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }
}
