/*
 * Loads the app usage list off the UI thread for the period picked by the activity's graphMode and
 * jumpStep. onPreExecute posts a request to start the swipeRefresh spinner. doInBackground passes
 * that period's start and end bounds to Rule.getDataU. onPostExecute re-enables both date arrows,
 * hands getAppHightUsages to adapterDataUsage and stops the spinner. The task reads and writes the
 * activity's package-private fields directly.
 */
package com.melrotra.datamanager.free.activity;

import android.os.AsyncTask;

import com.melrotra.datamanager.free.Rule;
import com.melrotra.datamanager.free.model.DataU;
import com.melrotra.datamanager.free.utils.AppUtils;

class ApplicationListTask extends AsyncTask<Object, Object, DataU> {
    final DataManagerActivity activity;
    /**
     * Stays true until onPostExecute clears it. The posted lambda checks it, so if the result has
     * already arrived when the post runs, the spinner is not turned back on.
     */
    private boolean refreshing = true;

    ApplicationListTask(DataManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {
            if (activity.swipeRefresh != null)
                activity.swipeRefresh.post(() -> {
                    if (refreshing)
                        activity.swipeRefresh.setRefreshing(true);
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected DataU doInBackground(Object... arg) {
        if (activity.graphMode == DataManagerActivity.GraphMode.DAY) {
            return Rule.getDataU(false, activity, AppUtils.getHourOfDay(0, activity.jumpStep), AppUtils.getHourOfDay(24, activity.jumpStep));
        } else if (activity.graphMode == DataManagerActivity.GraphMode.WEEK) {
            return Rule.getDataU(false, activity, AppUtils.getDayOfWeek(0, activity.jumpStep), AppUtils.getDayOfWeek(7, activity.jumpStep));
        } else if (activity.graphMode == DataManagerActivity.GraphMode.MONTH) {
            int daysInMonth = AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, activity.jumpStep));
            return Rule.getDataU(false, activity, AppUtils.getDayOfMonth(0, activity.jumpStep), AppUtils.getDayOfMonth(daysInMonth, activity.jumpStep));
        }
        return null;
    }

    @Override
    protected void onPostExecute(DataU dataU) {
        // onDestroy clears running past its guard; from then on the result is dropped and neither
        // the arrows nor the spinner are touched.
        if (activity.running) {
            activity.ivDatePickerPreviousArrow.setClickable(true);
            activity.ivDatePickerNextArrow.setClickable(true);
            if (activity.adapterDataUsage != null)
                activity.adapterDataUsage.set(dataU.getAppHightUsages());
            if (null != activity.swipeRefresh) {
                refreshing = false;
                activity.swipeRefresh.setRefreshing(false);
            }
        }
    }
}
