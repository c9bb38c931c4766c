/*
 * Robolectric tests of ResultRateView built in code on a plain activity. The rate button opens the
 * store page, marks the app rated and hides the view; setView swaps in other content and binds a
 * rate button only if that content holds one.
 */
package com.lib.rate.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lib.rate.rating.utils.RatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ResultRateView. */
@RunWith(RobolectricTestRunner.class)
public class ResultRateViewTest {

    @Test
    public void rateButtonOpensStoreMarksRatedAndHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResultRateView view = new ResultRateView(activity);
        // The view is built in code, not inflated from XML, so onFinishInflate is called by hand
        // to add the default content.
        view.onFinishInflate();
        view.setContentText("Like it?");
        assertEquals("Like it?", ((TextView) view.findViewById(R.id.tv_result_content)).getText().toString());

        view.findViewById(R.id.btn_rate).performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(RatePreferences.getInstance(activity).isRated());
        // The store intent is started from the application, so it is read from the application's
        // shadow.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void setViewReplacesContentAndBindsOnlyItsOwnRateButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResultRateView view = new ResultRateView(activity);
        view.onFinishInflate();
        TextView custom = new TextView(activity);
        // setView replaces every child, so the default content text is no longer found.
        view.setView(custom);
        assertEquals(1, view.getChildCount());
        assertNull(view.findViewById(R.id.tv_result_content));

        custom.setId(R.id.btn_rate);
        // The id is given after setView, so nothing was bound and the click leaves the view
        // visible.
        custom.performClick();
        assertEquals(View.VISIBLE, view.getVisibility());
        // A second setView finds the now-identified button and binds it; setCTAText then sets that
        // button's text.
        view.setView(custom);
        view.setCTAText("Go");
        custom.performClick();
        assertEquals("Go", custom.getText().toString());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void setViewOnAViewBuiltInCodeShowsTheNewContentAndRateButton() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ResultRateView view = new ResultRateView(activity);
        TextView custom = new TextView(activity);
        custom.setId(R.id.btn_rate);
        // Without onFinishInflate, setView alone still installs the content and binds its rate
        // button.
        view.setView(custom);
        assertEquals(1, view.getChildCount());
        custom.performClick();
        assertEquals(View.GONE, view.getVisibility());
    }
}
