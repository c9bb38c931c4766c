/*
 * Whether the landing page opens as an activity or a dialog.
 */
package com.norretor.runtimepermission.landingpage;

public enum LandingPageType {
    ACTIVITY, DIALOG
}
