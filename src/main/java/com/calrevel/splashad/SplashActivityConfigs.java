/*
 * Collects the settings a splash screen needs in one chained object: the views to animate and wire
 * up, animation switches, whether to show an ad and with which SplashAd.Builder, and where to go
 * next. Each setter stores one value and returns this, so calls can be chained. The overloads
 * taking an int id look the view up in the activity at call time, so the activity's layout must
 * already be set. View getters are package-private, while the ad and navigation getters are
 * public.
 */
package com.calrevel.splashad;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SplashActivityConfigs {

    // Used only to resolve view ids in the int setter overloads and to build the default template
    // options.
    private final Activity activityContext;

    // Null until setAdConfigs is called; no default builder is created here.
    private SplashAd.Builder adConfigs;

    private ViewGroup container;
    private View appLogo;
    private View appSlogan;
    private View btnAcceptPolicy;
    private View viewShowPolicy;
    private TextView ctaView;

    // Defaults: animation on with duration 6000, ad enabled, template policy content off.
    private boolean enableDefaultAnimation = true;
    // Stored as given with no range check, so zero or negative values pass through unchanged.
    private int defaultAnimationDuration = 6000;
    private boolean enableAd = true;
    // The class and the intent are stored independently; nothing here checks that only one of them
    // is set.
    private Class nextActivityClass;
    private Intent nextActivityIntent;
    // Created eagerly in the constructor, so the getter returns null only after
    // setSplashAdTemplateOptions(null).
    private SplashAdTemplateOptions splashAdTemplateOptions;

    private boolean useTemplatePolicyContent = false;



    public SplashActivityConfigs(Activity context) {
        this.activityContext = context;
        splashAdTemplateOptions = new SplashAdTemplateOptions(context);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public SplashActivityConfigs setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    // Resolves the id against the activity's current content view right away; if the id is not in
    // that layout, findViewById returns null and the field becomes null.
    public SplashActivityConfigs setContainer(int containerId) {
        this.container = activityContext.findViewById(containerId);
        return this;
    }

    // Package-private, so only code in this package reads the configured views.
    View getAppLogo() {
        return appLogo;
    }

    public SplashActivityConfigs setAppLogo(View appLogo) {
        this.appLogo = appLogo;
        return this;
    }

    public SplashActivityConfigs setAppLogo(int appLogoId) {
        this.appLogo = activityContext.findViewById(appLogoId);
        return this;
    }

    View getAppSlogan() {
        return appSlogan;
    }

    public SplashActivityConfigs setAppSlogan(View appSlogan) {
        this.appSlogan = appSlogan;
        return this;
    }

    public SplashActivityConfigs setAppSlogan(int appSloganId) {
        this.appSlogan = activityContext.findViewById(appSloganId);
        return this;
    }

    View getBtnAcceptPolicy() {
        return btnAcceptPolicy;
    }

    public SplashActivityConfigs setBtnAcceptPolicy(View btnAcceptPolicy) {
        this.btnAcceptPolicy = btnAcceptPolicy;
        return this;
    }

    public SplashActivityConfigs setBtnAcceptPolicy(int btnAcceptPolicyId) {
        this.btnAcceptPolicy = activityContext.findViewById(btnAcceptPolicyId);
        return this;
    }

    View getViewShowPolicy() {
        return viewShowPolicy;
    }

    public SplashActivityConfigs setViewShowPolicy(View viewShowPolicy) {
        this.viewShowPolicy = viewShowPolicy;
        return this;
    }

    public SplashActivityConfigs setViewShowPolicy(int viewShowPolicyId) {
        this.viewShowPolicy = activityContext.findViewById(viewShowPolicyId);
        return this;
    }

    boolean isEnableDefaultAnimation() {
        return enableDefaultAnimation;
    }

    public SplashActivityConfigs setEnableDefaultAnimation(boolean enableDefaultAnimation) {
        this.enableDefaultAnimation = enableDefaultAnimation;
        return this;
    }

    int getDefaultAnimationDuration() {
        return defaultAnimationDuration;
    }

    public SplashActivityConfigs setDefaultAnimationDuration(int defaultAnimationDuration) {
        this.defaultAnimationDuration = defaultAnimationDuration;
        return this;
    }

    public SplashAd.Builder getAdConfigs() {
        return adConfigs;
    }

    public SplashActivityConfigs setAdConfigs(SplashAd.Builder adConfigs) {
        this.adConfigs = adConfigs;
        return this;
    }

    public boolean isEnableAd() {
        return enableAd;
    }

    public SplashActivityConfigs setEnableAd(boolean enableAd) {
        this.enableAd = enableAd;
        return this;
    }

    public Class getNextActivityClass() {
        return nextActivityClass;
    }

    public SplashActivityConfigs setNextActivityClass(Class nextActivityClass) {
        this.nextActivityClass = nextActivityClass;
        return this;
    }

    public SplashAdTemplateOptions getSplashAdTemplateOptions() {
        return splashAdTemplateOptions;
    }

    public SplashActivityConfigs setSplashAdTemplateOptions(SplashAdTemplateOptions splashAdTemplateOptions) {
        this.splashAdTemplateOptions = splashAdTemplateOptions;
        return this;
    }

    public boolean isUseTemplatePolicyContent() {
        return useTemplatePolicyContent;
    }

    // Named without the set prefix, but it stores the flag and returns this like the other
    // setters.
    public SplashActivityConfigs useTemplatePolicyContent(boolean useTemplatePolicyContent) {
        this.useTemplatePolicyContent = useTemplatePolicyContent;
        return this;
    }

    public TextView getCtaView() {
        return ctaView;
    }

    public SplashActivityConfigs setCtaView(TextView ctaView) {
        this.ctaView = ctaView;
        return this;
    }

    // findViewById is generic, so its result is cast to TextView; an id that points at a view of
    // another type fails here with ClassCastException.
    public SplashActivityConfigs setCtaView(int ctaViewId) {
        this.ctaView = activityContext.findViewById(ctaViewId);
        return this;
    }

    public Intent getNextActivityIntent() {
        return nextActivityIntent;
    }

    public SplashActivityConfigs setNextActivityIntent(Intent nextActivityIntent) {
        this.nextActivityIntent = nextActivityIntent;
        return this;
    }
}
