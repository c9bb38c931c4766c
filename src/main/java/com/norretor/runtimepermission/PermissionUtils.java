package com.norretor.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.model.Function;
import com.norretor.runtimepermission.model.Permission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Grant checks and requests. Usage access and drawing over other apps are special permissions:
 * they are not runtime grants, so they are checked as such and asked for on their Settings
 * screens. Every other permission is a dangerous one, asked with requestPermissions.
 */
public class PermissionUtils {

    /**
     * The activity that opened a special permission's Settings screen, so that its onResume goes
     * on with the dangerous permissions once the user comes back.
     */
    private static WeakReference<Activity> specialPermissionRequester;

    public static void askPermission(Activity activity, int requestCode, final PermissionOptions permissionOptions) {
        List<Permission> permissions = permissionOptions.getPermissions();
        if (requestSpecialPermission(activity, permissions, new OnResetPermissionListListener() {
            @Override
            public void setPermissions(List<Permission> permissionList) {
                permissionOptions.setPermissions(permissionList);
            }
        })) {
            requestDangerousPermission(activity, permissions, permissionOptions.isShowLandingPage(), requestCode,
                    permissionOptions.getPermissionListener());
        }
    }

    public static boolean isAllPermissionGranted(Context context, List<Permission> permissions) {
        return getNotGrantedPermission(context, permissions).isEmpty();
    }

    public static boolean isAllFunctionGranted(Context context, List<Function> functions) {
        return getNotGrantedFunctions(context, functions).isEmpty();
    }

    public static List<Permission> getNotGrantedPermission(Context context, List<Permission> permissions) {
        List<Permission> notGranted = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!isGranted(context, permission.getName())) {
                notGranted.add(permission);
            }
        }
        return notGranted;
    }

    public static List<Function> getNotGrantedFunctions(Context context, List<Function> functions) {
        List<Function> notGranted = new ArrayList<>();
        for (Function function : functions) {
            if (function.getPermissions() != null && !isAllPermissionGranted(context, function.getPermissions())) {
                notGranted.add(function);
            }
        }
        return notGranted;
    }

    public static LandingPageDialog showLandingPageDialog(Activity activity, PermissionOptions permissionOptions) {
        LandingPageDialog dialog = new LandingPageDialog(activity, permissionOptions);
        dialog.show();
        return dialog;
    }

    /**
     * Opens the Settings screen of the first special permission not granted, hands the list of
     * the permissions still not granted to the listener and returns false. Returns true when no
     * special permission is pending, so that the dangerous ones can be asked.
     */
    public static boolean requestSpecialPermission(Activity activity, List<Permission> permissions,
                                                   OnResetPermissionListListener listener) {
        for (Permission permission : permissions) {
            String name = permission.getName();
            if (!isSpecial(name) || isGranted(activity, name)) {
                continue;
            }
            String action = Manifest.permission.PACKAGE_USAGE_STATS.equals(name)
                    ? Settings.ACTION_USAGE_ACCESS_SETTINGS : Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            Intent intent = new Intent(action);
            if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
            }
            specialPermissionRequester = new WeakReference<>(activity);
            listener.setPermissions(getNotGrantedPermission(activity, permissions));
            activity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Asks for the dangerous permissions not granted yet; the answer comes back to the activity's
     * onRequestPermissionsResult with requestCode. With none left, the listener is allowed at once.
     * showLandingPage tells whether a landing page came first; the request is the same either way.
     */
    public static void requestDangerousPermission(Activity activity, List<Permission> permissions,
                                                  boolean showLandingPage, int requestCode,
                                                  PermissionListener listener) {
        List<String> names = new ArrayList<>();
        for (Permission permission : getNotGrantedPermission(activity, permissions)) {
            if (!isSpecial(permission.getName()) && !names.contains(permission.getName())) {
                names.add(permission.getName());
            }
        }
        if (names.isEmpty()) {
            listener.onAllow();
            return;
        }
        ActivityCompat.requestPermissions(activity, names.toArray(new String[0]), requestCode);
    }

    /**
     * Called from onResume: coming back from a special permission's Settings screen, the
     * dangerous permissions are asked once no special permission is pending.
     */
    public static void onResume(Activity activity, List<Permission> permissions, PermissionListener listener) {
        if (specialPermissionRequester == null || specialPermissionRequester.get() != activity) {
            return;
        }
        specialPermissionRequester = null;
        for (Permission permission : permissions) {
            if (isSpecial(permission.getName()) && !isGranted(activity, permission.getName())) {
                return;
            }
        }
        requestDangerousPermission(activity, permissions, true, LandingPageActivity.RQC_PERMISSION, listener);
    }

    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults,
                                                  PermissionListener listener) {
        // An interrupted request comes back with no results, which counts as a deny.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onAllow();
        } else {
            listener.onDeny();
        }
    }

    /**
     * Routes the landing page activity's result to the options' listener.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, PermissionOptions permissionOptions) {
        if (requestCode != LandingPageActivity.RQC_LANDING_PAGE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            permissionOptions.getPermissionListener().onAllow();
        } else {
            permissionOptions.getPermissionListener().onDeny();
        }
    }

    public static void startInstalledAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean isSpecial(String name) {
        return Manifest.permission.PACKAGE_USAGE_STATS.equals(name)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name);
    }

    /**
     * Usage access is the app-op GET_USAGE_STATS (MODE_DEFAULT defers to the permission grant),
     * drawing over other apps is Settings.canDrawOverlays, the rest are runtime grants.
     */
    private static boolean isGranted(Context context, String name) {
        if (Manifest.permission.PACKAGE_USAGE_STATS.equals(name)) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
        } else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(name)) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
    }

    public interface OnResetPermissionListListener {
        void setPermissions(List<Permission> permissionList);
    }
}
