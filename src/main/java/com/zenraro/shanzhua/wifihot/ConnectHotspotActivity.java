/*
 * Joins the device to a Wi-Fi network whose SSID and password arrive as QR-code text in the
 * hostInfo extra. launch stores the text, and onCreate inflates the layout. initViews then fetches
 * the system services and asks for location permission, plus nearby Wi-Fi devices from API 33. A
 * grant leads to connectFromQrContent, which parses the text and picks connectWithSpecifier on
 * Android 10 and later or connectLegacy before it; both paths fill the same status, SSID and
 * password views. The network callback from the newer path is kept in a field so onDestroy can
 * release it.
 */
package com.zenraro.shanzhua.wifihot;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.jallatec.flashgrab.R;

import app.util.PermissionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectHotspotActivity extends FragmentActivity {
    private TextView statusText;
    private View infoLayout;
    private TextView ssidText;
    private TextView passwordText;
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private String hostInfo;
    /**
     * Non-null only after connectWithSpecifier has registered a request; onDestroy uses this to
     * decide whether there is anything to release.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Built in initViews and reused when the request is repeated after a denial.
     */
    String[] permissions;

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);

        statusText = findViewById(R.id.tv_wifi_state);
        infoLayout = findViewById(R.id.layout_info);
        ssidText = findViewById(R.id.tv_ssid);
        passwordText = findViewById(R.id.tv_pwd);

        Intent intent = getIntent();
        hostInfo = intent.getStringExtra("hostInfo");

        // Get WifiManager and ConnectivityManager from system services
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // From API 33 NEARBY_WIFI_DEVICES is requested alongside fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES
            };
        }

        // Must come after hostInfo and both managers are set, because the result callback can go
        // straight on to connect with them.
        PermissionUtils.requestPermissions(this, this::onLocationPermissionResult, permissions);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * A denial falls back to the platform request with code 1, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void onLocationPermissionResult(boolean isGranted) {
        if (isGranted) {
            connectFromQrContent(hostInfo);
        } else {
            // 权限被拒绝，再次请求权限
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Callers open this screen here; the QR text travels as the hostInfo extra that initViews
     * reads back.
     */
    public static void launch(Activity currentContext, String hostInfo) {
        Intent intent = new Intent(currentContext, ConnectHotspotActivity.class);
        intent.putExtra("hostInfo", hostInfo);
        currentContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_hotspot);
        initViews();
    }

    /**
     * Needs Wi-Fi on before connecting, so it is switched on first when off.
     */
    private void connectFromQrContent(String host) {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }

        // Extract SSID and Password from QR Code content
        String pattern = "WIFI:T:WPA;S:(.*?);P:(.*?);;";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(host);
        // The lazy groups stop at the first ;P: and at the first ;; after it. Example:
        // WIFI:T:WPA;S:Home;P:pass1234;; gives ssid Home and password pass1234. Text without T:WPA
        // or the closing ;; does not match, and only a toast is shown.
        if (m.find()) {
            String ssid = m.group(1);
            String password = m.group(2);

            // Android 10 and later use a network request; older releases add a saved
            // configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                connectWithSpecifier(ssid,password);
            } else {
                connectLegacy(ssid, password);
            }
        } else {
            Toast.makeText(this, "Invalid QR Code format", Toast.LENGTH_SHORT).show();
        }
    }

    private void connectLegacy(String ssid, String password) {
        // Connect to Wi-Fi network using the extracted SSID and Password
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // The older configuration API expects the SSID and key wrapped in double quotes, so Home
        // becomes "Home".
        wifiConfig.SSID = String.format("\"%s\"", ssid);
        wifiConfig.preSharedKey = String.format("\"%s\"", password);

        // addNetwork returns -1 when the configuration is rejected, which selects the failure
        // branch.
        int netId = wifiManager.addNetwork(wifiConfig);
        String message;
        if (netId != -1) {
            // Disconnecting, then enabling with attemptConnect true and reconnecting, moves the
            // device to the new network. The views are set as soon as these calls return, with no
            // connection event awaited.
            wifiManager.disconnect();
            wifiManager.enableNetwork(netId, true);
            wifiManager.reconnect();
            statusText.setText("已连接");
            infoLayout.setVisibility(View.VISIBLE);
            ssidText.setText(ssid);
            passwordText.setText(password);
            message = "Connected to Wi-Fi: " + ssid;
        } else {
            statusText.setText("连接失败");
            message = "Failed to connect to Wi-Fi";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void connectWithSpecifier(String ssid, String password) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsid(ssid)
                    .setWpa2Passphrase(password)
                    .build();

            NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .setNetworkSpecifier(specifier);

            NetworkRequest request = requestBuilder.build();

            // These callbacks run off the main thread, so view updates are posted with
            // runOnUiThread.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Toast.makeText(ConnectHotspotActivity.this, "Connected to Wi-Fi: " + ssid, Toast.LENGTH_SHORT).show();
                    // Routes this process's new sockets over the joined network; onDestroy clears
                    // the binding again.
                    connectivityManager.bindProcessToNetwork(network);
                    runOnUiThread(() -> showConnected(ssid, password));
                }

                @Override
                public void onUnavailable() {
                    runOnUiThread(() -> showFailed());
                }
            };
            connectivityManager.requestNetwork(request, networkCallback);
        }
    }

    private void showFailed() {
        statusText.setText("连接失败");
        Toast.makeText(this, "Failed to connect to Wi-Fi", Toast.LENGTH_SHORT).show();
    }

    private void showConnected(String ssid, String password) {
        statusText.setText("已连接");
        infoLayout.setVisibility(View.VISIBLE);
        ssidText.setText(ssid);
        passwordText.setText(password);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 are both accepted, and only the first result is read. With fine location
        // granted and nearby devices denied, grantResults[0] is still granted, so the connection
        // proceeds.
        if ((requestCode == 1 || requestCode == 2)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限被授予，执行依赖于该权限的操作
            connectFromQrContent(hostInfo);
        } else {
            // 权限被拒绝，显示一个消息
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the network request and the process binding that onAvailable made.
        if (networkCallback != null) {
            connectivityManager.bindProcessToNetwork(null);
            // The binding is cleared before unregistering, so no traffic stays pinned to a network
            // whose request is gone.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

}
