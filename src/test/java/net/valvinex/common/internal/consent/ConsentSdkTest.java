/*
 * Checks BaseConsentActivity's name-based helpers on a minimal subclass that applies an AppCompat
 * theme before super.onCreate and inflates a layout by its resource name. The test looks up a view
 * id by its name and sets the status bar color, then checks that a later call with 0 keeps that
 * color. It also checks that setIconBackToolbar(0) still shows the up button, with an empty title.
 */
package net.valvinex.common.internal.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BaseConsentActivity helpers (the agreement text: LaunchTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConsentSdkTest {
  public static class ConsentActivity extends BaseConsentActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
      // The theme is applied before super.onCreate so that the support action bar checked below
      // can be created.
      setTheme(R.style.Theme_AppCompat_Light);
      super.onCreate(savedInstanceState);
      setContentView("dialog_simple_theme");
    }
  }

  @Test public void baseActivityFindsResourcesByName() {
    ConsentActivity activity = Robolectric.buildActivity(ConsentActivity.class).setup().get();
    // Looking the view up by its name must resolve to the same id as the generated R constant.
    assertEquals(R.id.tvHeaderTitle, activity.findViewById("tvHeaderTitle").getId());

    activity.setColorStatusbar(R.color.colorPrimaryDark);
    int color = activity.getColor(R.color.colorPrimaryDark);
    // Passing 0 is expected to leave the status bar color unchanged, so the color set earlier must
    // still be there.
    activity.setColorStatusbar(0);
    assertEquals(color, activity.getWindow().getStatusBarColor());

    activity.setIconBackToolbar(0);
    ActionBar actionBar = activity.getSupportActionBar();
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    assertEquals("", actionBar.getTitle().toString());
  }
}
