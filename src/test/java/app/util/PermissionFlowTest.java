/*
 * Exercises the hotspot permission flow end to end under Robolectric. Opening HotspotActivity asks
 * PermissionUtils for the permissions; it either reports them granted at once or shows
 * PermissionDialog, then makes a system request, and on refusal makes either a narrower request or
 * shows a settings alert. Helpers confirm the dialog and play the system's answer by reading the
 * queued request intent and feeding a result back into the activity. The label lookup, pixel
 * conversion and random code helpers of PermissionUtils are checked on their own.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.jallatec.flashgrab.R;
import com.zenraro.shanzhua.wifihot.HotspotActivity;
import com.zenraro.shanzhua.wifihot.HotspotService;

import gc.AlertDialogHelper;
import gc.PermissionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * Order matters: answer compares the requested names with assertArrayEquals, and the dialog
     * text lists the labels in this order.
     */
    private static final String[] HOTSPOT_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES};

    private Application app;
    private HotspotActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private void openHotspotScreen() {
        // setup() takes the activity to resumed, and the permission request starts during that, so
        // tests inspect dialogs and intents right after this call.
        activity = Robolectric.buildActivity(HotspotActivity.class).setup().get();
        shadow = shadowOf(activity);
    }

    /** Confirms the permission dialog, then answers the system request that follows with one result for all. */
    private void confirmAndAnswer(int result) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        answer(HOTSPOT_PERMISSIONS, result);
    }

    private void answer(String[] expected, int result) {
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        assertArrayEquals(expected, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Clears the queue so that later getNextStartedActivity checks see only what the answer
        // itself leads to, such as the settings screen.
        shadow.clearNextStartedActivities();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The results array alone does not change what a permission check reports, so a grant
            // is also recorded on the shadow application.
            shadowOf(app).grantPermissions(expected);
        }
        int[] results = new int[expected.length];
        java.util.Arrays.fill(results, result);
        // Passing the original request intent lets Robolectric match this result to the pending
        // request.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, expected)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void assertServiceStarted() {
        assertEquals(HotspotService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsCallBackAtOnceWithoutADialog() {
        // Granting before the screen opens means no dialog appears and the service starts at once.
        shadowOf(app).grantPermissions(HOTSPOT_PERMISSIONS);
        openHotspotScreen();
        assertNull(ShadowDialog.getLatestDialog());
        assertServiceStarted();

        boolean[] granted = new boolean[1];
        // The one-element array lets the lambda record the answer; reading it on the next line
        // shows that the callback runs before requestPermissions returns.
        PermissionUtils.requestPermissions(activity, isGranted -> granted[0] = isGranted);
        assertTrue(granted[0]);
    }

    @Test
    public void dialogListsMissingPermissionsAndAGrantStartsTheHotspot() {
        openHotspotScreen();
        TextView listed = ShadowDialog.getLatestDialog().findViewById(R.id.tv_permissions);
        assertEquals("定位权限\n附近设备权限", listed.getText().toString());
        confirmAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertServiceStarted();
    }

    @Test
    public void denialWithRationaleAsksAgainForThatPermission() {
        // With a rationale allowed for NEARBY_WIFI_DEVICES, a denial leads to a second request for
        // that one permission instead of the settings alert.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.NEARBY_WIFI_DEVICES, true);
        openHotspotScreen();
        confirmAndAnswer(PackageManager.PERMISSION_DENIED);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialogHelper);

        // Location is granted outside the answer so that, once the narrower request succeeds,
        // every permission counts as granted and the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        answer(new String[]{Manifest.permission.NEARBY_WIFI_DEVICES}, PackageManager.PERMISSION_GRANTED);
        assertServiceStarted();
    }

    @Test
    public void denialForGoodPointsToTheSettings() {
        openHotspotScreen();
        // Without any rationale flag the denial is treated as final, and the settings alert
        // appears.
        confirmAndAnswer(PackageManager.PERMISSION_DENIED);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialogHelper);
        assertEquals("权限提示", shadowOf(alert).getTitle());
        String message = ((TextView) alert.findViewById(R.id.tv_message)).getText().toString();
        assertTrue(message, message.startsWith("检测到您未开启") && message.contains("定位权限"));

        TextView cancel = alert.findViewById(R.id.btn_negative);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(alert.isShowing());
        assertNull(shadow.getNextStartedActivity());

        TextView toSettings = alert.findViewById(R.id.btn_positive);
        assertEquals("去设置", toSettings.getText().toString());
        toSettings.performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jallatec.flashgrab", settings.getDataString());
    }

    @Test
    public void noOrFinishingActivityGetsNoCallback() {
        openHotspotScreen();
        Dialog shown = ShadowDialog.getLatestDialog();
        boolean[] called = new boolean[1];
        // A null activity and a finishing one both make requestPermissions return without calling
        // back or showing a new dialog.
        PermissionUtils.requestPermissions(null, isGranted -> called[0] = true);
        activity.finish();
        PermissionUtils.requestPermissions(activity, isGranted -> called[0] = true);
        assertFalse(called[0]);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionLabelMatchesInOrder() {
        assertEquals("定位权限", PermissionUtils.permissionLabel(Manifest.permission.ACCESS_FINE_LOCATION));
        // CAMERA_LOCATION gets the location label, not the camera one, so the location match is
        // tried before the camera match.
        assertEquals("定位权限", PermissionUtils.permissionLabel("CAMERA_LOCATION"));
        assertEquals("相机权限", PermissionUtils.permissionLabel("NEARBY_CAMERA"));
        assertEquals("附近设备权限", PermissionUtils.permissionLabel(Manifest.permission.NEARBY_WIFI_DEVICES));
        assertEquals("", PermissionUtils.permissionLabel(Manifest.permission.READ_CONTACTS));
        assertEquals("", PermissionUtils.permissionLabel(null));
    }

    @Test
    public void toPixelsRoundsToTheNearestPixel() {
        // density is a mutable static shared by all tests, so it is saved and then restored in
        // finally.
        float density = PermissionUtils.density;
        try {
            PermissionUtils.density = 2.75f;
            // 10 * 2.75 is 27.5, which rounds up to 28, while 9.9 * 2.75 is 27.225, which rounds
            // down to 27.
            assertEquals(28, PermissionUtils.toPixels(10));
            assertEquals(27, PermissionUtils.toPixels(9.9f));
        } finally {
            PermissionUtils.density = density;
        }
    }

    @Test
    public void randomCodeUsesUpperCaseLettersAndDigits() {
        assertTrue(PermissionUtils.randomCode(64).matches("[A-Z0-9]{64}"));
        assertEquals("", PermissionUtils.randomCode(0));
    }
}
