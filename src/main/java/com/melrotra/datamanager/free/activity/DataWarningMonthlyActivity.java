/*
 * Shows the monthly counterpart of the daily warning screen, reading the monthly threshold in
 * bytes and its unit and scaling it for the title. Close and ignore only dismiss the screen.
 * Blocking for the month clears the "other" preferences file, stores true under "whitelist_other"
 * in the default preferences, asks DataService to reload and closes, the same effect as the daily
 * screen's block action.
 */
package com.melrotra.datamanager.free.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseActivity;
import com.melrotra.datamanager.free.service.DataService;
import com.melrotra.datamanager.free.utils.AppPref;

public class DataWarningMonthlyActivity extends BaseActivity {

    @Override
    protected int onLayout() {
        return R.layout.data_warning_activity;
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        TextView btnIgnore = (TextView) findViewById(R.id.btn_ignore);
        // The layout shared with the daily screen keeps the id btn_block_today; the button's text
        // is replaced below with the monthly label.
        TextView btnBlockMonthly = (TextView) findViewById(R.id.btn_block_today);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_dialog_data_warning);
        TextView tvContent = (TextView) findViewById(R.id.tv_content_dialog_data_warning);

        AppPref appPref = AppPref.getPref(this);
        long dataMonthly = appPref.getDataWarningMonthly();
        String unit = appPref.getUnitDataWarningMonthly();

        // The float keeps fractional values after scaling.
        float dataWarning = dataMonthly;
        float divisor = 1000000.0f;
        // Case-insensitive "GB" selects 1,000,000,000; every other unit keeps 1,000,000. Example:
        // 12,000,000,000 with "gb" shows 12.0, and 300,000,000 with "MB" shows 300.0.
        if (unit.equalsIgnoreCase("GB")) {
            divisor = 1000000000.0f;
        }

        tvTitle.setText(getString(R.string.text_data_warning_title, dataWarning / divisor, unit));
        // Only the content and button texts differ from the daily screen; the title uses the same
        // format resource.
        tvContent.setText(getString(R.string.text_data_warning_monthly_content));
        btnBlockMonthly.setText(getString(R.string.btn_block_monthly));

        final SharedPreferences whitelistPref = getSharedPreferences("other", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();

        ivClose.setOnClickListener(v -> DataWarningMonthlyActivity.this.finish());
        btnIgnore.setOnClickListener(v -> DataWarningMonthlyActivity.this.finish());
        btnBlockMonthly.setOnClickListener(v -> {
            whitelistPref.edit().clear().apply();
            // Writing true matches the daily block action; both edits are queued before
            // DataService.reload, and the screen closes after the reload request.
            prefsEditor.putBoolean("whitelist_other", true).apply();
            //update service
            DataService.reload(this, false);
            DataWarningMonthlyActivity.this.finish();
        });
    }
}
