/*
 * Edits the monthly data limit in the same layout as the daily limit dialog. The field is
 * prefilled from the stored byte value. Set turns the typed number and unit into bytes and refuses
 * a monthly limit below the monthly warning, the daily limit or the daily warning. Otherwise it
 * saves the value, marks the plan as monthly and notifies the listener. Exit reports the stored
 * values without saving. dataLimit and units hold the Set handler's result for setData.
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

public class DialogSetDataLimitMonthly extends BaseDialog {

    private long dataLimit = 0;
    private String units = "";
    private onDataLimitMonthlyListener listener;

    public DialogSetDataLimitMonthly(Context context, onDataLimitMonthlyListener listener) {
        super(context);
        this.listener = listener;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_set_data_limit, null);

        EditText edtLimit = (EditText)view.findViewById(R.id.edt_data_limit);
        Spinner spinner = (Spinner)view.findViewById(R.id.spinner_units);
        TextView tvSet = (TextView)view.findViewById(R.id.btn_set_data_limit);
        TextView tvExit = (TextView)view.findViewById(R.id.btn_exit);

        AppPref pref = AppPref.getPref(getContext());

        long value = pref.getDataLimitMonthly();
        String units = pref.getUnitDataLimitMonthly();

        // Bytes are shown in the stored unit: GB divides by 1e9, anything else by 1e6. So
        // 2000000000 stored as "GB" shows 2.0. Spinner index 1 is taken as GB and 0 as MB.
        edtLimit.setText(String.valueOf(units.equalsIgnoreCase("GB") ? value / 1e9f : value / 1e6f));
        spinner.setSelection(units.equalsIgnoreCase("GB") ? 1 : 0);
        // Places the cursor at the end of the prefilled number.
        edtLimit.setSelection(edtLimit.getText().length());

        tvSet.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(edtLimit.getText().toString())) {
                long warning = pref.getDataWarningMonthly();
                boolean isWarning = pref.isEnabledDataWarningMonthly();

                long dailyWarning = pref.getDataWarningDaily();
                boolean isDailyWarning = pref.isEnabledDataWarningDaily();

                long daily_limit = pref.getDataLimitDaily();
                boolean isDailyLimit = pref.isEnabledDataLimitDaily();

                // Text that parseFloat cannot read, such as a lone ".", gets the empty-field toast.
                float data;
                try {
                    data = Float.parseFloat(edtLimit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.msg_toast_data_limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                // MB multiplies by 1e6 and GB by 1e9; any other label keeps the typed number. For
                // example, "3" with GB gives 3000000000. The long cast drops fractional bytes.
                this.units = spinner.getSelectedItem().toString();
                if (!TextUtils.isEmpty(this.units)){
                    if (this.units.equalsIgnoreCase("MB")) {
                        data *= 1e6;
                    } else if (this.units.equalsIgnoreCase("GB")) {
                        data *= 1e9;
                    }
                }
                dataLimit = (long) data;
                // Validation happens only when a monthly warning, daily warning or daily limit is
                // positive and enabled. The branches are tried in order and only the first failing
                // one shows its toast. With an enabled 5 GB monthly warning, entering 4 GB stops
                // at the first toast.
                if (warning > 0 && isWarning || dailyWarning > 0 && isDailyWarning
                        || daily_limit > 0 && isDailyLimit) {
                    if (dataLimit < warning && isWarning) {
                        Toast.makeText(getContext(), R.string.msg_data_limit_monthly, Toast.LENGTH_SHORT).show();
                    } else if (dataLimit < daily_limit && isDailyLimit) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_limit_monthly, Toast.LENGTH_SHORT).show();
                    } else if (dataLimit < dailyWarning && isDailyWarning) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_limit_monthly_2, Toast.LENGTH_SHORT).show();
                    } else {
                        // value is the monthly limit read when the view was built; setData
                        // compares the new limit against it.
                        setData(pref, value);
                    }
                } else {
                    setData(pref, value);
                }
            } else {
                Toast.makeText(getContext(), R.string.msg_toast_data_limit, Toast.LENGTH_SHORT).show();
            }
        });

        // Leaves AppPref untouched and hands the listener the limit and unit that were stored. The
        // bare units is the local loaded above, not the field.
        tvExit.setOnClickListener(v -> {
            dataLimit = value;
            this.units = units;
            listener.onDataLimitMonthly(dataLimit, this.units);
            hide();
        });

        return view;
    }

    /**
     * A limit above the previous one always sets the monthly change flag to true. An equal or
     * lower limit sets it to the opposite of isShowDataLimitMonthly. The listener hears the new
     * values before AppPref stores them, and setMonthly(true) is written on every save.
     */
    private void setData(AppPref pref, long limit) {
        if (dataLimit > limit) {
            pref.setDataLimitMonthlyChange(true);
        } else {
            if (pref.isShowDataLimitMonthly()) {
                pref.setDataLimitMonthlyChange(false);
            } else {
                pref.setDataLimitMonthlyChange(true);
            }
        }
        listener.onDataLimitMonthly(dataLimit, this.units);
        pref.setDataLimitMonthly(dataLimit);
        pref.setUnitDataLimitMonthly(this.units);
        pref.setMonthly(true);
        hide();
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    /**
     * Called with the limit in bytes and the unit label on both Set and Exit.
     */
    public interface onDataLimitMonthlyListener {
        void onDataLimitMonthly(long data, String units);
    }
}
