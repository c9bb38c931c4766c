/*
 * Builds, loads and shows a splash-screen ad, either an interstitial or a native ad drawn into an
 * inflated layout, and then moves the app on to the next activity. The Builder gathers options,
 * and the constructor attaches listeners to the native and interstitial builders, inflates the
 * view tree and adds any feature layout. loadAd checks connectivity and the image loader and then
 * loads one ad type; listener callbacks set isLoaded and report to the AdViewListener. showAd,
 * onResume, onBackPressed and the close button each lead to doNextAction, which starts the next
 * screen and finishes the activity. The host activity forwards onResume, onPause and onDestroy.
 */
package com.calrevel.splashad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrevel.Channel;
import com.calrevel.interstitial.GenericInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAd;
import com.calrevel.interstitial.MatrixInterstitialAdListener;
import com.calrevel.nativead.GenericNativeAd;
import com.calrevel.nativead.MatrixNativeAd;
import com.calrevel.nativead.MatrixNativeAdListener;
import com.calrevel.nativead.MatrixNativeAdMediaView;
import com.calrevel.nativead.MatrixNativeAdView;
import com.calrevel.nativead.MatrixNativeAdViewListener;

@SuppressWarnings("unused")
public class SplashAd {

    public static final String TAG = "AdManager";
    private Context mContext;

    /**
     * Optional; onAdViewLoaded, onAdViewLoadError and onAdViewClicked skip the callback when it is
     * null.
     */
    private AdViewListener adViewListener;

    private RelativeLayout rootAdView;
    private ImageView ivIcon;
    private TextView tvTitle, tvCta;
    private TextView tvBody;
    private MatrixNativeAdMediaView nativeMediaView;

    private MatrixNativeAd nativeAdPlacement;
    private MatrixInterstitialAd interstitialAdManager;
    private ViewGroup layoutAd, layoutAdChoice;
    private MatrixNativeAdView layoutAdContainer;

    /**
     * Flags shared by the listeners and lifecycle methods: isAllowShowAd is cleared in onPause and
     * set in onResume so an interstitial is not shown while paused; isUserClickAd marks a click so
     * the next onResume leaves the splash; isLoaded gates showAd and onBackPressed.
     */
    private boolean isAllowShowAd = true;
    private boolean isUserClickAd = false;
    private boolean isLoaded = false;
    private boolean isNativeAdShowed = false;
    /**
     * Required, because loadAd reports an error and loads nothing when it is null, and every
     * native image request is delegated to it.
     */
    private MatrixNativeAdViewListener imageLoader;
    private String splashTypeShow;
    private String buttonState;
    /**
     * Holds the builder after configNativeAd has attached the listener; loadNativeAd builds each
     * placement from it.
     */
    private MatrixNativeAd.Builder nativeAdOption;

    private String appName;
    /**
     * Two ways to colour the app name; initView prefers the resource id when it is positive and
     * otherwise parses this string.
     */
    private final String appNameColor;
    private int appIconResourceId;
    private final int appNameColorResourceId;

    private FrameLayout addonLayout;

    private Class nextActivityClass;
    private Intent nextActivityIntent;

    /**
     * Copied from the builder, which has no setter for it, so both ad types are always stamped
     * with "splash".
     */
    private final String adPlacementName;

    public static class Builder {

        private Context context;
        private AdViewListener adViewListener;
        private MatrixNativeAdViewListener imageLoader;
        private String splashTypeShow;
        private String buttonState;
        private MatrixNativeAd.Builder nativeAdOption;
        private MatrixInterstitialAd.Builder interstitialAdOption;
        private String appName;
        private String appNameColor;
        private int appIconResourceId;
        private int appNameColorResourceId;
        private ViewGroup featureLayout;
        private String adPlacementName = "splash";

        /**
         * Defaults: skip-ad splash type, new native and interstitial builders, icon and colour ids
         * of -1 for unset, an empty app name and visible buttons.
         */
        public Builder(Context context) {
            this.context = context;
            this.splashTypeShow = SplashType.SKIP_AD.getValue();
            this.nativeAdOption = new MatrixNativeAd.Builder(context);
            this.interstitialAdOption = new MatrixInterstitialAd.Builder(context);

            this.appIconResourceId = -1;
            this.appName = "";

            this.appNameColorResourceId = -1;

            this.buttonState = ButtonState.VISIBLE.name();
        }

        /**
         * Matched case-insensitively against ButtonState names in getButtonState; a null or
         * unknown string falls back to VISIBLE.
         */
        public Builder setButtonState(String buttonState) {
            this.buttonState = buttonState;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppIconResourceId(@DrawableRes int appIconResourceId) {
            this.appIconResourceId = appIconResourceId;
            return this;
        }

        public Builder setImageLoader(MatrixNativeAdViewListener imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder setAdViewListener(AdViewListener adViewListener) {
            this.adViewListener = adViewListener;
            return this;
        }

        public Builder setInterstitialAdOptions(MatrixInterstitialAd.Builder interstitialAdOption) {
            this.interstitialAdOption = interstitialAdOption;
            return this;
        }

        public Builder setNativeAdOptions(MatrixNativeAd.Builder nativeAdOption) {
            this.nativeAdOption = nativeAdOption;
            return this;
        }

        /**
         * The string is compared with SplashType in loadAd, showAd and displayButton, where it
         * picks interstitial or native loading and which button shows.
         */
        public Builder setSplashTypeShow(String splashTypeShow) {
            this.splashTypeShow = splashTypeShow;
            return this;
        }

        /**
         * The constructor adds this view at full width into the addon area and makes that area
         * visible; a view that already has a parent makes addView throw.
         */
        public Builder setFeatureLayout(ViewGroup featureLayout) {
            this.featureLayout = featureLayout;
            return this;
        }

        public SplashAd build() {
            return new SplashAd(this);
        }

        public Builder setAppNameColor(String appNameColor) {
            this.appNameColor = appNameColor;
            return this;
        }

        public Builder setAppNameColor(int appNameColorResourceId) {
            this.appNameColorResourceId = appNameColorResourceId;
            return this;
        }
    }

    /**
     * Order matters: adPlacementName is copied before the config calls, which stamp it on both
     * builders, and initView runs before the feature layout is added because initView is what
     * finds addonLayout.
     */
    SplashAd(Builder builder) {
        this.mContext = builder.context;
        this.adViewListener = builder.adViewListener;
        this.imageLoader = builder.imageLoader;
        this.splashTypeShow = builder.splashTypeShow;
        this.buttonState = builder.buttonState;
        this.nativeAdOption = builder.nativeAdOption;

        this.appName = builder.appName;
        this.appNameColor = builder.appNameColor;
        this.appIconResourceId = builder.appIconResourceId;

        this.appNameColorResourceId = builder.appNameColorResourceId;

        this.adPlacementName = builder.adPlacementName;

        configInterstitialAd(builder.interstitialAdOption);
        configNativeAd(builder.nativeAdOption);

        initView(mContext);

        if (builder.featureLayout != null) {
            addonLayout.addView(builder.featureLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addonLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setNextActivityClass(Class nextActivityClass) {
        this.nextActivityClass = nextActivityClass;
    }

    public void setNextActivityIntent(Intent nextActivityIntent) {
        this.nextActivityIntent = nextActivityIntent;
    }

    private MatrixNativeAdViewListener getImageLoader() {
        return imageLoader;
    }

    /**
     * The class takes precedence over the intent. If neither is set, nothing starts, but an
     * Activity context is still finished. A null context makes this a no-op.
     */
    private void doNextAction() {

        if (mContext == null) return;

        if (nextActivityClass != null) {
            mContext.startActivity(new Intent(mContext, nextActivityClass));
        } else if (nextActivityIntent != null) {
            mContext.startActivity(nextActivityIntent);
        }

        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Turns logging off for every SplashAd, since the flag in SplashAdLogger is static; it returns
     * true in every case.
     */
    public boolean disableLogMode() {
        SplashAdLogger.enableLogMode(false);
        return true;
    }

    /**
     * Abstract with empty default bodies so callers override only the events they need.
     */
    public abstract static class AdViewListener {

        public void onAdLoaded() {
        }

        public void onAdError(String mess) {
        }

        public void onAdClicked() {
        }

    }

    /**
     * Attaches the native listener to the given builder and keeps that builder; loadNativeAd later
     * builds a placement from it, so the listener is in place before any load.
     */
    private void configNativeAd(MatrixNativeAd.Builder builder) {
        builder.setAdPlacementName(adPlacementName);
        builder.setListener(new MatrixNativeAdListener() {
                    @Override
                    public void onAdLoaded(GenericNativeAd genericNativeAd) {
                        // Reports loaded before binding the views, so if binding then throws, the
                        // listener receives onAdLoaded followed by onAdError.
                        onAdViewLoaded();

                        try {
                            layoutAdContainer.setVisibility(View.VISIBLE);
                            layoutAdContainer.setLayoutAd(layoutAd);
                            layoutAdContainer.setAdIcon(ivIcon, false);
                            layoutAdContainer.setAdTitle(tvTitle, false);
                            layoutAdContainer.setAdBody(tvBody, false);
                            layoutAdContainer.setAdCallToAction(tvCta, true);

                            layoutAdContainer.setMediaView(nativeMediaView, true, false);
                            layoutAdContainer.setLayoutAdChoice(layoutAdChoice, true);

                            // Sends icon, ad-choice and banner images to the caller's image
                            // loader, and hides the ad-choice area when its url is null or empty.
                            layoutAdContainer.setAdViewListener(new MatrixNativeAdViewListener() {
                                @Override
                                public void loadIcon(String url, ImageView imvContainer) {
                                    getImageLoader().loadIcon(url, imvContainer);
                                }

                                @Override
                                public void loadAdChoice(String url, ImageView imvContainer) {
                                    if (TextUtils.isEmpty(url)) {
                                        layoutAdChoice.setVisibility(View.GONE);
                                        return;
                                    }

                                    getImageLoader().loadAdChoice(url, imvContainer);
                                }

                                @Override
                                public void loadBanner(String url, ImageView imvContainer) {
                                    getImageLoader().loadBanner(url, imvContainer);
                                }
                            });
                            // isNativeAdShowed is set only when setAdView returns without
                            // throwing.
                            layoutAdContainer.setAdView(genericNativeAd);
                            isNativeAdShowed = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            onAdViewLoadError(e.getMessage());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(GenericNativeAd ad, Channel channel, String errorMessage, int errorCode) {
                        try {
                            // Message is the ad's class name plus the code, for example errorCode
                            // 3 gives "<class name>, Error=3"; a null ad makes getClass throw,
                            // which is caught and printed, so no error is reported.
                            onAdViewLoadError(ad.getClass().getName() + ", Error=" + errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onAdImpression(GenericNativeAd genericNativeAd) {

                    }

                    // Flags the click so that when the user returns, onResume moves on to the next
                    // screen.
                    public void onAdClicked(GenericNativeAd genericNativeAd) {
                        isUserClickAd = true;
                        onAdViewClicked();
                    }
                });

        nativeAdOption = builder;
    }

    /**
     * Shared by both ad types; setting isLoaded is what lets showAd display the ad instead of
     * skipping ahead.
     */
    private void onAdViewLoaded() {
        isLoaded = true;
        if (adViewListener != null) adViewListener.onAdLoaded();
    }

    private void onAdViewLoadError(String mess) {
        if (adViewListener != null) adViewListener.onAdError(mess);
    }

    private void onAdViewClicked() {
        if (adViewListener != null) adViewListener.onAdClicked();
    }

    /**
     * Sends media-view banner requests to the same image loader that the ad container uses.
     */
    private class NativeMediaViewImp implements MatrixNativeAdMediaView.Listener {

        public void loadBanner(String url, ImageView imvContainer) {
            getImageLoader().loadBanner(url, imvContainer);
        }

    }

    /**
     * Builds the whole native splash UI before any ad loads: a full-screen RelativeLayout wraps
     * the inflated layout, the ad fields are cached for the native listener, and the close action
     * is wired to doNextAction. The ad-choice area starts hidden.
     */
    private void initView(Context context) {
        rootAdView = new RelativeLayout(context);
        rootAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View viewRoot = View.inflate(context, R.layout.smatrix_view_splash_ad, null);

        View layoutActionClose = viewRoot.findViewById(R.id.sa_layout_action_close);
        layoutActionClose.setVisibility(View.VISIBLE);
        layoutActionClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doNextAction();
            }
        });

        nativeMediaView = viewRoot.findViewById(R.id.sa_native_media_view);
        nativeMediaView.setListener(new NativeMediaViewImp());
        ivIcon = viewRoot.findViewById(R.id.sa_native_ad_icon);
        tvTitle = viewRoot.findViewById(R.id.sa_native_ad_title);
        tvBody = viewRoot.findViewById(R.id.sa_native_ad_body);
        layoutAd = viewRoot.findViewById(R.id.sa_layout_ad);
        tvCta = viewRoot.findViewById(R.id.sa_tv_native_cta);
        layoutAdContainer = viewRoot.findViewById(R.id.sa_layout_ad_container);
        layoutAdChoice = viewRoot.findViewById(R.id.sa_layout_ad_choice);
        layoutAdChoice.setVisibility(View.GONE);
        addonLayout = viewRoot.findViewById(R.id.sa_addon_layout);

        ImageView ivAppIcon = viewRoot.findViewById(R.id.sa_tv_app_icon);
        ivAppIcon.setImageResource(appIconResourceId);

        TextView tvAppName = viewRoot.findViewById(R.id.sa_tv_app_name);
        tvAppName.setText(appName);

        try {
            // The resource id wins over the string. For example, with id -1 and "#FF8800" the
            // string is parsed; a malformed string makes parseColor throw
            // IllegalArgumentException, which is caught so the layout's colour stays.
            if (this.appNameColorResourceId > 0) {
                tvAppName.setTextColor(ContextCompat.getColor(context, appNameColorResourceId));
            } else if (!TextUtils.isEmpty(this.appNameColor)) {
                tvAppName.setTextColor(Color.parseColor(this.appNameColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        displayButton(viewRoot);

        rootAdView.addView(viewRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * INVISIBLE hides both buttons; otherwise one button is made visible: close for the CLOSE type
     * and skip for every other type.
     */
    private void displayButton(View viewRoot) {
        View viewBtnClose = viewRoot.findViewById(R.id.sa_btn_close);
        View viewSkipAd = viewRoot.findViewById(R.id.sa_btn_skip_ad);

        if (ButtonState.INVISIBLE.equals(getButtonState())) {
            viewSkipAd.setVisibility(View.GONE);
            viewBtnClose.setVisibility(View.GONE);
            return;
        }

        if (SplashType.CLOSE.name().equals(splashTypeShow)) {
            viewBtnClose.setVisibility(View.VISIBLE);
        } else {
            viewSkipAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the stored string, so "invisible" becomes INVISIBLE; a null or unknown string
     * throws inside the try and falls back to VISIBLE.
     */
    private ButtonState getButtonState() {
        try {
            return ButtonState.valueOf(buttonState.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ButtonState.VISIBLE;
    }

    /**
     * Stops without loading when offline or when no image loader is set, and in both cases only
     * the AdViewListener is told. Otherwise the splash type selects interstitial loading, and
     * every other type loads the native ad.
     */
    public void loadAd() {
        if (!isConnected(mContext)) {
            onAdViewLoadError("No connect to Internet!");
            return;
        } else if (imageLoader == null) {
            onAdViewLoadError("Image loader is require!");
            return;
        }

        Log.d(TAG, "loadAd: " + splashTypeShow);

        switch (SplashType.getType(splashTypeShow)) {
            case INTERSTITIAL:
                initInterstitialAd();
                break;
            default:
                loadNativeAd();
        }
    }

    /**
     * Builds a new placement on every call; onDestroy resets only the most recent one.
     */
    private void loadNativeAd() {
        nativeAdPlacement = nativeAdOption.build();
        nativeAdPlacement.load();
    }

    /**
     * Runs in the constructor, so the interstitial object exists even when the native path is
     * used; onResume and isAdShowed query it.
     */
    private void configInterstitialAd(MatrixInterstitialAd.Builder builder) {
        Log.d(TAG, "configInterstitialAd: ");
        builder.setAdPlacementName(adPlacementName);
        interstitialAdManager = ((MatrixInterstitialAd.Builder) builder
                .setListener(new MatrixInterstitialAdListener() {
                    @Override
                    public void onAdLoaded(GenericInterstitialAd genericInterstitialAd) {
                        onAdViewLoaded();
                    }

                    public void onAdDismissed(GenericInterstitialAd genericInterstitialAd) {
                    }

                    public void onAdImpression(GenericInterstitialAd genericInterstitialAd) {
                    }

                    public void onAdClicked(GenericInterstitialAd genericInterstitialAd) {
                        isUserClickAd = true;
                        onAdViewClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(GenericInterstitialAd ad, Channel channel, String errorMessage, int errorCode) {
                        onAdViewLoadError(ad.getClass().getName() + ", Error=" + errorCode);
                    }
                }))
                .build();
    }

    /*****************
     * Interstitial Ad
     ****************/
    private void initInterstitialAd() {
        if (interstitialAdManager == null) return;

        interstitialAdManager.load();
    }

    /**********************
     * Show Ad if is ready.
     **********************/

    public void showAd() {
        // With no container, a native ad is never attached; only the skip-ahead and interstitial
        // paths have an effect.
        showAd(null);
    }

    public void showAd(ViewGroup container) {
        // Before any ad has loaded, the splash is skipped at once and the next screen starts.
        if (!isLoaded) {
            SplashAdLogger.logi(TAG, "showAd: Ad loading..! show main activity");
            doNextAction();
            return;
        }

        // Cleared on both paths, so the container is emptied even when an interstitial is shown
        // instead.
        if (container != null) container.removeAllViews();

        // Compares with the type's value string, so this branch runs only when splashTypeShow
        // equals SplashType.INTERSTITIAL.getValue().
        if (SplashType.INTERSTITIAL.getValue().equals(splashTypeShow)) {
            if (interstitialAdManager == null) return;

            // Shown only when the interstitial reports loaded and the activity is not between
            // onPause and onResume.
            if (interstitialAdManager.isAdLoaded() && isAllowShowAd) {
                SplashAdLogger.logi(TAG, "showAd: " + splashTypeShow);
                interstitialAdManager.show();
            }
        } else {
            if (container != null) {
                SplashAdLogger.logi(TAG, "showAd: " + splashTypeShow);
                container.addView(rootAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Treats a missing ConnectivityManager or an absent active network as offline.
     */
    private boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returning to the activity after an ad click, or after the interstitial was shown, moves on
     * to the next screen; the click flag is cleared first so it acts once.
     */
    public void onResume() {
        isAllowShowAd = true;

        if (isUserClickAd) {
            isUserClickAd = false;
            this.doNextAction();

        } else if (interstitialAdManager != null && interstitialAdManager.isAdShowed()) {
            this.doNextAction();
        }
    }

    /**
     * Blocks interstitial showing until the next onResume.
     */
    public void onPause() {
        isAllowShowAd = false;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Back button pressed action, moves on to the next screen if the Ad was loaded.
     */
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed: " + isLoaded);
        // Clearing isLoaded first means a second back press does nothing and later showAd calls
        // skip ahead; before any ad loads, back is ignored here.
        if (isLoaded) {
            isLoaded = false;
            this.doNextAction();
        }
    }

    /**
     * True once either ad type has been shown; the native flag is set only after a successful
     * bind.
     */
    public boolean isAdShowed() {
        return interstitialAdManager.isAdShowed() || isNativeAdShowed;
    }

    /**
     * Null checks let this run before any load; it resets only the ad objects that exist.
     */
    public void onDestroy() {
        if (nativeAdPlacement != null) nativeAdPlacement.reset();
        if (interstitialAdManager != null) interstitialAdManager.reset();
    }

    /**
     * getButtonState matches on the constant names; the lowercase value strings are exposed only
     * through getValue.
     */
    public enum ButtonState {
        VISIBLE("visible"),
        INVISIBLE("invisible");

        private final String value;

        ButtonState(final String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

    }
}
