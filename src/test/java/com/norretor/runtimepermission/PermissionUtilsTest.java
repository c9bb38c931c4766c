/*
 * Checks PermissionUtils' grant rules against Robolectric shadows of the application. Usage-stats
 * access is decided by the app op, the overlay permission by Settings.canDrawOverlays, and every
 * other permission by an ordinary runtime grant. The list helper builds Permission objects from
 * names, and usageMode writes the usage-stats app op for this process. Functions group
 * permissions, so the function-level queries are checked to follow the per-permission results.
 */
package com.norretor.runtimepermission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.norretor.runtimepermission.model.Function;
import com.norretor.runtimepermission.model.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The grant rules: usage access, overlay and runtime permissions. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Permission> list(String... names) {
        List<Permission> permissions = new ArrayList<>();
        for (String name : names) {
            permissions.add(new Permission(app, name));
        }
        return permissions;
    }

    /**
     * Writes the usage-stats op mode keyed by this process's uid and package name, the same ones
     * the app runs as.
     */
    private void usageMode(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void usageAccessIsTheAppOpAndDefersToThePermissionOnlyInDefaultMode() {
        List<Permission> usage = list(Manifest.permission.PACKAGE_USAGE_STATS);
        // The manifest permission is granted up front, so the two checks below differ only in the
        // app op mode.
        shadowOf(app).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        // MODE_IGNORED overrides the granted permission, so access counts as not granted.
        usageMode(AppOpsManager.MODE_IGNORED);
        assertFalse(PermissionUtils.isAllPermissionGranted(app, usage));
        // MODE_DEFAULT defers to the permission grant, which is present, so access counts as
        // granted.
        usageMode(AppOpsManager.MODE_DEFAULT);
        assertTrue(PermissionUtils.isAllPermissionGranted(app, usage));
    }

    @Test
    public void overlayIsCanDrawOverlaysAndOthersAreRuntimeGrants() {
        List<Permission> permissions = list(Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.READ_PHONE_STATE);
        // A runtime-style grant of SYSTEM_ALERT_WINDOW is not enough: both entries are still
        // reported as missing.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertEquals(permissions, PermissionUtils.getNotGrantedPermission(app, permissions));

        // Once overlays may be drawn, only READ_PHONE_STATE, the second entry, is still missing.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(permissions.subList(1, 2), PermissionUtils.getNotGrantedPermission(app, permissions));
        // Each Function wraps one of the two permissions, and only the phone one is expected back
        // as not granted.
        Function phone = new Function("Phone", "", 0, "fn", permissions.subList(1, 2));
        Function overlay = new Function("Overlay", "", 0, "fo", permissions.subList(0, 1));
        assertEquals(Collections.singletonList(phone),
                PermissionUtils.getNotGrantedFunctions(app, Arrays.asList(phone, overlay)));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the phone permission granted as well, every function's permissions pass.
        assertTrue(PermissionUtils.isAllFunctionGranted(app, Arrays.asList(phone, overlay)));
    }
}
