/*
 * Exercises the data limit screen and its four threshold dialogs. Each row toggles its switch and,
 * when turned on, opens an entry dialog whose value and unit are saved to AppPref and shown in the
 * row's text. The start-day row opens a number picker. The dialogs are also created directly and
 * shown, to check which entries they refuse and with which toast while other thresholds are
 * enabled. Dialogs are always reached as ShadowDialog's latest one, so each click is followed by
 * idling the main looper before the next lookup.
 */
package com.melrotra.datamanager.free.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseDialog;
import com.melrotra.datamanager.free.dialog.DialogSetDataLimitDaily;
import com.melrotra.datamanager.free.dialog.DialogSetDataLimitMonthly;
import com.melrotra.datamanager.free.dialog.DialogSetDataWarningDaily;
import com.melrotra.datamanager.free.dialog.DialogSetDataWarningMonthly;
import com.melrotra.datamanager.free.utils.AppPref;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Data limit screen and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DataLimitActivityTest {
    private final DataLimitActivity screen = Robolectric.buildActivity(DataLimitActivity.class).setup().get();
    private final AppPref pref = AppPref.getPref(screen);

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the bound rows ignore clicks until the next frame
    }

    /** Types text with the unit at index unit into the latest dialog and presses Set or Exit. */
    private static Dialog enter(String text, int unit, boolean set) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Limit and warning dialogs use different ids: the presence of the limit field picks the
        // text field and the Set button, while Exit has one id for both.
        boolean limit = d.findViewById(R.id.edt_data_limit) != null;
        ((TextView) d.findViewById(limit ? R.id.edt_data_limit : R.id.edt_data_warning)).setText(text);
        ((Spinner) d.findViewById(R.id.spinner_units)).setSelection(unit);
        d.findViewById(set ? (limit ? R.id.btn_set_data_limit : R.id.btn_set_data_warning) : R.id.btn_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsSetLimitsWarningsAndStartDay() {
        // Each entry is the row to click, its switch and the text showing the saved value, ordered
        // daily warning, daily limit, monthly warning, monthly limit.
        int[][] rows = {
                {R.id.layout_swith_data_warning_daily, R.id.swith_enable_data_warning_daily, R.id.tv_data_warning_daily},
                {R.id.layout_swith_data_limit_daily, R.id.swith_enable_data_limit_daily, R.id.tv_data_limit_daily},
                {R.id.layout_swith_data_warning_monthly, R.id.swith_enable_data_warning_monthly, R.id.tv_data_warning_monthly},
                {R.id.layout_swith_data_limit_monthly, R.id.swith_enable_data_limit_monthly, R.id.tv_data_limit_monthly}};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i][0]);
            assertTrue(((Switch) screen.findViewById(rows[i][1])).isChecked());
            // Spinner index 1 is GB, so "1.5" at index 1 reads back as "1.5 GB"; a dialog that
            // accepted its value is no longer showing.
            assertFalse(enter("1.5", 1, true).isShowing());
            assertEquals("1.5 GB", text(rows[i][2]));
        }
        // After all four rows, the daily warning is enabled, the monthly limit is flagged as
        // changed, getMonthly is true and the monthly warning unit is stored as "GB".
        assertTrue(pref.isEnabledDataWarningDaily() && pref.isDataLimitMonthlyChange() && pref.getMonthly());
        assertEquals("GB", pref.getUnitDataWarningMonthly());

        // off: no dialog; on again: the saved value is shown, Exit reports it unchanged
        Dialog last = ShadowDialog.getLatestDialog();
        // Clicking a row that is on turns it off without opening a dialog, so the latest dialog is
        // still the same object.
        click(rows[1][0]);
        assertFalse(((Switch) screen.findViewById(rows[1][1])).isChecked());
        assertFalse(pref.isEnabledDataLimitDaily());
        assertSame(last, ShadowDialog.getLatestDialog());
        click(rows[1][0]);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(last, d);
        assertEquals("1.5", ((TextView) d.findViewById(R.id.edt_data_limit)).getText().toString());
        assertEquals("GB", ((Spinner) d.findViewById(R.id.spinner_units)).getSelectedItem());
        // Exit drops "700" with unit 0, so both the row text and the stored value stay at 1.5 GB.
        enter("700", 0, false);
        assertEquals("1.5 GB", text(R.id.tv_data_limit_daily));
        // 1.5 GB is stored as 1_500_000_000, so a GB counts as 10^9 bytes here.
        assertEquals(1_500_000_000L, pref.getDataLimitDaily());

        click(R.id.layout_start_day_of_month);
        d = ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.np_day)).setValue(15);
        d.findViewById(R.id.btn_set_start_day_of_month).performClick();
        assertEquals(screen.getString(R.string.data_limit_row_start_day, 15), text(R.id.tv_start_day_of_month));
        // The picked day appears through the start-day row string and is stored as the start day
        // of the month.
        assertEquals(15, pref.getStartDayOfMonth());
    }

    /** Enables one other threshold, enters MB into dialog: refused with toast, dialog left open. */
    private void refused(BaseDialog dialog, Consumer<Boolean> other, String mb, int toast) {
        // Enabling the other threshold first makes the dialog compare against it; disabling it
        // afterwards leaves only the stored values for the next call.
        other.accept(true);
        dialog.show();
        // Set must leave the dialog showing and the latest toast must carry the expected message.
        assertTrue(enter(mb, 0, true).isShowing());
        assertEquals(screen.getString(toast), ShadowToast.getTextOfLatestToast());
        other.accept(false);
    }

    @Test
    public void dialogsRefuseEmptyAndContradictingValues() {
        // Stored thresholds in bytes: daily warning 10 MB, daily limit 20 MB, monthly warning 50
        // MB, monthly limit 100 MB; the entries below use unit 0 (MB), so for example a daily
        // limit of "200" is above the 100 MB monthly limit.
        pref.setDataWarningDaily(10_000_000);
        pref.setDataLimitDaily(20_000_000);
        pref.setDataWarningMonthly(50_000_000);
        pref.setDataLimitMonthly(100_000_000);
        // Empty listeners: only each dialog's own checks and the stored values are observed.
        BaseDialog limitDaily = new DialogSetDataLimitDaily(screen, (d, u) -> { });
        BaseDialog limitMonthly = new DialogSetDataLimitMonthly(screen, (d, u) -> { });
        BaseDialog warnDaily = new DialogSetDataWarningDaily(screen, (d, u) -> { });
        BaseDialog warnMonthly = new DialogSetDataWarningMonthly(screen, (d, u) -> { });
        // Empty text, "." and "-" are refused with the plain limit or warning toast while no other
        // threshold is enabled.
        refused(limitDaily, b -> { }, "", R.string.msg_toast_data_limit);
        refused(warnMonthly, b -> { }, "", R.string.msg_toast_data_warning);
        refused(limitDaily, b -> { }, ".", R.string.msg_toast_data_limit); // a number it cannot read
        refused(limitMonthly, b -> { }, "-", R.string.msg_toast_data_limit);
        refused(warnDaily, b -> { }, ".", R.string.msg_toast_data_warning);
        refused(warnMonthly, b -> { }, ".", R.string.msg_toast_data_warning);
        // Each line enables one other threshold and enters a value on the wrong side of it; for
        // the daily limit that is 200 above the 100 monthly limit, 60 above the 50 monthly
        // warning, and 5 below the 10 daily warning.
        refused(limitDaily, pref::setEnabledDataLimitMonthly, "200", R.string.msg_data_limit_daily);
        refused(limitDaily, pref::setEnabledDataWarningMonthly, "60", R.string.msg_toast_data_limit_daily);
        refused(limitDaily, pref::setEnabledDataWarningDaily, "5", R.string.msg_toast_data_limit_daily_2);
        refused(limitMonthly, pref::setEnabledDataWarningMonthly, "40", R.string.msg_data_limit_monthly);
        refused(limitMonthly, pref::setEnabledDataLimitDaily, "15", R.string.msg_toast_data_limit_monthly);
        refused(limitMonthly, pref::setEnabledDataWarningDaily, "5", R.string.msg_toast_data_limit_monthly_2);
        refused(warnDaily, pref::setEnabledDataLimitDaily, "30", R.string.msg_data_warning_monthly);
        refused(warnDaily, pref::setEnabledDataLimitMonthly, "150", R.string.msg_toast_data_warning_daily);
        refused(warnDaily, pref::setEnabledDataWarningMonthly, "60", R.string.msg_toast_data_warning_daily_2);
        refused(warnMonthly, pref::setEnabledDataLimitMonthly, "150", R.string.msg_data_warning_monthly);
        refused(warnMonthly, pref::setEnabledDataLimitDaily, "15", R.string.msg_toast_data_warning_monthly);
        refused(warnMonthly, pref::setEnabledDataWarningDaily, "5", R.string.msg_toast_data_warning_monthly_2);
        // None of the refused entries replaced the stored 20 MB daily limit.
        assertEquals(20_000_000L, pref.getDataLimitDaily());

        // within the enabled bounds it is saved; once its alert was shown, only a raise re-arms it
        pref.setEnabledDataLimitDaily(true);
        // Marks the daily warning as already shown; with the 20 MB daily limit enabled, 5 MB lies
        // within bounds and is saved.
        pref.setShowDataWarningDaily(true);
        warnDaily.show();
        assertFalse(enter("5", 0, true).isShowing());
        assertEquals(5_000_000L, pref.getDataWarningDaily());
        // 5 MB is below the previous 10 MB, so the change flag stays false; the following 20 MB
        // entry is above 5 MB and turns it true.
        assertFalse(pref.isDataWarningDailyChange());
        warnDaily.show();
        enter("20", 0, true);
        assertTrue(pref.isDataWarningDailyChange());
    }
}
