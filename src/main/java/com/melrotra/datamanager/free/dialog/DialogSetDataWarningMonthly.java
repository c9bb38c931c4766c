/*
 * Runs a non-cancelable dialog where the user sets the monthly data-warning threshold as a number
 * plus an MB or GB unit, prefilled from the stored warning. Set parses the text and scales it to
 * bytes. It then checks the value against whichever monthly limit, daily limit and daily warning
 * are enabled, and either shows a toast or hands off to setData, which updates the change flag,
 * notifies the listener, persists and hides. Exit reports the stored values back unchanged. The
 * data and units fields carry the chosen values from the click handler into setData.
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

public class DialogSetDataWarningMonthly extends BaseDialog {

    /**
     * Receives the final byte count and unit from both Set and Exit.
     */
    private onDataWarningMonthlyListener listener;
    /**
     * Byte value chosen by the last Set or Exit; setData reads it after the click handler fills
     * it.
     */
    private long data = 0;
    private String units = "";

    public DialogSetDataWarningMonthly(Context context, onDataWarningMonthlyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_set_data_warning, null);
        EditText edtDataWarning = view.findViewById(R.id.edt_data_warning);
        Spinner spinner = view.findViewById(R.id.spinner_units);
        TextView tvSet = view.findViewById(R.id.btn_set_data_warning);
        TextView tvExit = view.findViewById(R.id.btn_exit);

        AppPref appPref = AppPref.getPref(getContext());
        final long lastData = appPref.getDataWarningMonthly();
        final String lastUnits = appPref.getUnitDataWarningMonthly();
        // Stored values are bytes, so the shown number is divided by 1e9 for GB and by 1e6 for any
        // other unit; for example, 2500000000 with "GB" displays "2.5".
        edtDataWarning.setText(lastUnits.equalsIgnoreCase("GB") ? lastData / 1e9f + "" : lastData / 1e6f + "");
        // Spinner position 1 is picked for a stored GB unit and 0 for anything else, matching the
        // two unit branches of the prefill.
        spinner.setSelection(lastUnits.equalsIgnoreCase("GB") ? 1 : 0);
        // Moves the cursor to the end of the prefilled number.
        edtDataWarning.setSelection(edtDataWarning.getText().length());

        tvSet.setOnClickListener(v -> {
            String warn = edtDataWarning.getText().toString();
            if (!TextUtils.isEmpty(warn)) {
                // The other thresholds and their enabled flags are read up front so they can be
                // compared with the new value.
                long dataLimitMonthly = appPref.getDataLimitMonthly();
                boolean enabledDataLimitMonthly = appPref.isEnabledDataLimitMonthly();
                long dataWarningDaily = appPref.getDataWarningDaily();
                boolean enabledDataWarningDaily = appPref.isEnabledDataWarningDaily();
                long dataLimitDaily = appPref.getDataLimitDaily();
                boolean enabledDataLimitDaily = appPref.isEnabledDataLimitDaily();

                // Text that parseFloat cannot read, such as a lone ".", gets the empty-field toast.
                float size;
                try {
                    size = Float.parseFloat(warn);
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.msg_toast_data_warning, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty unit, or one other than MB or GB, leaves the number unscaled. For
                // example, "1.5" with GB gives 1.5e9, and the cast stores 1500000000, dropping any
                // fractional byte.
                units = spinner.getSelectedItem().toString();
                if (!TextUtils.isEmpty(units))
                    if (units.equalsIgnoreCase("MB"))
                        size *= 1e6f;
                    else if (units.equalsIgnoreCase("GB"))
                        size *= 1e9f;
                data = (long) size;

                // Validate the monthly warning against the other active limits and warnings
                if (dataLimitMonthly > 0 && enabledDataLimitMonthly || dataWarningDaily > 0 && enabledDataWarningDaily
                        || dataLimitDaily > 0 && enabledDataLimitDaily) {
                    // Checks run in a fixed order, and each applies only if its setting is
                    // enabled. First, the warning may not exceed the monthly limit. Then it may
                    // not fall below the daily limit, then below the daily warning. For example,
                    // with a 5e9 monthly limit enabled, 6e9 shows the first toast and nothing is
                    // saved.
                    if (data > dataLimitMonthly && enabledDataLimitMonthly) {
                        Toast.makeText(getContext(), R.string.msg_data_warning_monthly, Toast.LENGTH_SHORT).show();
                    } else if (data < dataLimitDaily && enabledDataLimitDaily) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_warning_monthly, Toast.LENGTH_SHORT).show();
                    } else if (data < dataWarningDaily && enabledDataWarningDaily) {
                        Toast.makeText(getContext(), R.string.msg_toast_data_warning_monthly_2, Toast.LENGTH_SHORT).show();
                    } else {
                        setData(appPref, lastData);
                    }
                } else {
                    setData(appPref, lastData);
                }
            } else {
                Toast.makeText(getContext(), R.string.msg_toast_data_warning, Toast.LENGTH_SHORT).show();
            }
        });
        tvExit.setOnClickListener(v -> {
            // Exit restores the stored value and unit and still calls the listener, so the caller
            // always gets a callback.
            data = lastData;
            units = lastUnits;
            listener.onDataWarningMonthly(data, units);
            hide();
        });
        return view;
    }

    /**
     * The change flag is false only when the new value is not larger than the previous one and
     * isShowDataWarningMonthly is already true; every other case sets it true.
     */
    private void setData(AppPref appPref, long lastData) {
        if (data > lastData) {
            appPref.setDataWarningMonthlyChange(true);
        } else {
            if (appPref.isShowDataWarningMonthly()) {
                appPref.setDataWarningMonthlyChange(false);
            } else{
                appPref.setDataWarningMonthlyChange(true);
            }
        }

        // The listener is told before the new value and unit are persisted. The monthly flag is
        // then switched on.
        listener.onDataWarningMonthly(data, units);
        appPref.setDataWarningMonthly(data);
        appPref.setUnitDataWarningMonthly(units);
        appPref.setMonthly(true);
        hide();
    }

    public interface onDataWarningMonthlyListener {
        void onDataWarningMonthly(long data, String units);
    }
}
