/*
 * Holds screen metrics captured from the application context when the class is first loaded,
 * converts dip to pixels, builds random codes, and runs a permission flow. requestPermissions
 * reports success at once when every permission is held. Otherwise it shows a PermissionDialog
 * listing the missing ones, and on confirm asks PermissionChecker for the whole set. Each result
 * then reports success, asks the system again for that permission, or offers a dialog leading to
 * the app's settings page.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import bc.PermissionChecker;
import bc.PermissionResult;

import com.zenraro.shanzhua.MyApplication;

import fc.PermissionCallback;

import gc.AlertDialogHelper;
import gc.PermissionDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtils
{
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float scaledDensity;
    public static int densityDpi;

    static {
        // Fills the public metric fields on first use of the class; if the context is null they
        // keep their default zero, and toPixels then returns 0 for any input.
        initScreenMetrics(MyApplication.requireInstance());
    }

    public static int toPixels(float dip) {
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dip at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dip * density + 0.5f);
    }

    public static String randomCode(int length) {
        StringBuilder sb = new StringBuilder(length);
        SecureRandom rng = new SecureRandom();

        for (int k = 0; k < length; k++) {
            // Each character is drawn independently and uniformly from the 36 letters and digits
            // of CODE_BASE_STR; length 0 gives an empty string, while a negative length makes the
            // StringBuilder constructor throw.
            int index = rng.nextInt(CODE_BASE_STR.length());
            char ch = CODE_BASE_STR.charAt(index);
            sb.append(ch);
        }
        return sb.toString();
    }


    public static String permissionLabel(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }

        // Matches by substring in the order location, camera, nearby devices, so the first match
        // wins; null, empty or unmatched names give an empty string.
        if (permission.contains("LOCATION")) {
            return "定位权限";
        } else if (permission.contains("CAMERA")) {
            return "相机权限";
        } else if (permission.contains("NEARBY")) {
            return "附近设备权限";
        }

        return "";
    }

    private static String CODE_BASE_STR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static void requestPermissions(FragmentActivity activity, PermissionCallback callback, String... permissions) {
        // A null or finishing activity returns without calling the callback.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        PermissionChecker checker = new PermissionChecker(activity);
        List<String> permissionList = new ArrayList<>();
        boolean granted = true;
        for (String s : permissions) {
            Log.e("ROM_DEBUG", "Utils[handlePermission]: s=" + s);
            // Only ungranted permissions go into the dialog's list, but the confirm handler later
            // requests the full original array.
            if (!checker.isGranted(s)) {
                permissionList.add(s);
                granted = false;
            }
        }
        if (granted) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            PermissionDialog dialog = new PermissionDialog(activity);
            dialog.setPermissions(permissionList);
            dialog.setOnConfirmListener(v -> requestAndHandle(checker, permissions, callback, activity, v));
            dialog.show();
        }
    }

    public static void initScreenMetrics(Context context) {
        if (context == null) {
            return;
        }

        // Reads the application context's display metrics, so the values describe the default
        // display rather than any one window.
        DisplayMetrics dm = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        scaledDensity = dm.scaledDensity;
        densityDpi = dm.densityDpi;
    }

    private static void openAppSettings(AlertDialogHelper helper, FragmentActivity activity, View v) {
        // Dismisses the dialog first; if the app-details screen cannot be started, the exception
        // is logged and a toast asks the user to open settings manually.
        helper.dismiss();
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "自动跳转失败，请自行到设置中开启", Toast.LENGTH_SHORT).show();
        }
    }

    private static void dismissDialog(AlertDialogHelper helper, View v) {
        helper.dismiss();
    }

    private static void showPermissionDialog(PermissionCallback callback, FragmentActivity activity, PermissionResult permissionResult) {
        if (permissionResult.granted) {
            if (callback != null) {
                callback.onResult(true);
            }
        } else {
            // When the system would show a rationale, the permission is requested again directly
            // with request code 1.
            if (permissionResult.shouldShowRationale) {
                ActivityCompat.requestPermissions(activity, new String[]{permissionResult.name}, 1);
            } else {
                // Otherwise the user is offered a dialog whose positive button opens the app's
                // settings page and whose negative button only dismisses it.
                AlertDialogHelper helper = new AlertDialogHelper(activity);
                helper.setPositiveButton("去设置", -1, v1 -> openAppSettings(helper, activity, v1));
                helper.setNegativeButton("取消", -1, v1 -> dismissDialog(helper, v1));
                // The label is colored red through Html.fromHtml; an unmatched permission leaves
                // an empty space in the message.
                helper.setMessage(Html.fromHtml("检测到您未开启<font color='#DB3A32'> " + permissionLabel(permissionResult.name) + "</font>，请手动开启"));
                helper.setTitle("权限提示");
                helper.show();
            }
        }
    }

    private static void requestAndHandle(PermissionChecker checker, String[] permissions, PermissionCallback callback, FragmentActivity activity, View v) {
        // Each PermissionResult delivered to the request callback is handled separately by
        // showPermissionDialog.
        checker.permissions(permissions)
                .request(permissionResult -> showPermissionDialog(callback, activity, permissionResult));
    }
}
