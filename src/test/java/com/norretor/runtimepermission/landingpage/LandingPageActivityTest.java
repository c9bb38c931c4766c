/*
 * Launches LandingPageActivity with a list of Permission objects in its intent and drives its
 * enable and close views through Robolectric. The first test follows a two-step flow. Usage access
 * is granted through an app op rather than at runtime, so enable first opens the usage access
 * settings screen. Only after the activity resumes with that op allowed does it drop the row and
 * request READ_PHONE_STATE, and a granted result then finishes with RESULT_OK. The second test
 * checks that both close and a denied request finish with RESULT_CANCELED, with close also marked
 * in the result intent.
 */
package com.norretor.runtimepermission.landingpage;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.model.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LandingPageActivity: enable through Settings and the request, close. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

    /**
     * Simulates the user's choice on the usage access settings screen by writing the usage-stats
     * app op for this app's uid and package.
     */
    private void usageMode(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Builds the launch intent the activity reads, with Permission objects made from the given
     * names under EXTRA_PERMISSION, then runs the lifecycle up to resumed with setup.
     */
    private ActivityController<LandingPageActivity> start(String... names) {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Permission> permissions = new ArrayList<>();
        for (String name : names) {
            permissions.add(new Permission(context, name));
        }
        Intent intent = new Intent(context, LandingPageActivity.class)
                .putExtra(LandingPageActivity.EXTRA_PERMISSION, permissions);
        return Robolectric.buildActivity(LandingPageActivity.class, intent).setup();
    }

    @Test
    public void enableGoesThroughUsageSettingsThenAsksPhoneStateAndFinishesOk() {
        // MODE_DEFAULT with no manifest grant leaves usage access missing, so both permissions
        // start as rows.
        usageMode(AppOpsManager.MODE_DEFAULT);
        ActivityController<LandingPageActivity> controller =
                start(Manifest.permission.PACKAGE_USAGE_STATS, Manifest.permission.READ_PHONE_STATE);
        LandingPageActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        RecyclerView rvBody = activity.findViewById(R.id.rv_body);
        // The adapter holds one row per permission that is still to be granted.
        assertEquals(2, rvBody.getAdapter().getItemCount());

        // While usage access is outstanding, enable opens the usage access settings instead of
        // requesting permissions.
        activity.findViewById(R.id.ldp_view_enable).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        // Back without granting: nothing is asked and both rows stay.
        controller.pause().resume();
        // No request has been made yet, because usage access is still missing and the activity
        // waits for it before asking for runtime permissions.
        assertEquals(null, shadow.getLastRequestedPermission());
        assertEquals(2, rvBody.getAdapter().getItemCount());

        activity.findViewById(R.id.ldp_view_enable).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadow.getNextStartedActivity().getAction());
        // The user grants usage access on the Settings screen and comes back.
        usageMode(AppOpsManager.MODE_ALLOWED);
        // On this return usage access is allowed, so its row is removed and the remaining runtime
        // permission is requested without another click.
        controller.pause().resume();
        assertEquals(1, rvBody.getAdapter().getItemCount());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request uses RQC_PERMISSION, the code the result callback below must carry.
        assertEquals(LandingPageActivity.RQC_PERMISSION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // The result is delivered by hand, with the same code and permissions that were requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }

    @Test
    public void closeAndDeniedRequestFinishCanceled() {
        LandingPageActivity activity = start(Manifest.permission.READ_PHONE_STATE).get();
        activity.findViewById(R.id.ldp_view_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // EXTRA_CLICK_CLOSE in the result lets the caller tell a close tap apart from a denial,
        // which also ends in RESULT_CANCELED.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(LandingPageActivity.EXTRA_CLICK_CLOSE, false));

        activity = start(Manifest.permission.READ_PHONE_STATE).get();
        // Only a runtime permission is listed, so enable requests it at once with no detour
        // through Settings.
        activity.findViewById(R.id.ldp_view_enable).performClick();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // A denial also finishes the activity, this time without the close flag.
        activity.onRequestPermissionsResult(LandingPageActivity.RQC_PERMISSION,
                new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
