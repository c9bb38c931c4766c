/*
 * Drives PermissionDialog under Robolectric on a bare activity. It checks that the title and the
 * positive label reach their views, and that the allow button, the deny button and cancel each
 * reach the matching listener. Every interaction appends a tag to one shared list, so the final
 * order of that list shows which listener fired for each of the three shows. A second dialog with
 * a null positive listener checks the fallback: the allow click starts the application details
 * settings screen and calls no listener.
 */
package com.norretor.runtimepermission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** PermissionDialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogTest {

    @Test
    public void buttonsAndCancelReachTheirListenersOrTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each listener appends its tag here, so the order of entries shows which callback each
        // interaction reached.
        final List<String> calls = new ArrayList<>();
        PermissionDialog.OnNegativeClickedListener negative = new PermissionDialog.OnNegativeClickedListener() {
            @Override
            public void onNegativeClick() {
                calls.add("negative");
            }
        };
        // The positive label is a plain string while the negative one is a string resource, so
        // both setter forms are exercised.
        PermissionDialog dialog = new PermissionDialog(activity).setTitle("Title").setMessage("Body")
                .setPostiveButton("Go", new PermissionDialog.OnPositiveClickedListener() {
                    @Override
                    public void onPositiveClick() {
                        calls.add("positive");
                    }
                })
                .setNegativeButton(R.string.rtp_deny, negative);
        dialog.show();
        // ShadowDialog returns the most recently shown Dialog, which is how the test reaches the
        // views inside PermissionDialog.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("Go", ((TextView) shown.findViewById(R.id.tv_allow)).getText().toString());
        shown.findViewById(R.id.tv_allow).performClick();
        // A positive click is expected to dismiss the dialog as well as notify the listener.
        assertFalse(dialog.isShowing());
        // The same PermissionDialog is shown again, first for the deny button and then for a
        // cancel.
        dialog.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deny).performClick();
        dialog.show();
        // Cancelling is expected to reach the negative listener too, which gives the second
        // "negative" entry.
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper runs any callback posted by the cancel before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("positive", "negative", "negative"), calls);

        // Without a positive listener the app's settings page opens.
        new PermissionDialog(activity).setPostiveButton("Settings", null).show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The list is unchanged, so the settings fallback called no listener.
        assertEquals(Arrays.asList("positive", "negative", "negative"), calls);
    }
}
