/*
 * Tests HotspotActivity's start-up checks and its handling of status broadcasts from
 * HotspotService. On create, the activity checks Wi-Fi and location and starts the service only
 * when both are on; when the service is already running, it broadcasts a status query instead. A
 * receiver for HOTSPOT_STATUS then swaps the state text for the network's name, password and QR
 * code. Tests set system state through shadows before building the activity and idle the main
 * looper after each broadcast, so the receiver runs.
 */
package com.zenraro.shanzhua.wifihot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.flashgrab.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotspotActivityTest {

    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    private static String text(HotspotActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(HotspotActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Sends the status the service would send, scoped to this package. It then idles the main
     * looper so the activity's receiver handles it before the caller asserts.
     */
    private void sendStatus(boolean active) {
        app.sendBroadcast(new Intent("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS").setPackage(app.getPackageName())
                .putExtra("isHotspotActive", active).putExtra("ssid", "AndroidShare_1234").putExtra("password", "k3y5ecret"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiOffOffersTheWifiPanelThenStartsTheServiceOnceOn() {
        // Wi-Fi is switched off before create, so the start-up check sees it off.
        wifi.setWifiEnabled(false);
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // WIFI未开启 is the Wi-Fi-off state, shown with the open button and with no service started.
        assertEquals("WIFI未开启", text(activity, R.id.tv_wifi_state));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_open));
        assertNull(shadow.getNextStartedService());

        activity.findViewById(R.id.tv_open).performClick();
        ShadowActivity.IntentForResult panel = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.Panel.ACTION_WIFI, panel.intent.getAction());
        // 1009 is the request code the activity uses for this panel, and the result below carries
        // it back.
        assertEquals(1009, panel.requestCode);

        // Wi-Fi is turned on before the panel result is delivered. With Wi-Fi on, that result with
        // code 0 moves the screen to 正在初始化热点, initialising the hotspot, and starts HotspotService.
        wifi.setWifiEnabled(true);
        shadow.receiveResult(panel.intent, 0, null);
        assertEquals("正在初始化热点", text(activity, R.id.tv_wifi_state));
        assertEquals(View.GONE, visibility(activity, R.id.tv_open));
        assertEquals(HotspotService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void locationOffOpensTheLocationSettingsInstead() {
        // With the GPS provider off, the activity toasts a request to turn on location, opens the
        // location settings and starts no service.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        assertEquals("请打开位置服务以继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aRunningServiceIsAskedForItsStatusInstead() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, HotspotService.class);
        // Makes ActivityManager report HotspotService as running, which sends the activity down
        // the query path instead of starting the service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();

        Intent query = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.zenraro.shanzhua.wifihot.QUERY_HOTSPOT_STATUS", query.getAction());
        assertEquals(app.getPackageName(), query.getPackage());
        // Until a status arrives, the state text stays empty and no dialog is shown.
        assertEquals("", text(activity, R.id.tv_wifi_state));
        assertNull(shadowOf(activity).getNextStartedService());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void activeStatusShowsTheNetworkAndItsQrCode() {
        ActivityController<HotspotActivity> controller = Robolectric.buildActivity(HotspotActivity.class).setup();
        HotspotActivity activity = controller.get();
        sendStatus(true);

        assertEquals(View.GONE, visibility(activity, R.id.tv_wifi_state));
        assertEquals(View.GONE, visibility(activity, R.id.tv_open));
        assertEquals(View.VISIBLE, visibility(activity, R.id.ll_wifi_on));
        assertEquals("AndroidShare_1234", text(activity, R.id.tv_ssid));
        assertEquals("k3y5ecret", text(activity, R.id.tv_pwd));
        // The QR code is drawn as a 400 by 400 bitmap.
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        assertEquals(400, qr.getWidth());
        assertEquals(400, qr.getHeight());

        int receivers = shadowOf(app).getRegisteredReceivers().size();
        controller.destroy();
        // Destroy unregisters exactly one receiver.
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void inactiveStatusReadsTheWifiStateAgain() {
        HotspotActivity activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        // Wi-Fi goes off after create. An inactive status makes the activity read the Wi-Fi state
        // again and show the off state.
        wifi.setWifiEnabled(false);
        sendStatus(false);
        assertEquals("WIFI未开启", text(activity, R.id.tv_wifi_state));
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_open));

        // A status with only failed set shows 热点开启失败, meaning the hotspot failed to start.
        app.sendBroadcast(new Intent("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS").setPackage(app.getPackageName()).putExtra("failed", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("热点开启失败", text(activity, R.id.tv_wifi_state));
    }
}
