/*
 * Shows the app's version name on the about screen; the toolbar's back icon closes it like the
 * system back key.
 */
package com.melrotra.datamanager.free.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;

import net.valvinex.common.versionchecker.VersionChecker;

/** The app's name and version; back closes it. */
public class AboutActivity extends BaseActivity {

    @Override
    protected int onLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initToolbar() {
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView version = findViewById(R.id.tv_about_version);
        // The version name read through VersionChecker fills the placeholder of the about_version
        // string.
        version.setText(getString(R.string.about_version, VersionChecker.getAppVersionName(this)));
    }
}
