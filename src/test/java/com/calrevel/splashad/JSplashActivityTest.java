/*
 * Robolectric tests of JSplashActivity through TemplateSplash, a subclass that uses the template
 * layout, shows no policy screen of its own and builds its config from two static flags. Each test
 * creates the activity, advances the main looper past the logo animation, then checks the accept
 * button, the policy text, which activity was started and whether the splash finishes. The static
 * flags and the shared SplashAdUtils instance are reset before and after every test, so no
 * acceptance or flag carries from one test into the next.
 */
package com.calrevel.splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** JSplashActivity's template layout: policy, back, ad off or unfilled. */
@RunWith(RobolectricTestRunner.class)
public class JSplashActivityTest {
    /** The template splash; ads on only when the test asks. */
    public static class TemplateSplash extends JSplashActivity {
        static boolean withAd;
        /** When set, the config is gone by the time Start is tapped. */
        static boolean configOnce;
        private int configs;

        @Override
        public void doShowPolicy() {
        }

        @Override
        public boolean useTemplateLayout() {
            return true;
        }

        @Override
        public int onLayout() {
            return 0;
        }

        @Override
        public SplashActivityConfigs getSplashActivityConfig() {
            // Short-circuit keeps configs at zero unless configOnce is set. With it set, the first
            // call sees 0 > 0 as false and returns a config (configs becomes 1), and every later
            // call returns null.
            if (configOnce && configs++ > 0) return null;
            SplashAd.Builder ads = new SplashAd.Builder(this).setImageLoader(SplashAdTest.IMAGE_LOADER)
                    .setAppIconResourceId(R.drawable.sa_template_background);
            return new SplashActivityConfigs(this).setEnableAd(withAd).setAdConfigs(ads)
                    .setDefaultAnimationDuration(1000).setNextActivityClass(SplashAdTest.Next.class);
        }
    }

    /** SplashAdUtils keeps its first context for the whole process. */
    @Before
    @After
    public void resetPolicyStore() {
        // Clearing the field makes the next getInstance build a new object, so each test starts
        // with the policy not yet accepted.
        ReflectionHelpers.setStaticField(SplashAdUtils.class, "instance", null);
        TemplateSplash.withAd = false;
        TemplateSplash.configOnce = false;
    }

    /** Created only: the logo animation has not run yet. */
    private TemplateSplash create() {
        // Only onCreate runs, and the main looper clock stays put, so the delayed animation steps
        // wait for animate.
        return Robolectric.buildActivity(TemplateSplash.class).create().get();
    }

    private void animate() {
        // Two seconds covers the 1000 ms default animation duration set in the config, plus the
        // delays around it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void firstLaunchAsksPolicyAfterAnimationThenAcceptOpensNext() {
        TemplateSplash splash = create();
        TextView accept = splash.findViewById(R.id.sa_btn_accept_policy);
        assertEquals(View.GONE, accept.getVisibility());
        animate();
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals(splash.getString(R.string.sa_cta), accept.getText().toString());
        assertEquals(splash.getViewPolicyContent().toString(),
                ((TextView) splash.findViewById(R.id.sa_view_show_policy)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFirstOpen());
        // A second create of the same class reports false, because the first create has already
        // recorded the launch.
        assertFalse(create().isFirstOpen()); // the next launch

        // The click stores acceptance, starts Next and finishes the splash, all on the click
        // itself with no looper step.
        accept.performClick();
        assertTrue(SplashAdUtils.getInstance(splash).isPolicyAccepted());
        assertEquals(SplashAdTest.Next.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithAdButNoConfigLeftAcceptsAndStays() {
        // Ads are on for the config read during create, but the later read when Start is tapped
        // gets null, so acceptance is stored and nothing starts.
        TemplateSplash.withAd = true;
        TemplateSplash.configOnce = true;
        TemplateSplash splash = create();
        animate();
        splash.findViewById(R.id.sa_btn_accept_policy).performClick();
        assertTrue(SplashAdUtils.getInstance(splash).isPolicyAccepted());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void destroyedBeforeTheAnimationEndsOpensNothing() {
        // Acceptance is stored through a different, plain activity, so the splash created next
        // takes the already-accepted path.
        SplashAdUtils.getInstance(Robolectric.setupActivity(Activity.class)).acceptPolicy();
        // Destroying before animate means the queued animation end must not start Next.
        ActivityController<TemplateSplash> splash = Robolectric.buildActivity(TemplateSplash.class).create().destroy();
        animate();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backBeforePolicyLeavesWithoutNextActivity() {
        TemplateSplash splash = create();
        // Back is pressed before the animation ends; the timers that then run must start nothing.
        splash.onBackPressed();
        animate();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void acceptedPolicyWithUnfilledAdGoesOnAfterAnimation() {
        TemplateSplash.withAd = true;
        SplashAdUtils.getInstance(Robolectric.setupActivity(Activity.class)).acceptPolicy();
        TemplateSplash splash = create();
        // With the policy already accepted, the accept button never appears, and the splash waits
        // for the animation before it moves on.
        assertEquals(View.GONE, splash.findViewById(R.id.sa_btn_accept_policy).getVisibility());
        assertFalse(splash.isFinishing());
        animate();
        assertEquals(SplashAdTest.Next.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
