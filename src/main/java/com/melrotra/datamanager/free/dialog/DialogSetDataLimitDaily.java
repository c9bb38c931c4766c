/*
 * Lets the user edit the daily data limit. The field is prefilled from AppPref. Set converts the
 * typed number and chosen unit to bytes, then checks it against the monthly limit, the monthly
 * warning and the daily warning. If it passes, Set saves it and tells the listener. Exit reports
 * the stored limit and unit unchanged. The fields dataLimit and units carry the chosen values from
 * the Set handler into setData.
 */
package com.melrotra.datamanager.free.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseDialog;
import com.melrotra.datamanager.free.utils.AppPref;

public class DialogSetDataLimitDaily extends BaseDialog {

    private long dataLimit = 0;
    private String units = "";
    private onDataLimitDailyListener listener;

    public DialogSetDataLimitDaily(Context context, onDataLimitDailyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_set_data_limit, null);

        EditText edtLimit = (EditText)view.findViewById(R.id.edt_data_limit);
        Spinner spinner = (Spinner)view.findViewById(R.id.spinner_units);
        TextView tvSet = (TextView)view.findViewById(R.id.btn_set_data_limit);
        TextView tvExit = (TextView)view.findViewById(R.id.btn_exit);

        AppPref pref = AppPref.getPref(getContext());

        long value = pref.getDataLimitDaily();
        String units = pref.getUnitDataLimitDaily();

        // Stored limits are bytes. A GB unit shows value/1e9 and any other unit value/1e6, so
        // 1500000000 with "GB" shows 1.5. The spinner index expects MB at position 0 and GB at 1.
        edtLimit.setText(String.valueOf(units.equalsIgnoreCase("GB") ? value / 1e9f : value / 1e6f));
        spinner.setSelection(units.equalsIgnoreCase("GB") ? 1 : 0);
        // Puts the cursor after the prefilled text.
        edtLimit.setSelection(edtLimit.getText().length());

        tvSet.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtLimit.getText().toString())) {
                long warning = pref.getDataWarningMonthly();
                boolean isWarning = pref.isEnabledDataWarningMonthly();

                long monthly = pref.getDataLimitMonthly();
                boolean isMonthly = pref.isEnabledDataLimitMonthly();

                long dailyWarning = pref.getDataWarningDaily();
                boolean isDailyWarning = pref.isEnabledDataWarningDaily();

                // Text that parseFloat cannot read, such as a lone ".", gets the empty-field toast.
                float data;
                try {
                    data = Float.parseFloat(edtLimit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.msg_toast_data_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A unit other than MB or GB leaves the number as typed. For example, "2.5" with
                // MB becomes 2500000 bytes. The float product is cast to long, dropping any
                // fraction.
                this.units = spinner.getSelectedItem().toString();
                if (!TextUtils.isEmpty(this.units)){
                    if (this.units.equalsIgnoreCase("MB")) {
                        data *= 1e6;
                    } else if (this.units.equalsIgnoreCase("GB")) {
                        data *= 1e9;
                    }
                }

                dataLimit = (long) data;

                // The checks run only if at least one related setting is positive and enabled. The
                // first failing check wins, so a limit above both the monthly limit and the
                // monthly warning shows only the monthly-limit toast.
                if (monthly > 0 && isMonthly || warning > 0 && isWarning
                        || dailyWarning > 0 && isDailyWarning) {
                    if (dataLimit > monthly && isMonthly) {
                        Toast.makeText(getContext(), R.string.msg_data_limit_daily, Toast.LENGTH_SHORT).show();
                    } else if (dataLimit > warning && isWarning) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_limit_daily, Toast.LENGTH_SHORT).show();
                    } else if (dataLimit < dailyWarning && isDailyWarning) {
                        // This is the one check here that rejects a daily limit for being too
                        // small, namely below the daily warning.
                        Toast.makeText(getContext(), R.string.msg_toast_data_limit_daily_2, Toast.LENGTH_SHORT).show();
                    } else {
                        // value, the limit loaded when the view was built, is passed as the old
                        // limit for setData's comparison.
                        setData(pref, value);
                    }
                } else {
                    setData(pref, value);
                }
            } else {
                Toast.makeText(getContext(), R.string.msg_toast_data_limit, Toast.LENGTH_SHORT).show();
            }
        });

        // Closes without writing AppPref. The bare units here is the stored unit loaded above,
        // which shadows the field, so the listener gets the unchanged settings.
        tvExit.setOnClickListener(v -> {
            dataLimit = value;
            this.units = units;
            listener.onDataLimitDaily(dataLimit, this.units);
            hide();
        });

        return view;
    }

    /**
     * Raising the limit above the old one always marks the daily limit as changed. Otherwise the
     * change flag is set to the opposite of isShowDataLimitDaily. The listener is called before
     * the new limit and unit are written to AppPref.
     */
    private void setData(AppPref pref, long limit) {
        if (dataLimit > limit) {
            pref.setDataLimitDailyChange(true);
        } else {
            if (pref.isShowDataLimitDaily()) {
                pref.setDataLimitDailyChange(false);
            } else {
                pref.setDataLimitDailyChange(true);
            }
        }
        listener.onDataLimitDaily(dataLimit, this.units);
        pref.setDataLimitDaily(dataLimit);
        pref.setUnitDataLimitDaily(this.units);
        hide();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    /**
     * Receives the limit in bytes and the unit label, taken from the spinner on Set or from
     * AppPref on Exit.
     */
    public interface onDataLimitDailyListener {
        void onDataLimitDaily(long data, String units);
    }
}
