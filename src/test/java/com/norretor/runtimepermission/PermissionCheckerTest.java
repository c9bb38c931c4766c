/*
 * Exercises PermissionChecker on a bare Robolectric activity, in two modes. With a landing page,
 * it either starts an activity page for result or shows a dialog, for a single permission or for
 * functions that group permissions; the results handed to PermissionUtils must end in the
 * listener's onAllow or onDeny. Without a landing page, the permissions are requested at once with
 * the caller's request code, and the OUTAPP type is refused. One calls list records the listener
 * and landing-page callbacks in order. The landing listener also reads it back: a "not time" entry
 * makes isTimeShowDialog false.
 */
package com.norretor.runtimepermission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.landingpage.LandingPageOptions;
import com.norretor.runtimepermission.landingpage.LandingPageType;
import com.norretor.runtimepermission.model.Function;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PermissionChecker with and without landing pages, and the results it is handed. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private Activity activity;
    /**
     * Shared log of callbacks. Each test compares it, in order, against the sequence it expects.
     */
    private final List<String> calls = new ArrayList<>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onAllow() {
            calls.add("allow");
        }

        @Override
        public void onDeny() {
            calls.add("deny");
        }
    };
    private final LandingPageOptions.LandingPageListener landingListener = new LandingPageOptions.LandingPageListener() {
        @Override
        public boolean isTimeShowDialog() {
            // A test adds "not time" to hold the dialog back, and clears the list to let it show
            // again.
            return !calls.contains("not time");
        }

        @Override
        public void onEnableButtonClicked() {
            calls.add("enable");
        }

        @Override
        public void onCloseButtonClicked() {
            calls.add("close");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
    }

    private LandingPageOptions landingOptions() {
        // Only the listener is overridden, so layout and landing type keep their defaults; the
        // dialog test relies on the default type giving a dialog.
        return new LandingPageOptions() {
            @Override
            public LandingPageListener getLandingPageListener() {
                return landingListener;
            }
        };
    }

    /**
     * Options for one permission with both listeners wired in. The landing type is left at its
     * default.
     */
    private PermissionOptions options(String permission) {
        return new PermissionOptions().setPermissions(activity, permission).setPermissionListener(listener)
                .setLandingPageOptions(landingOptions());
    }

    @Test
    public void activityLandingPageStartsForResultAndResultsReachTheListener() {
        PermissionOptions options = options(Manifest.permission.READ_PHONE_STATE);
        options.getLandingPageOptions().setLandingPageType(LandingPageType.ACTIVITY);
        // The permission is not yet granted, so the activity landing page is started for result.
        new PermissionChecker(options).checkWithLandingPage(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LandingPageActivity.RQC_LANDING_PAGE, started.requestCode);
        assertEquals(LandingPageActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page receives the same permission list that the options hold.
        assertEquals(options.getPermissions(), started.intent.getSerializableExtra(LandingPageActivity.EXTRA_PERMISSION));
        // Cleared so that the later null check sees only what the granted run starts.
        shadowOf(activity).clearNextStartedActivities();

        // Of these three results, exactly two reach the listener, first allow and then deny. The
        // cancelled landing page is the one that denies.
        PermissionUtils.onActivityResult(LandingPageActivity.RQC_PERMISSION, Activity.RESULT_OK, null, options);
        PermissionUtils.onActivityResult(LandingPageActivity.RQC_LANDING_PAGE, Activity.RESULT_OK, new Intent(), options);
        PermissionUtils.onActivityResult(LandingPageActivity.RQC_LANDING_PAGE, Activity.RESULT_CANCELED, null, options);
        assertEquals(Arrays.asList("allow", "deny"), calls);

        // Granted already: onAllow at once and no landing page.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Now granted, the check calls onAllow at once and starts nothing.
        new PermissionChecker(options).checkWithLandingPage(activity);
        assertEquals(Arrays.asList("allow", "deny", "allow"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a request's result allows only when every permission is granted
        calls.clear();
        String[] names = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;
        // Three cases: both granted allows, one denied denies, and an empty result denies. So no
        // grants never means allow.
        PermissionUtils.onRequestPermissionsResult(null, names, new int[]{granted, granted}, listener);
        PermissionUtils.onRequestPermissionsResult(null, names, new int[]{granted, denied}, listener);
        PermissionUtils.onRequestPermissionsResult(null, new String[0], new int[0], listener);
        assertEquals(Arrays.asList("allow", "deny", "deny"), calls);
    }

    @Test
    public void landingDialogOpensOverlaySettingsOnEnableAndDeniesOnCancel() {
        // SYSTEM_ALERT_WINDOW is granted on a settings screen, not through a runtime request, so
        // enabling must open that screen.
        PermissionOptions options = options(Manifest.permission.SYSTEM_ALERT_WINDOW);
        new PermissionChecker(options).checkWithLandingPage(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rtp_ldp_title_permission),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // One list row, for the one permission.
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_body)).getAdapter().getItemCount());

        // Enable must open the overlay settings for this package and close the dialog.
        dialog.findViewById(R.id.ldp_view_enable).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());

        // A second check shows a new dialog. Cancelling it dispatches its callbacks on the main
        // looper, so idling is needed before the list is read.
        new PermissionChecker(options(Manifest.permission.SYSTEM_ALERT_WINDOW)).checkWithLandingPage(activity);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // enable comes from the first dialog; deny and then close come from the cancelled one.
        assertEquals(Arrays.asList("enable", "deny", "close"), calls);
    }

    @Test
    public void functionDialogShowsWhenItIsTimeAndAsksTheFunctionPermissions() {
        Function function = new Function("Phone", "Reads the network", R.drawable.rtp_ic_phone, "fn_phone",
                Collections.singletonList(new Permission(activity, Manifest.permission.READ_PHONE_STATE)));
        // Makes isTimeShowDialog false, so the first check shows no dialog at all.
        calls.add("not time");
        PermissionOptions options = new PermissionOptions().setPermissionType(PermissionType.OUTAPP)
                .setFunctions(Collections.singletonList(function)).setPermissionListener(listener)
                .setLandingPageOptions(landingOptions());
        new PermissionChecker(options).checkWithLandingPage(activity);
        assertNull(ShadowDialog.getLatestDialog());

        calls.clear();
        new PermissionChecker(options).checkWithLandingPage(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.rtp_ldp_title_function),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.ldp_view_enable).performClick();
        // Enable stores the function's key as true in rtp_permission_pref and requests its
        // permissions with RQC_PERMISSION.
        assertTrue(activity.getSharedPreferences("rtp_permission_pref", Context.MODE_PRIVATE).getBoolean("fn_phone", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LandingPageActivity.RQC_PERMISSION, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // Enable alone adds only "enable"; allow or deny waits for the request's result.
        assertEquals(Arrays.asList("enable"), calls);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the function's permission granted, the check allows at once.
        new PermissionChecker(options).checkWithLandingPage(activity);
        assertEquals(Arrays.asList("enable", "allow"), calls);
    }

    /**
     * OUTAPP options listing the given functions, with both listeners wired in.
     */
    private PermissionOptions functionOptions(Function... functions) {
        return new PermissionOptions().setPermissionType(PermissionType.OUTAPP).setFunctions(Arrays.asList(functions))
                .setPermissionListener(listener).setLandingPageOptions(landingOptions());
    }

    private Function function(String key, String permission) {
        // The key serves as the name, the description and the preference key.
        return new Function(key, key, R.drawable.rtp_ic_phone, key,
                Collections.singletonList(new Permission(activity, permission)));
    }

    @Test
    public void functionDialogInACustomLayoutWithoutTheListAsksOnEnable() {
        // the custom layout's list is a plain view without the list's id
        LayoutInflater.from(activity).setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return name.endsWith("RecyclerView") ? new View(context) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }
        });
        PermissionOptions options = functionOptions(function("fn_phone", Manifest.permission.READ_PHONE_STATE))
                .setLandingPageOptions(new LandingPageOptions() {
                    @Override
                    public int getLandingPageLayout() {
                        return R.layout.rtp_dialog_landing_page;
                    }
                });
        new PermissionChecker(options).checkWithLandingPage(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the list is really missing before enable is tried.
        assertNull(dialog.findViewById(R.id.rv_body));
        dialog.findViewById(R.id.ldp_view_enable).performClick();
        assertTrue(activity.getSharedPreferences("rtp_permission_pref", Context.MODE_PRIVATE).getBoolean("fn_phone", false));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Even without the list, enable stores the key, requests the permission and closes the
        // dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void landingDialogShownAgainListsOnlyTheFunctionsStillPending() {
        // showLandingPageDialog returns the dialog itself, so the test can hide it and show it
        // again.
        LandingPageDialog landingPage = PermissionUtils.showLandingPageDialog(activity, functionOptions(
                function("fn_phone", Manifest.permission.READ_PHONE_STATE), function("fn_camera", Manifest.permission.CAMERA)));
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_body)).getAdapter().getItemCount());
        landingPage.hide();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Showing again recounts the pending functions. Phone is now granted and camera is not, so
        // 2 rows become 1.
        landingPage.show();
        assertTrue(landingPage.isShowing());
        assertEquals(1, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_body)).getAdapter().getItemCount());
    }

    @Test
    public void withoutLandingPageAsksAtOnceAndRefusesOutApp() {
        // Requests at once, with the caller's request code 7 and no dialog.
        new PermissionChecker(options(Manifest.permission.READ_PHONE_STATE)).checkWithoutLandingPage(activity, 7);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        try {
            // OUTAPP without a landing page must throw UnsupportedOperationException, and call
            // neither listener method before doing so.
            new PermissionChecker(options(Manifest.permission.READ_PHONE_STATE).setPermissionType(PermissionType.OUTAPP))
                    .checkWithoutLandingPage(activity, 7);
            // Reached only if nothing was thrown. An AssertionError is not caught by the catch
            // below, so the test fails.
            throw new AssertionError("OUTAPP must be refused");
        } catch (UnsupportedOperationException expected) {
            assertTrue(calls.isEmpty());
        }
    }
}
