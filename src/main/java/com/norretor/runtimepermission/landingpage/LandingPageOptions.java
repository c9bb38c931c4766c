package com.norretor.runtimepermission.landingpage;

import android.support.annotation.LayoutRes;

/**
 * Chainable settings of the landing page. A layout of 0 means the library's own layout.
 */
public class LandingPageOptions {

    private LandingPageType landingPageType = LandingPageType.DIALOG;
    private int landingPageLayout;
    private boolean allowCancel = true;
    private boolean allowCancelOnTouchOutside = true;
    private boolean gatherPermission = true;
    private LandingPageListener landingPageListener;

    public LandingPageType getLandingPageType() {
        return landingPageType;
    }

    public LandingPageOptions setLandingPageType(LandingPageType landingPageType) {
        this.landingPageType = landingPageType;
        return this;
    }

    public int getLandingPageLayout() {
        return landingPageLayout;
    }

    public LandingPageOptions setLandingPageLayout(@LayoutRes int landingPageLayout) {
        this.landingPageLayout = landingPageLayout;
        return this;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public LandingPageOptions setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
        return this;
    }

    public boolean isAllowCancelOnTouchOutside() {
        return allowCancelOnTouchOutside;
    }

    public LandingPageOptions setAllowCancelOnTouchOutside(boolean allowCancelOnTouchOutside) {
        this.allowCancelOnTouchOutside = allowCancelOnTouchOutside;
        return this;
    }

    public boolean isGatherPermission() {
        return gatherPermission;
    }

    public LandingPageOptions setGatherPermission(boolean gatherPermission) {
        this.gatherPermission = gatherPermission;
        return this;
    }

    public LandingPageListener getLandingPageListener() {
        // Created once with the defaults, so callers never get null.
        if (landingPageListener == null) {
            landingPageListener = new LandingPageListener() {
            };
        }
        return landingPageListener;
    }

    public LandingPageOptions setLandingPageListener(LandingPageListener landingPageListener) {
        this.landingPageListener = landingPageListener;
        return this;
    }

    /**
     * isTimeShowDialog decides whether the function landing dialog shows now (default: always).
     */
    public abstract static class LandingPageListener {

        public boolean isTimeShowDialog() {
            return true;
        }

        public void onEnableButtonClicked() {
        }

        public void onCloseButtonClicked() {
        }
    }
}
