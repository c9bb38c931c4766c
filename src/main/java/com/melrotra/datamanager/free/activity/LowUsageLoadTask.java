/*
 * Loads a DataU for DataLowUsageActivity's chosen period on a background thread and shows its
 * low-usage apps in the activity's list. onPreExecute posts a request to start the refresh
 * spinner, doInBackground picks the time range from graphMode and jumpStep, and onPostExecute
 * stops the spinner and fills the adapter unless the activity is finishing or destroyed.
 */
package com.melrotra.datamanager.free.activity;

import android.os.AsyncTask;
import android.view.View;

import com.melrotra.datamanager.free.Rule;
import com.melrotra.datamanager.free.model.DataU;
import com.melrotra.datamanager.free.utils.AppUtils;

class LowUsageLoadTask extends AsyncTask<Object, Object, DataU> {
    final DataLowUsageActivity activity;
    /**
     * Cleared in onPostExecute, so a spinner post that runs after the load has finished does not
     * turn the spinner back on.
     */
    private boolean refreshing = true;

    LowUsageLoadTask(DataLowUsageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        try {
            if (activity.swipeRefresh != null) {
                // Posted rather than called directly, so the spinner starts once the view's
                // message queue runs it.
                activity.swipeRefresh.post(() -> {
                    if (refreshing) activity.swipeRefresh.setRefreshing(true);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected DataU doInBackground(Object... objects) {
        if (activity.graphMode == DataManagerActivity.GraphMode.DAY) {
            // DAY mode covers hours 0 through 24 of the offset day; WEEK covers days 0 through 7
            // of the offset week.
            return Rule.getDataU(false, activity, AppUtils.getHourOfDay(0, activity.jumpStep), AppUtils.getHourOfDay(24, activity.jumpStep));
        } else if (activity.graphMode == DataManagerActivity.GraphMode.WEEK) {
            return Rule.getDataU(false, activity, AppUtils.getDayOfWeek(0, activity.jumpStep), AppUtils.getDayOfWeek(7, activity.jumpStep));
        } else {
            // The month range ends daysInMonth days after its first day, for example 30 days on
            // from the start of a 30-day month.
            int daysInMonth = AppUtils.getNumberOfDayInMonth(AppUtils.getDayOfMonth(0, activity.jumpStep));
            return Rule.getDataU(false, activity, AppUtils.getDayOfMonth(0, activity.jumpStep), AppUtils.getDayOfMonth(daysInMonth, activity.jumpStep));
        }

    }

    @Override
    protected void onPostExecute(DataU dataU) {
        // The spinner is stopped before the finishing check, so it also stops when the results are
        // then discarded.
        if (activity.swipeRefresh != null) {
            refreshing = false;
            activity.swipeRefresh.setRefreshing(false);
        }

        if (activity.isFinishing() || activity.destroyed) {
            return;
        }
        if (activity.adapterRule != null) {
            activity.adapterRule.set(dataU.getAppLowUsages());
            // An empty low-usage list shows the empty-data text and hides the list; otherwise the
            // reverse.
            activity.tvEmptyData.setVisibility(dataU.getAppLowUsages().isEmpty() ? View.VISIBLE : View.GONE);
            activity.recyclerViewLowDataUsage.setVisibility(dataU.getAppLowUsages().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
