package com.melrotra.datamanager.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.melrotra.datamanager.free.model.DataU;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rule.getDataU: the high and low lists of a period and each rule's state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MobileUsage.ShadowManager.class, MobileUsage.ShadowStats.class})
public class RuleTest {
    private static final long MIB = 1024 * 1024, START = 1_000_000, END = 2_000_000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsSplitAtOneMiBWithinThePeriodAndBlockByOtherPrefs() {
        MobileUsage.install();
        Host.install("a.edge", 10001, true);
        Host.install("a.under", 10002, true);
        Host.install("a.offline", 10003, false);
        MobileUsage.add(10001, START, MIB);
        MobileUsage.add(10002, END - 1, MIB - 1);
        MobileUsage.add(10002, END, 5 * MIB);
        MobileUsage.add(10003, START, 5 * MIB);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("whitelist_other", true).apply();
        app.getSharedPreferences("other", Context.MODE_PRIVATE).edit().putBoolean("a.under", false).apply();
        DataU internet = Rule.getDataU(false, app, START, END);
        assertEquals(1, internet.getAppHightUsages().size());
        Rule edge = internet.getAppHightUsages().get(0);
        assertEquals(MIB, edge.dataUsage);
        assertTrue(edge.other_blocked); // no entry of its own: the whitelist_other default
        // the byte at END belongs to the next period; the low list is by usage too
        Rule under = internet.getAppLowUsages().get(0);
        assertEquals("a.under", under.packageName);
        assertEquals(MIB - 1, under.dataUsage);
        assertEquals(2 * MIB - 1, under.allDataUsage);
        assertFalse(under.other_blocked);
        assertEquals(2, internet.getAppLowUsages().size()); // a.under and this app, not a.offline

        // all: apps without INTERNET too, marked so
        Rule offline = Rule.getDataU(true, app, START, END).getAppHightUsages().get(0);
        assertEquals("a.offline", offline.packageName);
        assertFalse(offline.internet);
    }
}
