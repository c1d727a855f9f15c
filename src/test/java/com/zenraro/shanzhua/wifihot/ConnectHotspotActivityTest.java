/*
 * Tests ConnectHotspotActivity, which reads a Wi-Fi QR string from its "hostInfo" extra and
 * requests a network. Each test builds the activity, then drives either the network callback it
 * registered with ConnectivityManager or its permission handler. The tests check the state text,
 * the toasts and the callback cleanup. After firing a callback they idle the main looper, so any
 * posted UI work runs before the asserts.
 */
package com.zenraro.shanzhua.wifihot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallatec.flashgrab.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectHotspotActivityTest {

    /**
     * Wi-Fi QR text with security type WPA, an SSID and a password. The activity shows the S and P
     * fields.
     */
    private static final String HOST_INFO = "WIFI:T:WPA;S:AndroidShare_1234;P:k3y5ecret;;";

    private Application app;
    private ConnectivityManager connectivity;
    private ActivityController<ConnectHotspotActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Granting both permissions lets the activity go on to request the network during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    private ConnectHotspotActivity open(String hostInfo) {
        Intent intent = new Intent(app, ConnectHotspotActivity.class).putExtra("hostInfo", hostInfo);
        controller = Robolectric.buildActivity(ConnectHotspotActivity.class, intent).setup();
        return controller.get();
    }

    private ConnectivityManager.NetworkCallback requested() {
        // The first registered callback, which is the one the activity's request added.
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }

    private static String text(ConnectHotspotActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void availableNetworkShowsItsNameAndKey() {
        ConnectHotspotActivity activity = open(HOST_INFO);
        requested().onAvailable(ShadowNetwork.newInstance(7));
        shadowOf(Looper.getMainLooper()).idle();
        // 已连接 is the connected state, and the info panel shows the parsed SSID and password.
        assertEquals("已连接", text(activity, R.id.tv_wifi_state));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_info).getVisibility());
        assertEquals("AndroidShare_1234", text(activity, R.id.tv_ssid));
        assertEquals("k3y5ecret", text(activity, R.id.tv_pwd));
        assertEquals("Connected to Wi-Fi: AndroidShare_1234", ShadowToast.getTextOfLatestToast());

        // Destroying the activity must unregister the callback and leave no network bound to the
        // process.
        controller.destroy();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertNull(connectivity.getBoundNetworkForProcess());
    }

    @Test
    public void unavailableNetworkShowsFailure() {
        ConnectHotspotActivity activity = open(HOST_INFO);
        requested().onUnavailable();
        shadowOf(Looper.getMainLooper()).idle();
        // 连接失败 is the connection-failed state.
        assertEquals("连接失败", text(activity, R.id.tv_wifi_state));
        assertEquals("Failed to connect to Wi-Fi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void malformedHostInfoIsRejected() {
        // With WEP and no P field, the activity toasts the format error and registers no callback.
        open("WIFI:T:WEP;S:x;;");
        assertEquals("Invalid QR Code format", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void permissionResultsRetryOrReportDenial() {
        ConnectHotspotActivity activity = open(HOST_INFO);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Request code 2 with a grant requests the network again, adding a second callback beside
        // the one from setup. Request code 1 with a denial only toasts.
        activity.onRequestPermissionsResult(2, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, shadowOf(connectivity).getNetworkCallbacks().size());
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}
