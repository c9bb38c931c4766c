/*
 * Holds the look of a splash template: icon, app name and its color, policy text color, and the
 * accept button's background and text. Each setter stores one value and returns the same instance,
 * so calls chain. The icon and button text getters fill in defaults when read, using the Context
 * given at construction.
 */
package com.calrevel.splashad;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class SplashAdTemplateOptions {

    /**
     * Used only by the getters to resolve the fallback icon and the default button text.
     */
    private final Context context;

    /**
     * Stays 0 unless set; the getter treats any value of 0 or below as unset.
     */
    private int iconResourceId;

    private int appNameResourceId;

    private int appNameColorResourceId = R.color.sa_template_color;

    /**
     * Has no default, so the getter returns 0 until a setter is called.
     */
    private int policyTextColorResourceId;

    private int acceptButtonBackground = R.drawable.sa_template_background;

    /**
     * Null until set; the getter substitutes a string resource for null or empty.
     */
    private String acceptButtonContent;

    public SplashAdTemplateOptions(Context context) {
        this.context = context;
    }

    /**
     *
     * @param iconResourceId Drawable resource
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        return this;
    }

    /**
     *
     * @param appNameResourceId String resource
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setAppNameResourceId(int appNameResourceId) {
        this.appNameResourceId = appNameResourceId;
        return this;
    }

    /**
     *
     * @param appNameColorResourceId Color resource
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setAppNameColorResourceId(int appNameColorResourceId) {
        this.appNameColorResourceId = appNameColorResourceId;
        return this;
    }

    /**
     *
     * @param acceptButtonBackground  Drawable resource
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setAcceptButtonBackground(int acceptButtonBackground) {
        this.acceptButtonBackground = acceptButtonBackground;
        return this;
    }

    public int getIconResourceId() {
        // An unset or non-positive id falls back to a drawable named "ic_launcher", looked up by
        // name in the app's own package; getIdentifier gives 0 when no such drawable exists.
        if (iconResourceId <= 0) {
            Resources resources = context.getResources();
            return resources.getIdentifier("ic_launcher", "drawable", context.getPackageName());
        }
        return iconResourceId;
    }

    public int getAppNameResourceId() {
        return appNameResourceId;
    }

    public int getAppNameColorResourceId() {
        return appNameColorResourceId;
    }

    public int getAcceptButtonBackground() {
        return acceptButtonBackground;
    }

    /**
     *
     * @return Accept button text. Default: R.string.sa_cta
     */
    public String getAcceptButtonContent() {
        // An empty string counts as unset, just like null.
        if (TextUtils.isEmpty(acceptButtonContent)) {
            return context.getString(R.string.sa_cta);
        }
        return acceptButtonContent;
    }

    /**
     *
     * @param acceptButtonContent Accept button text. Default: R.string.sa_cta
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setAcceptButtonContent(String acceptButtonContent) {
        this.acceptButtonContent = acceptButtonContent;
        return this;
    }

    public int getPolicyTextColorResourceId() {
        return policyTextColorResourceId;
    }

    /**
     *
     * @param policyTextColorResourceId text color
     * @return SplashAdTemplateOptions
     */
    public SplashAdTemplateOptions setPolicyTextColorResourceId(int policyTextColorResourceId) {
        this.policyTextColorResourceId = policyTextColorResourceId;
        return this;
    }
}
