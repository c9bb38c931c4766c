package com.norretor.runtimepermission.landingpage;

/**
 * Chainable settings of the landing page. Only its type is set; the rest keep the library's
 * defaults: its own layout (0), cancelable, and a permission asked twice shown once.
 */
public class LandingPageOptions {

    private LandingPageType landingPageType = LandingPageType.DIALOG;
    private final LandingPageListener landingPageListener = new LandingPageListener() {
    };

    public LandingPageType getLandingPageType() {
        return landingPageType;
    }

    public LandingPageOptions setLandingPageType(LandingPageType landingPageType) {
        this.landingPageType = landingPageType;
        return this;
    }

    public int getLandingPageLayout() {
        return 0;
    }

    public boolean isAllowCancel() {
        return true;
    }

    public boolean isAllowCancelOnTouchOutside() {
        return true;
    }

    public boolean isGatherPermission() {
        return true;
    }

    public LandingPageListener getLandingPageListener() {
        return landingPageListener;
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
