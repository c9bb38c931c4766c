/*
 * Decides from a PermissionOptions whether to report success at once or show a landing page first.
 * For the NORMAL type it checks the listed permissions: if all are granted it calls onAllow,
 * otherwise it starts LandingPageActivity for a result or shows a dialog. Any other type checks
 * the configured functions and shows the dialog only when the landing page listener says it is
 * time. A dialog that is shown is stored back into the options. checkWithoutLandingPage skips the
 * page and asks for the permissions directly.
 */
package com.norretor.runtimepermission;

import android.app.Activity;
import android.content.Intent;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.landingpage.LandingPageOptions;
import com.norretor.runtimepermission.landingpage.LandingPageType;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionType;
import com.norretor.runtimepermission.pref.PermissionPrefManager;

import java.util.ArrayList;

public class PermissionChecker {

    private static final String TAG = PermissionChecker.class.getSimpleName();
    /**
     * Shared with PermissionUtils; this class writes the shown dialog and the showLandingPage flag
     * back into it.
     */
    private PermissionOptions permissionOptions;

    public PermissionChecker(PermissionOptions permissionOptions) {
        this.permissionOptions = permissionOptions;
    }

    /**
     * Check permission with landing page.
     * The landing page will appear if the permissions have not been granted at that time.
     * @param activity Activity
     */
    public void checkWithLandingPage(Activity activity) {

        // Runs on every check, before any permission state is read.
        PermissionPrefManager.initialize(activity);

        PermissionListener listener = permissionOptions.getPermissionListener();
        LandingPageOptions landingPageOptions = permissionOptions.getLandingPageOptions();

        if (permissionOptions.getPermissionType() == PermissionType.NORMAL){
            // Copied into a concrete ArrayList, which is Serializable, so it can travel as an
            // intent extra below.
            ArrayList<Permission> permissionList = new ArrayList<>(permissionOptions.getPermissions());

            if (PermissionUtils.isAllPermissionGranted(activity, permissionList)) {
                listener.onAllow();
                return;
            }


            // With the activity variant the caller gets the outcome in onActivityResult under
            // RQC_LANDING_PAGE, not through the listener here.
            if (landingPageOptions.getLandingPageType() == LandingPageType.ACTIVITY) {
                Intent intent = new Intent(activity, LandingPageActivity.class);
                intent.putExtra(LandingPageActivity.EXTRA_PERMISSION, permissionList);
                intent.putExtra(LandingPageActivity.EXTRA_LAYOUT,
                        landingPageOptions.getLandingPageLayout());

                intent.putExtra(LandingPageActivity.EXTRA_CANCELABLE, landingPageOptions.isAllowCancel());

                intent.putExtra(LandingPageActivity.EXTRA_GATHER_PERMISSION, landingPageOptions.isGatherPermission());
                activity.startActivityForResult(intent, LandingPageActivity.RQC_LANDING_PAGE);
                return;
            }

            // Any landing page type other than ACTIVITY falls through to the dialog.
            LandingPageDialog dialog = PermissionUtils.showLandingPageDialog(activity, permissionOptions);
            permissionOptions.setLandingPageDialog(dialog);
            return;
        }


        // Every type other than NORMAL takes this path; getFunctions throws if no functions were
        // set.
        if (PermissionUtils.isAllFunctionGranted(activity, permissionOptions.getFunctions())) {
            listener.onAllow();
            return;
        }

        // When the listener says it isn't time, the method returns without calling any listener
        // method.
        if (!landingPageOptions.getLandingPageListener().isTimeShowDialog()) {
            return;
        }

        LandingPageDialog dialog = PermissionUtils.showLandingPageDialog(activity, permissionOptions);
        permissionOptions.setLandingPageDialog(dialog);
    }

    /**
     *  You have to call this method if you want go direct to your permissions without show the
     * landing page first
     * @param activity Activity
     * @param requestCode Request code
     */
    public void checkWithoutLandingPage(Activity activity, int requestCode) {
        // OUTAPP is supported only through the landing page flow.
        if (permissionOptions.getPermissionType() == PermissionType.OUTAPP) {
            throw new UnsupportedOperationException("You have to call method PermissionOptions.checkWithLandingPage()" +
                    " when using PermissionType.OUTAPP");
        }
        // Marks the options so later steps know the landing page was skipped.
        permissionOptions.setShowLandingPage(false);
        PermissionUtils.askPermission(activity, requestCode, permissionOptions);
    }
}
