/*
 * Runs a non-cancelable dialog that shows a number picker preset to the stored start day of the
 * month. Set passes the picked day to the listener, saves it to preferences and hides the dialog.
 * Exit hides the dialog without calling the listener or saving anything.
 */
package com.melrotra.datamanager.free.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseDialog;
import com.melrotra.datamanager.free.utils.AppPref;
import com.shawnlin.numberpicker.NumberPicker;

public class DialogSetStartDayOfMonth extends BaseDialog {

    private onStartOfMonthListener listener;

    public DialogSetStartDayOfMonth(Context context, onStartOfMonthListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected boolean isCancelable() {
        return false;
    }

    @Override
    protected View getView() {
        View view = View.inflate(getContext(), R.layout.dialog_set_start_of_month, null);
        NumberPicker numberPicker = view.findViewById(R.id.np_day);
        TextView tvSet = view.findViewById(R.id.btn_set_start_day_of_month);
        TextView tvExit = view.findViewById(R.id.btn_exit);

        AppPref appPref = AppPref.getPref(getContext());
        // The picker opens on the currently stored day, so pressing Set without changes re-saves
        // the same value.
        numberPicker.setValue(appPref.getStartDayOfMonth());

        tvSet.setOnClickListener(v -> {
            // The listener is called before the value is saved, and each call reads the picker
            // separately.
            listener.onStartOfMonth(numberPicker.getValue());
            appPref.setStartDayOfMonth(numberPicker.getValue());
            hide();
        });
        // Exit has no callback, so the caller hears nothing when the dialog is dismissed this way.
        tvExit.setOnClickListener(v -> hide());

        return view;
    }

    public interface onStartOfMonthListener {
        void onStartOfMonth(int day);
    }
}
