/*
 * Shares this device's hotspot and shows its name, password and a QR code that another device can
 * scan. initViews registers StatusReceiver for status broadcasts and sends a query broadcast
 * limited to this package. When HotspotService is not running, it also checks Wi-Fi through
 * updateWifiState. With Wi-Fi on, the permission request leads to startHotspotIfAllowed, which
 * starts HotspotService once location services are enabled. With Wi-Fi off, the open button leads
 * to the system Wi-Fi screen and back to updateWifiState; status broadcasts then decide whether
 * details, a failure text or a fresh check are shown.
 */
package com.zenraro.shanzhua.wifihot;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.jallatec.flashgrab.R;

import app.util.LocationSettingsUtils;
import app.util.PermissionUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class HotspotActivity extends FragmentActivity {
    private WifiManager wifiManager;
    /**
     * Filled by requestLocationPermission and reused for the repeated request in
     * startHotspotIfAllowed.
     */
    String[] permissions;
    private TextView statusText;
    private TextView ssidText;
    private TextView passwordText;
    private View infoLayout;
    private ImageView qrCodeView;
    private Button openButton;
    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    private StatusReceiver statusReceiver;


    /**
     * Receives the grant result from PermissionUtils. A grant with location services off shows a
     * toast, opens the location settings and returns without starting the service.
     */
    private void startHotspotIfAllowed(boolean isLocationPermissionGranted) {
        if (isLocationPermissionGranted) {
            if (!LocationSettingsUtils.isLocationEnabled(this)) {
                Toast.makeText(this, "请打开位置服务以继续操作", Toast.LENGTH_LONG).show();
                LocationSettingsUtils.openLocationSettings(this);
                return;
            }

            // 权限已授予且位置服务已开启，可以开启热点
            Intent intent = new Intent(this, HotspotService.class);
            this.startService(intent);
        } else {
            // 权限被拒绝，再次请求权限
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    private void queryHotspotStatus() {
        Intent queryIntent = new Intent("com.zenraro.shanzhua.wifihot.QUERY_HOTSPOT_STATUS");
        // Limiting the broadcast to this package keeps other apps from receiving the query.
        queryIntent.setPackage(getPackageName());
        sendBroadcast(queryIntent);
    }

    private void requestLocationPermission() {
        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES
            };
        }

        PermissionUtils.requestPermissions(this, this::startHotspotIfAllowed, permissions);
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

        statusText = findViewById(R.id.tv_wifi_state);
        infoLayout = findViewById(R.id.ll_wifi_on);
        qrCodeView = findViewById(R.id.qrCodeImageView);
        ssidText = findViewById(R.id.tv_ssid);
        passwordText = findViewById(R.id.tv_pwd);
        openButton = findViewById(R.id.tv_open);

        openButton.setOnClickListener(this::openWifiSettings);
        statusReceiver = new StatusReceiver();
        // The receiver is registered before the query is sent, so a reply that comes straight back
        // is not missed.
        IntentFilter filter = new IntentFilter("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED
            // accepts broadcasts only from this app.
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
        queryHotspotStatus();
        // When the service is already running, the screen waits for the status reply instead of
        // starting the permission flow.
        if (!isServiceRunning(HotspotService.class)) {
            updateWifiState();
        }
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks for a null intent and the expected action even though the filter already
            // limits the action.
            if (intent != null && "com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS".equals(intent.getAction())) {
                boolean isHotspotActive = intent.getBooleanExtra("isHotspotActive", false);
                String ssid = intent.getStringExtra("ssid");
                String password = intent.getStringExtra("password");
                // Uses the same WIFI:T:WPA;S:...;P:...;; layout that ConnectHotspotActivity
                // parses. Example: ssid Net and password pass1234 give
                // WIFI:T:WPA;S:Net;P:pass1234;;. A missing extra is concatenated as the text null.
                String qrContent = "WIFI:T:WPA;S:" + ssid + ";P:" + password + ";;";

                if (isHotspotActive) {
                    // If WriterException is thrown, the trace is printed and qrCodeView keeps its previous
                    // image while the text fields already show the new values.
                    try {
                        statusText.setVisibility(View.GONE);
                        openButton.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.VISIBLE);
                        ssidText.setText(ssid);
                        passwordText.setText(password);
                        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                        // Encodes the text into a 400 by 400 pixel QR bitmap.
                        Bitmap bitmap = barcodeEncoder.encodeBitmap(qrContent, BarcodeFormat.QR_CODE, 400, 400);
                        qrCodeView.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                } else if (intent.getBooleanExtra("failed", false)) {
                    // The system refused the hotspot: the failure is shown instead of starting it again.
                    statusText.setText("热点开启失败");
                } else {
                    // Hotspot is not active, refresh the state to show appropriate message
                    updateWifiState();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotspot);
        initViews();
    }

    /**
     * Fetches WifiManager on every call. Wi-Fi on starts the permission path; Wi-Fi off only
     * updates the text and shows the open button.
     */
    private void updateWifiState() {
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // WIFI已开启
            statusText.setText("正在初始化热点");
            // 隐藏“打开”按钮
            openButton.setVisibility(View.GONE);
            requestLocationPermission();
        } else {
            statusText.setText("WIFI未开启");
            // 显示“打开”按钮
            openButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the running services and compares fully qualified class names; the first match returns
     * true, and no match returns false.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void openWifiSettings(View view) {
        Intent intent = null;
        // Android 10 and later show the Wi-Fi settings panel; earlier versions open the full Wi-Fi
        // settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Check for Android 10 (Q)
            intent = new Intent(Settings.Panel.ACTION_WIFI);
        } else {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        // Request code 1009 ties the return from settings to onActivityResult, which checks Wi-Fi
        // again.
        startActivityForResult(intent, 1009);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1009) {
            updateWifiState();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 from startHotspotIfAllowed is handled, and only the first permission is
        // checked. A grant re-enters requestLocationPermission rather than starting the service
        // here.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initViews has created the receiver.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }
    }
}
