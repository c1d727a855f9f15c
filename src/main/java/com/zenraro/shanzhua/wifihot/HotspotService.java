/*
 * Runs a Wi-Fi hotspot for the life of the service and reports its name, password and state by
 * broadcasts limited to this app's package. onCreate starts the hotspot and then registers a
 * receiver that answers status queries. On Android 8.0 and later it uses a local-only hotspot,
 * whose reservation is kept and closed in onDestroy. On older releases it switches the access
 * point on by reflection with a generated name and key. Status changes and query answers are
 * HOTSPOT_STATUS broadcasts; a failed local-only start sends one carrying just a failed flag.
 */
package com.zenraro.shanzhua.wifihot;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.util.LocationSettingsUtils;
import app.util.PermissionUtils;

import java.lang.reflect.Method;

public class HotspotService extends Service {

    /**
     * Set only once a hotspot is up, so a status broadcast sent before that carries null for the
     * name and password.
     */
    private String ssid;
    private String password;
    private boolean hotspotActive = false; // 热点是否开启

    private WifiManager wifiManager;
    /**
     * Kept so that onDestroy can close it, which ends the local-only hotspot. It stays null on
     * older releases and until onStarted runs.
     */
    private WifiManager.LocalOnlyHotspotReservation reservation;

    /**
     * Answers each query with the current status, so a screen that opens after the hotspot has
     * started can still learn its name and key.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zenraro.shanzhua.wifihot.QUERY_HOTSPOT_STATUS".equals(action)) {
                // 收到广播后，将热点状态发回去
                notifyStatus(HotspotService.this);
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 启动wifi热点
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        startHotspot();

        // 注册广播接收器
        IntentFilter filter = new IntentFilter("com.zenraro.shanzhua.wifihot.QUERY_HOTSPOT_STATUS");
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(statusReceiver);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (reservation != null) {
                reservation.close();
                Log.d("HotspotService", "Hotspot closed");
            }
        }
    }

    // 主动发送热点状态
    static void notifyStatus(HotspotService hotspotService) {
        hotspotService.sendStatusBroadcast();
    }

    // 发送热点状态的广播
    private void sendStatusBroadcast() {
        Intent intent = new Intent("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS");
        // setPackage keeps the status, which includes the password, inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("isHotspotActive", hotspotActive);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    private void startHotspot() {
        // Each early return below leaves hotspotActive false and sends no broadcast, and the
        // service stops itself, so the next start runs onCreate and tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 及以上版本
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                stopSelf();
                return; // 用户未授予定位权限，不能继续操作
            }

            if (!LocationSettingsUtils.isLocationEnabled(this)) {
                Toast.makeText(this, "请打开位置服务以继续操作", Toast.LENGTH_LONG).show();
                LocationSettingsUtils.openLocationSettings(this); // 引导用户打开定位服务
                stopSelf();
                return;
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.NEARBY_WIFI_DEVICES) != PackageManager.PERMISSION_GRANTED) {
                    stopSelf();
                    return; // 用户未授予wifi设备权限，不能继续操作
                }
            }

            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onFailed(int reason) {
                    super.onFailed(reason);
                    hotspotActive = false;
                    Log.e("HotspotService", "Hotspot failed with reason: " + reason);
                    // The screen is told of the failure, so it shows it instead of starting the
                    // service again; with no hotspot to report, the service ends itself.
                    sendBroadcast(new Intent("com.zenraro.shanzhua.wifihot.HOTSPOT_STATUS").setPackage(getPackageName()).putExtra("failed", true));
                    stopSelf();
                }

                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation res) {
                    super.onStarted(res);
                    reservation = res;
                    // The system chooses the name and key here. They are copied into fields so
                    // later status queries can report them.
                    ssid = res.getWifiConfiguration().SSID;
                    password = res.getWifiConfiguration().preSharedKey;
                    hotspotActive = true;
                    Log.d("HotspotService", "Hotspot started: SSID=" + ssid);
                    notifyStatus(HotspotService.this); // 通知热点状态
                }

                @Override
                public void onStopped() {
                    super.onStopped();
                    hotspotActive = false;
                    Log.d("HotspotService", "Hotspot stopped");
                    notifyStatus(HotspotService.this); // 通知热点状态
                    stopSelf(); // 停止服务
                }
            }, null);
        } else {
            // Android 8.0 以下版本
            Method method = null;
            try {
                // Looks up the setter by name at run time. If it cannot be found or invoked, the
                // exception is only printed, hotspotActive stays false and no broadcast is sent.
                method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                WifiConfiguration netConfig = new WifiConfiguration();
                netConfig.SSID = Build.BRAND + "_" + Build.MODEL + "_" + PermissionUtils.randomCode(4);
                netConfig.preSharedKey = PermissionUtils.randomCode(8);
                netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK); // 设置安全策略
                method.invoke(wifiManager, netConfig, true);

                ssid = netConfig.SSID;
                password = netConfig.preSharedKey;
                hotspotActive = true;

                sendStatusBroadcast(); // 通知热点信息
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
