/*
 * Robolectric tests of SplashAd on a plain activity, where the ad request never fills. Each
 * builder reports onAdError messages into one list, and tests compare that list's toString, so
 * both the order and the count of errors are checked. Other tests build the ad view into a given
 * feature layout and read its buttons, texts and click handling.
 */
package com.calrevel.splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevel.nativead.MatrixNativeAdViewListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Splash ad with the ad stand-in (no fill). */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    public static class Next extends Activity {
    }

    private Activity activity;
    private final List<String> errors = new ArrayList<>();
    /**
     * Draws no images; JSplashActivityTest passes this same loader into its splash config.
     */
    static final MatrixNativeAdViewListener IMAGE_LOADER = new MatrixNativeAdViewListener() {
        @Override
        public void loadIcon(String url, ImageView imvContainer) {
        }

        @Override
        public void loadAdChoice(String url, ImageView imvContainer) {
        }

        @Override
        public void loadBanner(String url, ImageView imvContainer) {
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    private SplashAd.Builder builder() {
        return new SplashAd.Builder(activity).setImageLoader(IMAGE_LOADER).setAdViewListener(new SplashAd.AdViewListener() {
            @Override
            public void onAdError(String mess) {
                errors.add(mess);
            }
        });
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadAdWithoutNetworkOrImageLoaderReportsError() {
        // The first load has a network but no image loader.
        builder().setImageLoader(null).build().loadAd();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With both the network and the loader missing, only the network message is added, so each
        // load reports one error and the network check comes first.
        builder().setImageLoader(null).build().loadAd();
        assertEquals("[Image loader is require!, No connect to Internet!]", errors.toString());
    }

    @Test
    public void noFillIsReportedAndShowAdGoesToNextActivity() {
        SplashAd nativeAd = builder().build();
        nativeAd.loadAd();
        // A second ad of the interstitial type; idle runs the queued load results, and each
        // failure is reported as the ad class name and then its error code.
        builder().setSplashTypeShow(SplashType.INTERSTITIAL.getValue()).build().loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.calrevel.nativead.MatrixNativeAd, Error=3, "
                + "com.calrevel.interstitial.MatrixInterstitialAd, Error=3]", errors.toString());
        assertFalse(nativeAd.isLoaded() || nativeAd.isAdShowed());

        // Back and resume before showAd must not start the next activity.
        nativeAd.onBackPressed();
        nativeAd.onResume();
        assertNull(next());
        nativeAd.setNextActivityIntent(new Intent("open.next"));
        // The started component is Next, so the class set after the intent is the one used.
        nativeAd.setNextActivityClass(Next.class);
        FrameLayout container = new FrameLayout(activity);
        // With no loaded ad, showAd moves on to Next, finishes the host and adds nothing to the
        // container.
        nativeAd.showAd(container);
        assertEquals(Next.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void closeAndSkipButtonsFollowTypeAndState() {
        // Any type other than CLOSE, here "TEXT", shows skip; CLOSE shows close; the "invisible"
        // state hides both; a null state keeps the default skip.
        assertEquals("skip", buttons(builder().setSplashTypeShow("TEXT")));
        assertEquals("close", buttons(builder().setSplashTypeShow(SplashType.CLOSE.name())));
        assertEquals("", buttons(builder().setSplashTypeShow(SplashType.CLOSE.name()).setButtonState("invisible")));
        assertEquals("skip", buttons(builder().setButtonState(null)));
    }

    /** The buttons the ad view shows. */
    private String buttons(SplashAd.Builder builder) {
        View view = adView(builder);
        // The two parts concatenate, so the result is "skip", "close", "skipclose" or "" for none.
        return (view.findViewById(R.id.sa_btn_skip_ad).getVisibility() == View.VISIBLE ? "skip" : "")
                + (view.findViewById(R.id.sa_btn_close).getVisibility() == View.VISIBLE ? "close" : "");
    }

    /** The feature layout sits inside the ad view, so its root is the ad view. */
    private View adView(SplashAd.Builder builder) {
        FrameLayout feature = new FrameLayout(activity);
        builder.setFeatureLayout(feature).build();
        // The ad view is never attached to a window, so getRootView climbs from the feature layout
        // to the ad view's top parent.
        return feature.getRootView();
    }

    @Test
    public void adViewShowsAppNameAndCloseGoesOn() {
        View view = adView(builder().setAppName("Data").setAppNameColor("#FF0000"));
        TextView name = view.findViewById(R.id.sa_tv_app_name);
        assertEquals("Data", name.getText().toString());
        // "#FF0000" parses to exactly Color.RED.
        assertEquals(Color.RED, name.getCurrentTextColor());
        view = adView(builder().setAppNameColor("red-ish"));
        // A color string that fails to parse falls back to #212121.
        assertEquals(Color.parseColor("#212121"), ((TextView) view.findViewById(R.id.sa_tv_app_name)).getCurrentTextColor());

        // Close finishes the host without starting any activity.
        view.findViewById(R.id.sa_layout_action_close).performClick();
        assertNull(next());
        assertTrue(activity.isFinishing());
    }
}
