/*
 * Builds the app's config access. The constructor first asks RxConfigApp to fetch when it reports
 * that a fetch is due, then wraps the config nodes in the ServerConfig that getConfig returns.
 */
package com.melrotra.datamanager.free.config;

import android.content.Context;

import com.rxconfig.app.RxConfigApp;

public class ConfigLoader {


    private ConfigStrategy configStrategy;

    public ConfigLoader(Context context) {
        fetchConfig();
        configStrategy = new ServerConfig(context);
    }

    public ConfigStrategy getConfig() {
        return configStrategy;
    }

    private void fetchConfig() {
        if (RxConfigApp.mustFetch()) {
            RxConfigApp.fetch();
        }
    }
}
