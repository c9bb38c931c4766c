/*
 * Drives the daily and monthly warning screens and the limit screen, reading each screen's title
 * and following its buttons into the default preferences, the "other" preferences file and the
 * queue of started services. Ignore and close only finish the screen. The block button sets
 * whitelist_other, empties "other" and sends DataService a "reload" command. On the limit screen,
 * allow turns whitelist_other off and reloads, and the second button opens the data manager; every
 * button that acts also finishes the screen.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.utils.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Warning and limit screens. */
@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Per-app entries keyed by package name; the monthly screen's block button is expected to
     * leave this file empty.
     */
    private final SharedPreferences other = app.getSharedPreferences("other", 0);

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title_dialog_data_warning)).getText().toString();
    }

    /**
     * Walks the started services until one targets DataService and returns its Command extra as
     * text, or null if none did; each call consumes what it reads, so a later call sees only newer
     * starts.
     */
    private String reloaded() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent().getClassName().equals(DataService.class.getName())) return "" + i.getSerializableExtra("Command");
        return null;
    }

    @Test
    public void warningScreensShowThresholdAndBlockOnlyOnBlock() {
        prefs.edit().putBoolean("enabled", true).apply();
        AppPref pref = AppPref.getPref(app);
        // 1_500_000_000 with unit GB is shown as "1.5" GB; the monthly 500_000_000 has no unit set
        // and the title expects "500.0" MB.
        pref.setDataWarningDaily(1_500_000_000L);
        pref.setUnitDataWarningDaily("GB");
        pref.setDataWarningMonthly(500_000_000L);

        Activity daily = Robolectric.buildActivity(DataWarningDailyActivity.class).setup().get();
        assertEquals(app.getString(R.string.text_data_warning_title, "1.5", "GB"), title(daily));
        daily.findViewById(R.id.btn_ignore).performClick();
        assertTrue(daily.isFinishing());
        Activity closed = Robolectric.buildActivity(DataWarningDailyActivity.class).setup().get();
        closed.findViewById(R.id.iv_close).performClick();
        assertTrue(closed.isFinishing());
        // Neither ignore nor close writes the block preference or starts the service.
        assertFalse(prefs.contains("whitelist_other"));
        assertNull(reloaded());

        // An entry the block button must remove.
        other.edit().putBoolean("com.example", false).apply();
        Activity monthly = Robolectric.buildActivity(DataWarningMonthlyActivity.class).setup().get();
        assertEquals(app.getString(R.string.text_data_warning_title, "500.0", "MB"), title(monthly));
        monthly.findViewById(R.id.btn_block_today).performClick();
        assertTrue(prefs.getBoolean("whitelist_other", false));
        assertTrue(other.getAll().isEmpty());
        assertEquals("reload", reloaded());
        assertTrue(monthly.isFinishing());
    }

    @Test
    public void limitScreenAllowsAgainOrOpensDataManager() {
        // whitelist_other starts true so that the allow button's change to false can be seen.
        prefs.edit().putBoolean("enabled", true).putBoolean("whitelist_other", true).apply();
        Activity limit = Robolectric.buildActivity(DataUsageLimitActivity.class).setup().get();
        limit.findViewById(R.id.btn_allow_data).performClick();
        assertFalse(prefs.getBoolean("whitelist_other", true));
        assertEquals("reload", reloaded());
        assertTrue(limit.isFinishing());

        limit = Robolectric.buildActivity(DataUsageLimitActivity.class).setup().get();
        limit.findViewById(R.id.btn_view_more).performClick();
        assertEquals(DataManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(limit.isFinishing());
    }
}
