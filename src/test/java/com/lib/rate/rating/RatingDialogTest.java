/*
 * Robolectric tests of RatingDialog: its static show helpers, the launch and back-press counts
 * kept in RatePreferences, and the builder's layout, texts, buttons and cancel modes. shown
 * returns a dialog only while it is showing, so null means it was dismissed or never shown. The
 * callback appends "+" for a positive click and "-" for a negative one, so calls records both the
 * order and the number of clicks.
 */
package com.lib.rate.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lib.rate.rating.utils.RatePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {
    private Activity activity;
    private final StringBuilder calls = new StringBuilder();
    private final RatingDialog.Callback callback = new RatingDialog.Callback() {
        @Override
        public void onPositiveClicked() {
            calls.append("+");
        }

        @Override
        public void onNegativeClicked() {
            calls.append("-");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * getLatestDialog may return a dismissed dialog, hence the isShowing check.
     */
    private Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showAndAnUnknownLayoutGiveTheDefaultTexts() {
        RatingDialog.show(activity);
        Dialog dialog = shown();
        assertEquals(activity.getString(R.string.rate_content), text(dialog, R.id.tv_rate_content));
        assertEquals(activity.getString(R.string.rate_5_stars), text(dialog, R.id.btn_rate));
        assertEquals(activity.getString(R.string.rate_later), text(dialog, R.id.btn_later));
        // With that layout id, even a message text set on the builder is not shown; the content
        // keeps the default string.
        new RatingDialog.Builder(activity).setViewResId(0x7f0c7777).setMessageText("ignored").build().show();
        assertEquals(activity.getString(R.string.rate_content), text(shown(), R.id.tv_rate_content));
    }

    @Test
    public void showRateOnLaunchTimeShowsOnEveryNthLaunchUntilRated() {
        // With an interval of 2, the first call shows nothing and the second shows the dialog.
        RatingDialog.showRateOnLaunchTime(activity, 2);
        assertNull(shown());
        RatingDialog.showRateOnLaunchTime(activity, 2);
        shown().findViewById(R.id.btn_rate).performClick();
        // Rating leaves the launch count at 2.
        assertEquals(2, RatePreferences.getInstance(activity).getLaunchTime());

        // Once rated, even an interval of 1 shows nothing and the count stays at 2, so counting
        // stops.
        RatingDialog.showRateOnLaunchTime(activity, 1);
        assertNull(shown());
        assertEquals(2, RatePreferences.getInstance(activity).getLaunchTime());
    }

    @Test
    public void backPressedShowsOnEveryThirdCountAndOnCreateCountsToo() {
        // Counting back presses and onCreate together: press 1 returns false, onCreate makes 2,
        // press 3 shows at the default interval. With an interval of 5, count 4 returns false and
        // count 5 returns true, showing the builder's custom message.
        assertFalse(RatingDialog.isShowRateOnBackPressed(activity));
        RatingDialog.onCreate(activity);
        assertTrue(RatingDialog.isShowRateOnBackPressed(activity));
        assertTrue(shown() != null);
        assertFalse(RatingDialog.isShowRateOnBackPressed(activity, new RatingDialog.Builder(activity), 5));
        assertTrue(RatingDialog.isShowRateOnBackPressed(activity, new RatingDialog.Builder(activity)
                .setMessageText("custom"), 5));
        assertEquals("custom", text(shown(), R.id.tv_rate_content));
    }

    @Test
    public void rateOpensStoreMarksRatedAndStopsCounting() {
        new RatingDialog.Builder(activity).setCallback(callback).build().show();
        // A positive click dismisses the dialog, calls onPositiveClicked and opens the store page
        // for this package.
        shown().findViewById(R.id.btn_rate).performClick();

        assertNull(shown());
        assertEquals("+", calls.toString());
        // The store intent is started from the application, so it is read from the application's
        // shadow, not the activity's.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertTrue(RatePreferences.getInstance(activity).isRated());
        // After rating, back presses no longer show the dialog, and onCreate no longer raises the
        // launch count from 0.
        assertFalse(RatingDialog.isShowRateOnBackPressed(activity, 1));
        RatingDialog.onCreate(activity);
        assertEquals(0, RatePreferences.getInstance(activity).getLaunchTime());
    }

    @Test
    public void laterAndCloseViewsOnlyHide() {
        RatingDialog.Builder builder = new RatingDialog.Builder(activity).setCallback(callback);
        builder.addCloseViewIds(R.id.iv_rate_banner);
        // An id missing from the layout is accepted and causes no error at show.
        builder.addCloseViewIds(0x7f0a7777);
        builder.build().show();
        // A close view hides the dialog and counts as a negative click, as does later, so the two
        // give "--".
        shown().findViewById(R.id.iv_rate_banner).performClick();
        assertNull(shown());

        builder.build().show();
        shown().findViewById(R.id.btn_later).performClick();
        assertNull(shown());
        assertEquals("--", calls.toString());
        assertFalse(RatePreferences.getInstance(activity).isRated());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void customLayoutKeepsItsTextsAndBindsCustomButtons() {
        // In a custom layout the positive and negative roles follow the given ids, so btn_rate
        // acts as the negative button here, and the layout keeps its own texts while
        // setPossitiveText is ignored.
        new RatingDialog.Builder(activity).setViewResId(R.layout.layout_result_rate)
                .setPossitiveButtonId(R.id.iv_rate).setNegativeButtonId(R.id.btn_rate)
                .setPossitiveText("ignored").setCallback(callback).build().show();
        Dialog dialog = shown();
        assertEquals(activity.getString(R.string.rate_go_to_store), text(dialog, R.id.btn_rate));
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("-", calls.toString());

        // The default layout does take custom texts for both buttons.
        new RatingDialog.Builder(activity).setPossitiveText("Yes").setNegativeText("No").build().show();
        assertEquals("Yes", text(shown(), R.id.btn_rate));
        assertEquals("No", text(shown(), R.id.btn_later));
    }

    @Test
    public void cancelModes() {
        new RatingDialog.Builder(activity).build().show();
        assertTrue(shadowOf(shown()).isCancelable());
        assertTrue(shadowOf(shown()).isCancelableOnTouchOutside());

        new RatingDialog.Builder(activity).setCancelMode(RatingDialog.Builder.CANCEL_MODE_NONE).build().show();
        assertFalse(shadowOf(shown()).isCancelable());

        // In back-key mode the dialog reports not cancelable, yet a back key press still dismisses
        // it, so the back key is handled apart from the cancelable flag.
        new RatingDialog.Builder(activity).setCancelMode(RatingDialog.Builder.CANCEL_MODE_BACK_KEY).build().show();
        Dialog dialog = shown();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
    }
}
