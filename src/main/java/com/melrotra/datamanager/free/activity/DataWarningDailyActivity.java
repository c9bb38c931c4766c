/*
 * Shows a daily data-warning screen built from the stored daily threshold, a byte count, and its
 * unit. The threshold is scaled to the unit for the title, and the user can dismiss the screen
 * with close or ignore, or choose blocking for today. Blocking clears the "other" preferences
 * file, stores true under "whitelist_other" in the default preferences, asks DataService to reload
 * and closes.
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

public class DataWarningDailyActivity extends BaseActivity {

    @Override
    protected int onLayout() {
        // DataWarningMonthlyActivity uses this same layout; only the texts set in onCreate tell
        // the two screens apart.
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
        TextView btnBlockToday = (TextView) findViewById(R.id.btn_block_today);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_dialog_data_warning);
        TextView tvContent = (TextView) findViewById(R.id.tv_content_dialog_data_warning);

        AppPref appPref = AppPref.getPref(this);
        long dataDaily = appPref.getDataWarningDaily();
        String unit = appPref.getUnitDataWarningDaily();

        // Converting to float lets the division below keep fractions for display.
        float dataWarning = dataDaily;
        float divisor = 1000000.0f;
        // Only "GB", in any letter case, divides by 1,000,000,000; any other unit divides by
        // 1,000,000. Example: 2,500,000,000 with "GB" shows 2.5, while 750,000,000 with "MB" shows
        // 750.0.
        if (unit.equalsIgnoreCase("GB")) {
            divisor = 1000000000.0f;
        }

        tvTitle.setText(getString(R.string.text_data_warning_title, dataWarning / divisor, unit));
        tvContent.setText(getString(R.string.text_data_warning_daily_content));
        btnBlockToday.setText(getString(R.string.btn_block_for_today));

        final SharedPreferences whitelistPref = getSharedPreferences("other", Context.MODE_PRIVATE);
        final SharedPreferences.Editor prefsEditor = PreferenceManager
                .getDefaultSharedPreferences(this).edit();

        ivClose.setOnClickListener(v -> DataWarningDailyActivity.this.finish());
        // Ignore behaves like close and changes no preference.
        btnIgnore.setOnClickListener(v -> DataWarningDailyActivity.this.finish());
        btnBlockToday.setOnClickListener(v -> {
            whitelistPref.edit().clear().apply();
            // DataUsageLimitActivity writes false here, while this screen writes true; the clear
            // and the write are queued before the reload so DataService sees both.
            prefsEditor.putBoolean("whitelist_other", true).apply();
            //update service
            DataService.reload(this, false);
            DataWarningDailyActivity.this.finish();
        });
    }
}
