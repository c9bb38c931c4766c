/*
 * Shows a data-limit notice with three actions: closing it, opening DataManagerActivity in its
 * place, or allowing data. Allowing empties the "other" preferences file, stores false under
 * "whitelist_other" in the default preferences, asks DataService to reload and then closes the
 * screen.
 */
package com.melrotra.datamanager.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.service.DataService;

public class DataUsageLimitActivity extends BaseActivity {

    @Override
    protected int onLayout() {
        return R.layout.data_usage_limit_activity;
    }

    @Override
    protected void initToolbar() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        TextView btnViewMore = (TextView) findViewById(R.id.btn_view_more);
        TextView btnAllow = (TextView) findViewById(R.id.btn_allow_data);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_dialog_data_limit);
        // The title resource is parsed as HTML, so any markup inside it is rendered instead of
        // shown as literal text.
        tvTitle.setText(Html.fromHtml(getString(R.string.text_data_limit_title)));

        final SharedPreferences whitelistPref = getSharedPreferences("other", Context.MODE_PRIVATE);
        // One editor is taken here and reused by the allow handler; apply() writes whatever has
        // been put on it.
        final SharedPreferences.Editor prefsEditor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();

        ivClose.setOnClickListener(v -> DataUsageLimitActivity.this.finish());
        btnViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(DataUsageLimitActivity.this, DataManagerActivity.class);
            startActivity(intent);
            // Finishing after startActivity removes this notice, so pressing back from the manager
            // screen does not return to it.
            DataUsageLimitActivity.this.finish();
        });

        btnAllow.setOnClickListener(v -> {
            // Both edits come before DataService.reload; apply() updates the in-memory preferences
            // at once and writes to disk in the background, so the service is asked to reload only
            // after the new values are visible.
            whitelistPref.edit().clear().apply();
            prefsEditor.putBoolean("whitelist_other", false).apply();
            //update service
            DataService.reload(this, false);
            DataUsageLimitActivity.this.finish();
        });
    }
}
