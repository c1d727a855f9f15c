/*
 * Opens the system location-source settings screen and reports whether location is available,
 * which counts as on when either the GPS or the network location provider is enabled.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationSettingsUtils
{
    /**
     * 打开位置信息开关
     */
    public static void openLocationSettings(Context context)
    {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 判断位置信息是否开启
     */
    public static boolean isLocationEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isEnabledgps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isEnabledwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True if either provider is on, so network-only location still counts as enabled.
        return isEnabledgps || isEnabledwork ;
    }
}
