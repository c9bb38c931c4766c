/*
 * Abstract splash screen that a subclass configures with a layout, a config object and a
 * policy-display hook. onCreate sets the layout, reads the first-open flag and then clears it,
 * binds the configured views and, when ads are enabled, starts loading an ad. After that it either
 * plays a logo and slogan animation or waits for the configured duration. Either path ends in
 * doAnimationEnd, which shows the policy views if the policy is not yet accepted. Otherwise it
 * opens the next screen or shows the ad. The enableAnimationEndAction flag stops that step once a
 * back press, a policy acceptance or destruction has taken over navigation. The accept button then
 * opens the next screen or shows the ad itself.
 */
package com.calrevel.splashad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

public abstract class JSplashActivity extends AppCompatActivity {
    private String TAG = "JSplashActivity";
    // Splash AD
    private SplashAd splashAd;
    private SharedPreferences sharedPreferences;

    /**
     * Set by every doAnimationEnd call, even a gated one, and read by onBackPressed to decide
     * whether the ad handles the back press.
     */
    private boolean isAnimationFinished = false;
    /** Read before logStartApp clears the stored flag, so subclasses still see the first launch. */
    private boolean isFirstOpen = false;
    /**
     * Cleared by back press, policy acceptance and onDestroy, so a late animation end or delayed
     * callback does not navigate again.
     */
    private boolean enableAnimationEndAction = true;

    private SplashActivityConfigs splashActivityConfigs;
    private ViewGroup container;
    private View appLogo;
    private View btnAcceptPolicy;
    private View appSlogan;
    private TextView ctaView;
    private View viewShowPolicy;

    // Methods
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template path uses this library's layout; otherwise the subclass returns its own
        // layout resource id.
        if (useTemplateLayout()) {
            setContentView(R.layout.smatrix_activity_splash);
        } else {
            setContentView(onLayout());
        }
        if (SplashAdUtils.getInstance(this).isPolicyAccepted()) {
            initMobvistaSDK();
        }
        final Handler mainHandler = new Handler();
        splashActivityConfigs = getSplashActivityConfig();
        // With the template layout, the template's view ids replace whatever ids the subclass
        // config set.
        if (useTemplateLayout() && splashActivityConfigs != null) {
            splashActivityConfigs
                    .setAppLogo(R.id.sa_splash_app_logo)
                    .setBtnAcceptPolicy(R.id.sa_btn_accept_policy)
                    .setAppSlogan(R.id.sa_splash_app_slogan)
                    .setContainer(R.id.sa_container)
                    .setViewShowPolicy(R.id.sa_view_show_policy);
        }
        // no config -> skip
        if (splashActivityConfigs == null) {
            openMainActivity();
            return;
        }
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is true, so a launch with no stored flag counts as the first open.
        isFirstOpen = sharedPreferences.getBoolean("is_first", true);
        logStartApp();
        initViews();
        // The ad starts loading here, before the animation, so showAd has an instance when
        // doAnimationEnd runs.
        if (splashActivityConfigs.isEnableAd()) {
            initAd();
        }
        if (splashActivityConfigs.isEnableDefaultAnimation()) {
            // The policy views are hidden during the animation, and doAnimationEnd shows them
            // again if the policy is still not accepted. This runs after initViews, which binds
            // those views.
            setViewStartVisibility(View.GONE);
            runDefaultAnimation(splashActivityConfigs.getDefaultAnimationDuration());
        } else if (SplashAdUtils.getInstance(this).isPolicyAccepted() && !splashActivityConfigs.isEnableDefaultAnimation()) {
            // Handler() is bound to the main looper because onCreate runs on the main thread. The
            // callback is never removed, so onDestroy's flag reset is what keeps it from
            // navigating.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doAnimationEnd();
                }
            }, splashActivityConfigs.getDefaultAnimationDuration());
        }
    }

    @Override
    public void onBackPressed() {
        clearLogoAnimation();
        if (!SplashAdUtils.getInstance(this).isPolicyAccepted()) {
            doActivityBackPressed();
            return;
        }
        // Once the animation has finished or the ad is on screen, the ad handles the back press,
        // and the pending end action is disabled.
        if (splashAd != null &&
            (isAnimationFinished || splashAd.isAdShowed())) {
            splashAd.onBackPressed();
            enableAnimationEndAction = false;
        } else {
            doActivityBackPressed();
        }
    }

    /**
     * Do the standard behavior of back pressed
     */
    private void doActivityBackPressed() {
        // The flag is cleared before finishing so a pending animation end cannot start the next
        // activity.
        enableAnimationEndAction = false;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashAd != null) {
            splashAd.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAd != null) {
            splashAd.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // A pending animation end must not open the next screen from a destroyed activity.
        enableAnimationEndAction = false;
        try {
            clearLogoAnimation();
            // splashAd stays null when ads are disabled, so this call can throw. The catch then
            // still calls super.onDestroy.
            splashAd.onDestroy();
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            super.onDestroy();
        }
    }

    protected boolean isFirstOpen() {
        return isFirstOpen;
    }

    public void logStartApp() {
        sharedPreferences.edit().putBoolean("is_first", false).apply();
    }

    protected void initMobvistaSDK() {
    }

    public Spanned getViewPolicyContent() {
        // The policy text is looked up by resource name at runtime. If no "sa_policy" string
        // exists, getIdentifier returns 0 and getString throws Resources.NotFoundException.
        return Html.fromHtml(getString(getResources().getIdentifier("sa_policy", "string", getPackageName())));
    }

    public abstract void doShowPolicy();

    public abstract boolean useTemplateLayout();

    public abstract int onLayout();

    public abstract SplashActivityConfigs getSplashActivityConfig();

    /**
     * Do default animation with logo and slogan
     *
     * @param duration int
     */
    protected void runDefaultAnimation(int duration) {

        if (appLogo == null) {
            Log.e(TAG, "runDefaultAnimation: appLogo is require!");
            return;
        }

        // The logo starts after 100 ms and the slogan after twice that. With a slogan, each gets
        // half the duration, so a duration of 1000 gives each a 500 ms animation.
        final int startOffset = 100;

        // The slogan rises 45 dp, converted to pixels; at density 2 it starts 90 px low and ends
        // at 0.
        final int TRANSLATE_DISTANCE = (int) (45 * getResources().getDisplayMetrics().density);

        final AnimatorSet animatorSet = new AnimatorSet();
        appLogo.setAlpha(0);
        // create an array of Animator
        final Animator[] animators = new Animator[appSlogan == null ? 1 : 2];
        // animate logo
        animators[0] = SplashAnimatorUtils.getAnimatorWithDelay(SplashAnimatorUtils.of(appLogo, new LinearInterpolator(), SplashAnimatorUtils.ofAlpha(0f, 1f)), startOffset).setDuration(appSlogan == null ? duration : duration / 2);
        if (appSlogan != null) {
            appSlogan.setAlpha(0);
            appSlogan.setTranslationY(50);
            // combine translation and alpha animation
            final Animator logoSlogan = SplashAnimatorUtils.together(new DecelerateInterpolator(), SplashAnimatorUtils.of(appSlogan, SplashAnimatorUtils.ofAlpha(0f, 1f)), SplashAnimatorUtils.of(appSlogan, SplashAnimatorUtils.ofTranslationY(TRANSLATE_DISTANCE, 0)));
            animators[1] = SplashAnimatorUtils.getAnimatorWithDelay(logoSlogan, startOffset * 2).setDuration(duration / 2);
        }
        // play and callback
        animatorSet.playTogether(animators);
        // Both end and cancel call doAnimationEnd, so an interrupted animation still moves the
        // flow on.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                doAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                doAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }


    /**
     * do when logo animation finished
     */
    protected void doAnimationEnd() {
        SplashAdLogger.logi("AdManager", "doAnimationEnd: ");
        // Set before the gate, so onBackPressed knows the animation is over even when the end
        // action is disabled.
        isAnimationFinished = true;
        if (!enableAnimationEndAction) {
            return;
        }
        if (!SplashAdUtils.getInstance(this).isPolicyAccepted()) {
            // The policy views are shown again only when the default animation hid them; without
            // the animation they were never hidden.
            if (splashActivityConfigs.isEnableDefaultAnimation()) {
                // show policy content first
                setViewStartVisibility(View.VISIBLE);
            }
        } else {
            if (!splashActivityConfigs.isEnableAd()) {
                openMainActivity();
            } else {
                showAd();
            }
        }
    }

    protected void showAd() {
        if (splashAd != null) {
            splashAd.showAd(container);
        }
    }

    protected void acceptPolicy() {
        SplashAdUtils.getInstance(this).acceptPolicy();
        // The click handler that calls this does its own navigation, so the animation-end path is
        // disabled to avoid opening a second screen.
        enableAnimationEndAction = false;
        initMobvistaSDK();
    }

    private void setViewStartVisibility(int visibility) {
        if (ctaView != null) {
            ctaView.setVisibility(visibility);
        }
        // The policy link and accept button are required views; only the call-to-action text is
        // optional.
        viewShowPolicy.setVisibility(visibility);
        btnAcceptPolicy.setVisibility(visibility);
    }

    private void initViews() {
        appLogo = splashActivityConfigs.getAppLogo();
        appSlogan = splashActivityConfigs.getAppSlogan();
        container = splashActivityConfigs.getContainer();
        ctaView = splashActivityConfigs.getCtaView();
        btnAcceptPolicy = splashActivityConfigs.getBtnAcceptPolicy();
        btnAcceptPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptPolicy();
                // The config is fetched again after acceptance, and the ad is given that config's
                // next-activity class.
                splashActivityConfigs = getSplashActivityConfig();
                if (splashAd != null && splashActivityConfigs != null) {
                    splashAd.setNextActivityClass(splashActivityConfigs.getNextActivityClass());
                }
                // Falls back to the next screen whenever there is no ad, no config or ads are
                // disabled.
                if (splashAd == null || splashActivityConfigs == null || !splashActivityConfigs.isEnableAd()) {
                    openMainActivity();
                } else {
                    showAd();
                }
            }
        });
        viewShowPolicy = splashActivityConfigs.getViewShowPolicy();
        viewShowPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doShowPolicy();
            }
        });
        // With the policy already accepted, the policy link, accept button and call-to-action are
        // hidden from the start.
        if (SplashAdUtils.getInstance(this).isPolicyAccepted()) {
            setViewStartVisibility(View.GONE);
        }
        // The template styling runs first, and then the template policy text; both may set the
        // same policy text.
        checkShowTemplateLayout();
        checkShowPolicyContent();
    }

    private void checkShowPolicyContent() {
        if (splashActivityConfigs.isUseTemplatePolicyContent()) {
            updatePolicyViewContent(viewShowPolicy);
            if (ctaView == null) return;
            ctaView.setText(getString(R.string.sa_cta));
        }
    }

    private void checkShowTemplateLayout() {
        if (useTemplateLayout()) {
            final SplashAdTemplateOptions options = splashActivityConfigs.getSplashAdTemplateOptions();
            // no template options: keep the template layout's default views
            if (options == null) {
                return;
            }
            final int logoResourceId = options.getIconResourceId();
            // The logo image is applied only when its resource exists, while the accept-button
            // background is applied unconditionally. The slogan, accept button and policy views
            // are cast to TextView and must be TextViews.
            if (SplashAdUtils.getInstance(this).isResourceExist(logoResourceId)) {
                appLogo.setBackgroundResource(logoResourceId);
            }
            ((TextView) appSlogan).setTextColor(SplashAdUtils.getInstance(this).getColorByResourceId(options.getAppNameColorResourceId()));
            btnAcceptPolicy.setBackgroundResource(options.getAcceptButtonBackground());
            ((TextView) btnAcceptPolicy).setText(options.getAcceptButtonContent());
            int policyTextColorResourceId = options.getPolicyTextColorResourceId();
            if (SplashAdUtils.getInstance(this).isResourceExist(policyTextColorResourceId)) {
                ((TextView) viewShowPolicy).setTextColor(SplashAdUtils.getInstance(this).getColorByResourceId(policyTextColorResourceId));
            }
            updatePolicyViewContent(viewShowPolicy);
        }
    }

    private void updatePolicyViewContent(View view) {
        // Policy text is applied only to a TextView; other view types are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(getViewPolicyContent(), TextView.BufferType.SPANNABLE);
            ((TextView) view).setGravity(Gravity.START);
        }
    }

    private void openMainActivity() {
        if (splashActivityConfigs == null) {
            return;
        }
        final Intent intent;
        final Class nextActivityClass = splashActivityConfigs.getNextActivityClass();
        // A configured activity class takes priority over a configured intent. With neither one
        // set, the splash stays open.
        if (nextActivityClass != null) {
            intent = new Intent(this, nextActivityClass);
            startActivity(intent);
            finish();
            return;
        }
        intent = splashActivityConfigs.getNextActivityIntent();
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    private void clearLogoAnimation() {
        Log.d("AdManager", "clearLogoAnimation: ");
        if (appLogo != null) {
            appLogo.clearAnimation();
        }
        if (appSlogan != null) {
            appSlogan.clearAnimation();
        }
    }

    private void initAd() {
        splashAd = new SplashAd(splashActivityConfigs.getAdConfigs());
        // The ad gets both the class and the intent, so it can open the next screen after it is
        // shown.
        splashAd.setNextActivityClass(splashActivityConfigs.getNextActivityClass());
        splashAd.setNextActivityIntent(splashActivityConfigs.getNextActivityIntent());
        splashAd.loadAd();
    }
}
