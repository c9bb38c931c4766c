/*
 * Checks how the config loader gets its values. With nothing stored, it must use built-in
 * defaults. Once the two preference stores rxconfig_node1 and rxconfig_node2 hold keys, it must
 * answer from them. The first test also shows that calling getConfig is what turns the
 * fetch-needed flag from true to false.
 */
package com.melrotra.datamanager.free.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rxconfig.app.RxConfigApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Remote config: keys from the RxConfig nodes (the stand-in's local stores), else the defaults. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fallsBackToDefaults() {
        // Before any load, the flag reports that a fetch is still needed. The assertion after
        // getConfig proves the load cleared it.
        assertTrue(RxConfigApp.mustFetch());
        ConfigStrategy config = new ConfigLoader(app).getConfig();
        assertFalse(RxConfigApp.mustFetch());
        assertEquals("TEXT", config.getSplashTypeShow());
        // The default feedback address is the empty string, not null.
        assertEquals("", config.getEmailFeedback());
        assertTrue(config.isLivePlacement(ConfigConstant.AdPosition.SPLASH));
        assertFalse(config.isLiveAdMob(ConfigConstant.AdPosition.SPLASH));
    }

    @Test
    public void answersKeysFromTheNodes() {
        // The keys are split across both stores: node1 holds the network priority and a
        // per-network switch, and node2 holds the splash type and the placement switch. So a pass
        // proves that both stores are read.
        app.getSharedPreferences("rxconfig_node1", 0).edit().putString("netPriority", "gad,mvt")
                .putBoolean("gad_splash", true).commit();
        app.getSharedPreferences("rxconfig_node2", 0).edit().putString("extra_ad_splash_type", "INTERSTITIAL")
                .putBoolean("extra_splash", false).commit();
        ConfigStrategy config = new ConfigLoader(app).getConfig();
        assertEquals("gad,mvt", config.getPriority());
        assertTrue(config.isLiveAdMob(ConfigConstant.AdPosition.SPLASH));
        assertEquals("INTERSTITIAL", config.getSplashTypeShow());
        // The stored false overrides the default true that the first test saw for the same
        // position.
        assertFalse(config.isLivePlacement(ConfigConstant.AdPosition.SPLASH));
    }
}
