/*
 * Edits the daily data warning. The stored warning in bytes is shown in its saved unit. Set
 * converts the input to bytes and refuses a warning above the daily limit, the monthly limit or
 * the monthly warning. Otherwise it saves the warning and its unit and notifies the listener. Exit
 * passes back the stored values without saving. The data and units fields carry the Set result
 * into setData.
 */
package com.melrotra.datamanager.free.dialog;

import android.annotation.SuppressLint;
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

public class DialogSetDataWarningDaily extends BaseDialog {

    private long data = 0;
    private String units = "";
    private onDataWarningDailyListener listener;

    public DialogSetDataWarningDaily(Context context, onDataWarningDailyListener listener) {
        super(context);
        this.listener = listener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_set_data_warning, null);

        EditText edtWarning = (EditText)view.findViewById(R.id.edt_data_warning);
        Spinner spinner = (Spinner)view.findViewById(R.id.spinner_units);
        TextView tvOk = (TextView)view.findViewById(R.id.btn_set_data_warning);
        TextView tvExit = (TextView)view.findViewById(R.id.btn_exit);

        AppPref pref = AppPref.getPref(getContext());

        long value = pref.getDataWarningDaily();
        String units = pref.getUnitDataWarningDaily();

        // The stored byte count is divided by 1e9 for GB and by 1e6 otherwise, so 500000000 saved
        // in "MB" shows 500.0. The spinner goes to index 1 for GB and 0 for anything else, reading
        // the unit from AppPref again.
        edtWarning.setText(String.valueOf(units.equalsIgnoreCase("GB") ? value / 1e9f : value / 1e6f));
        spinner.setSelection(pref.getUnitDataWarningDaily().equalsIgnoreCase("GB") ? 1 : 0);
        // Moves the cursor past the prefilled value.
        edtWarning.setSelection(edtWarning.getText().length());

        tvOk.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtWarning.getText().toString())) {
                // Here warning is the monthly warning.
                long dailyLimit = pref.getDataLimitDaily();
                boolean isDailyLimit = pref.isEnabledDataLimitDaily();

                long monthly = pref.getDataLimitMonthly();
                boolean isMonthly = pref.isEnabledDataLimitMonthly();

                long warning = pref.getDataWarningMonthly();
                boolean isWarning = pref.isEnabledDataWarningMonthly();

                // Text that parseFloat cannot read, such as a lone ".", gets the empty-field toast.
                float size;
                try {
                    size = Float.parseFloat(edtWarning.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.msg_toast_data_warning, Toast.LENGTH_SHORT).show();
                    return;
                }
                // For MB the size is multiplied by 1e6 and for GB by 1e9; other labels keep the
                // raw number. For example, "0.5" with GB gives 500000000 bytes once cast to long.
                this.units = spinner.getSelectedItem().toString();
                if (!TextUtils.isEmpty(this.units)){
                    if (this.units.equalsIgnoreCase("MB")) {
                        size *= 1e6;
                    } else if (this.units.equalsIgnoreCase("GB")) {
                        size *= 1e9;
                    }
                }
                data = (long) size;
                // Checks apply only when a daily limit, monthly limit or monthly warning is
                // positive and enabled. The first one exceeded decides the toast, so a warning
                // over both the daily and monthly limits shows only the daily-limit message.
                if (dailyLimit > 0 && isDailyLimit || monthly > 0 && isMonthly
                        || warning > 0 && isWarning) {
                    if (data > dailyLimit && isDailyLimit) {
                        Toast.makeText(getContext(), R.string.msg_data_warning_monthly, Toast.LENGTH_SHORT).show();
                    } else if (data > monthly && isMonthly) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_warning_daily, Toast.LENGTH_SHORT).show();
                    } else if (data > warning && isWarning){
                        Toast.makeText(getContext(), R.string.msg_toast_data_warning_daily_2, Toast.LENGTH_SHORT).show();
                    } else {
                        // value, the warning loaded with the view, is the old value setData
                        // compares against.
                        setData(pref, value);
                    }
                } else {
                    setData(pref, value);
                }
            } else {
                Toast.makeText(getContext(), R.string.msg_toast_data_warning, Toast.LENGTH_SHORT).show();
            }
        });

        // Saves nothing. The listener gets the stored warning and the local units loaded above,
        // which shadows the field.
        tvExit.setOnClickListener(v -> {
            data = value;
            this.units = units;
            listener.onDataWarningDaily(data, this.units);
            hide();
        });
        return view;
    }

    /**
     * A warning raised above the previous one always sets the daily warning change flag to true.
     * Otherwise the flag becomes the opposite of isShowDataWarningDaily. The listener runs before
     * AppPref receives the new warning and unit.
     */
    private void setData(AppPref pref, long warning) {
        if (data > warning) {
            pref.setDataWarningDailyChange(true);
        } else {
            if (pref.isShowDataWarningDaily()) {
                pref.setDataWarningDailyChange(false);
            } else {
                pref.setDataWarningDailyChange(true);
            }
        }
        listener.onDataWarningDaily(data, this.units);
        pref.setDataWarningDaily(data);
        pref.setUnitDataWarningDaily(this.units);
        hide();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    /**
     * Receives the warning in bytes with its unit label on both Set and Exit.
     */
    public interface onDataWarningDailyListener {
        void onDataWarningDaily(long value, String units);
    }
}
