/*
 * Tests HotspotService's local-only hotspot handling by playing the system's side. Creating the
 * service makes it request a hotspot from WifiManager. The tests then call the private callback
 * proxy WifiManager keeps to report start, stop or failure. Each report should produce a
 * package-scoped HOTSPOT_STATUS broadcast, and a QUERY_HOTSPOT_STATUS broadcast gets the current
 * status repeated until the service is destroyed.
 */
package com.zenraro.shanzhua.wifihot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HotspotServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The system's side of the local-only hotspot request, which the real WifiManager keeps. */
    private Object hotspotCallback() throws ReflectiveOperationException {
        // The field is read by reflection and is null when no hotspot has been requested, which
        // the permission test relies on.
        Field field = WifiManager.class.getDeclaredField("mLOHSCallbackProxy");
        field.setAccessible(true);
        return field.get(app.getSystemService(Context.WIFI_SERVICE));
    }

    private void system(String method, Class<?> type, Object argument) throws ReflectiveOperationException {
        Object callback = hotspotCallback();
        // A null type picks the no-argument method. The main looper is then idled so work the
        // callback posts, such as the status broadcast, runs before asserting.
        Method call = type == null ? callback.getClass().getDeclaredMethod(method) : callback.getClass().getDeclaredMethod(method, type);
        call.setAccessible(true);
        if (type == null) {
            call.invoke(callback);
        } else {
            call.invoke(callback, argument);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastStatus() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must be a status sent to this package only.
        Intent status = sent.get(sent.size() - 1);
        assertEquals("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS", status.getAction());
        assertEquals(app.getPackageName(), status.getPackage());
        return status;
    }

    private void query() {
        app.sendBroadcast(new Intent("com.zenraro.shanzhua.wifihot.QUERY_HOTSPOT_STATUS").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startedHotspotIsBroadcastQueriedAndStopped() throws ReflectiveOperationException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        // Only create is run, and that is where the service requests the hotspot.
        ServiceController<HotspotService> controller = Robolectric.buildService(HotspotService.class).create();

        // An SSID and WPA2 passphrase that the service must forward unchanged as the ssid and
        // password extras.
        system("onHotspotStarted", SoftApConfiguration.class, new SoftApConfiguration.Builder().setSsid("AndroidShare_1234")
                .setPassphrase("k3y5ecret", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build());
        Intent started = lastStatus();
        assertTrue(started.getBooleanExtra("isHotspotActive", false));
        assertEquals("AndroidShare_1234", started.getStringExtra("ssid"));
        assertEquals("k3y5ecret", started.getStringExtra("password"));

        int sent = shadowOf(app).getBroadcastIntents().size();
        query();
        // Two more broadcasts appear: the query itself and the service's status reply.
        assertEquals(sent + 2, shadowOf(app).getBroadcastIntents().size());
        assertEquals("AndroidShare_1234", lastStatus().getStringExtra("ssid"));

        system("onHotspotStopped", null, null);
        assertFalse(lastStatus().getBooleanExtra("isHotspotActive", true));
        // A stopped hotspot is reported inactive, and the service stops itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        controller.destroy();
        sent = shadowOf(app).getBroadcastIntents().size();
        query();
        // After destroy only the query itself is added, so the service no longer answers.
        assertEquals(sent + 1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void failedHotspotStaysInactive() throws ReflectiveOperationException {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        HotspotService service = Robolectric.buildService(HotspotService.class).create().get();
        system("onHotspotFailed", int.class, WifiManager.LocalOnlyHotspotCallback.ERROR_GENERIC);
        // Failure sends the failed extra and stops the service. The service, not yet destroyed,
        // still answers a later query as inactive.
        assertTrue(lastStatus().getBooleanExtra("failed", false));
        assertTrue(shadowOf(service).isStoppedBySelf());
        query();
        assertFalse(lastStatus().getBooleanExtra("isHotspotActive", true));
    }

    @Test
    public void missingPermissionRequestsNoHotspot() throws ReflectiveOperationException {
        // Without NEARBY_WIFI_DEVICES no hotspot is requested, so the proxy field stays null.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HotspotService service = Robolectric.buildService(HotspotService.class).create().get();
        assertNull(hotspotCallback());
        // Stopped, so the next start runs onCreate and tries again.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
