/*
 * Shows the splash screen on top of the JSplashActivity base class. It fills the policy text view
 * with the consent agreement text and hands the base class a configuration naming the logo,
 * slogan, accept button and container, with ads off, the default animation on and HomeActivity
 * opened next.
 */
package com.melrotra.datamanager.free.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.calrevel.splashad.JSplashActivity;
import com.calrevel.splashad.SplashActivityConfigs;
import com.melrotra.datamanager.free.R;

import net.valvinex.common.internal.consent.ConsentSdk;

public class SplashActivity extends JSplashActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = findViewById(R.id.tv_policy);
        // The consent text goes into the same tv_policy view that the configuration below names as
        // the view that shows the policy.
        ConsentSdk.instance().inflateAgreementString(this, textView);
    }

    @Override
    protected void acceptPolicy() {
        super.acceptPolicy();
    }

    @Override
    public void doShowPolicy() {

    }

    @Override
    public SplashActivityConfigs getSplashActivityConfig() {
        // tv_start is given both as the accept-policy button and as the call-to-action view.
        return new SplashActivityConfigs(this)
                .setAppLogo(R.id.iv_logo_splash)
                .setAppSlogan(R.id.iv_slogan_splash)
                .setBtnAcceptPolicy(R.id.tv_start)
                .setViewShowPolicy(R.id.tv_policy)
                .setContainer(R.id.view_container)
                .setCtaView(R.id.tv_start)
                .setEnableAd(false)
                .setEnableDefaultAnimation(true)
                .setNextActivityClass(HomeActivity.class);
    }

    @Override
    protected void doAnimationEnd() {
        super.doAnimationEnd();
    }

    @Override
    public int onLayout() {
        return R.layout.splash_activity;
    }

    @Override
    public boolean useTemplateLayout() {
        return false;
    }
}
