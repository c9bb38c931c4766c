/*
 * Binds a DataLimitActivity's layout to its view fields and routes taps on its cards, switch rows,
 * back icon and start-day row to its handler methods. The constructor looks up each required id
 * under a root view, stores the view on the target, and gives each clickable one a
 * DebouncingOnClickListener that calls the matching no-argument handler. Clickable views are also
 * kept in private fields, because unbind needs them to remove those listeners. unbind may run
 * once: it nulls the target's fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.melrotra.datamanager.free.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotra.datamanager.free.R;

public class DataLimitActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so null here means the bindings are
   * already gone.
   */
  private DataLimitActivity target;

  /**
   * Each clickable view is held here only so unbind can clear its listener; the target may or may
   * not also hold it in a field.
   */
  private View cvMonthlyDataLimitView;

  private View cvDailyDataLimitView;

  private View layoutSwithDataWarningMonthlyView;

  private View layoutSwithDataLimitMonthlyView;

  private View layoutSwithDataWarningDailyView;

  private View layoutSwithDataLimitDailyView;

  /**
   * The back icon and the start-day row are bound for clicks only and have no matching field on
   * the activity.
   */
  private View ivBackView;

  private View layoutStartDayOfMonthView;

  @UiThread
  public DataLimitActivity_ViewBinding(DataLimitActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataLimitActivity_ViewBinding(final DataLimitActivity target, View source) {
    this.target = target;

    View view;
    // Utils throws IllegalStateException, naming the quoted field, if an id is absent or the view
    // is not of the given class.
    target.layoutMonthly = Utils.findRequiredViewAsType(source, R.id.layout_monthly, "field 'layoutMonthly'", ViewGroup.class);
    target.layoutDaily = Utils.findRequiredViewAsType(source, R.id.layout_daily, "field 'layoutDaily'", ViewGroup.class);
    // The view is found first and cast separately because the same view serves both as a field and
    // as a click source; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.cv_monthly_data_limit, "field 'cvMonthlyDataLimit' and method 'onCvMonthlyDataLimitClicked'");
    target.cvMonthlyDataLimit = Utils.castView(view, R.id.cv_monthly_data_limit, "field 'cvMonthlyDataLimit'", CardView.class);
    cvMonthlyDataLimitView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous click has been
    // handled; the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCvMonthlyDataLimitClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_daily_data_limit, "field 'cvDailyDataLimit' and method 'onCvDailyDataLimitClicked'");
    target.cvDailyDataLimit = Utils.castView(view, R.id.cv_daily_data_limit, "field 'cvDailyDataLimit'", CardView.class);
    cvDailyDataLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCvDailyDataLimitClicked();
      }
    });
    // These views are plain field bindings with no click handling, so unbind only has to null
    // them.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swithEnableDataWarningMonthly = Utils.findRequiredViewAsType(source, R.id.swith_enable_data_warning_monthly, "field 'swithEnableDataWarningMonthly'", Switch.class);
    target.swithEnableDataWarningDaily = Utils.findRequiredViewAsType(source, R.id.swith_enable_data_warning_daily, "field 'swithEnableDataWarningDaily'", Switch.class);
    target.swithEnableDataLimitMonthly = Utils.findRequiredViewAsType(source, R.id.swith_enable_data_limit_monthly, "field 'swithEnableDataLimitMonthly'", Switch.class);
    target.swithEnableDataLimitDaily = Utils.findRequiredViewAsType(source, R.id.swith_enable_data_limit_daily, "field 'swithEnableDataLimitDaily'", Switch.class);
    target.tvDataLimitMonthly = Utils.findRequiredViewAsType(source, R.id.tv_data_limit_monthly, "field 'tvDataLimitMonthly'", TextView.class);
    target.ivNextDownMonthly = Utils.findRequiredViewAsType(source, R.id.iv_next_down_monthly, "field 'ivNextDownMonthly'", ImageView.class);
    target.ivNextDownDaily = Utils.findRequiredViewAsType(source, R.id.iv_next_down_daily, "field 'ivNextDownDaily'", ImageView.class);
    target.tvDataWarningMonthly = Utils.findRequiredViewAsType(source, R.id.tv_data_warning_monthly, "field 'tvDataWarningMonthly'", TextView.class);
    target.tvDataWarningDaily = Utils.findRequiredViewAsType(source, R.id.tv_data_warning_daily, "field 'tvDataWarningDaily'", TextView.class);
    target.tvDataLimitDaily = Utils.findRequiredViewAsType(source, R.id.tv_data_limit_daily, "field 'tvDataLimitDaily'", TextView.class);
    target.tvStartDayOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_start_day_of_month, "field 'tvStartDayOfMonth'", TextView.class);
    // The tappable row around each switch, not the Switch itself, is what calls the handler.
    view = Utils.findRequiredView(source, R.id.layout_swith_data_warning_monthly, "field 'layoutSwithDataWarningMonthly' and method 'onDataWarningMonthlyClick'");
    target.layoutSwithDataWarningMonthly = Utils.castView(view, R.id.layout_swith_data_warning_monthly, "field 'layoutSwithDataWarningMonthly'", ConstraintLayout.class);
    layoutSwithDataWarningMonthlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataWarningMonthlyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_swith_data_limit_monthly, "field 'layoutSwithDataLimitMonthly' and method 'onDataLimitMonthlyClick'");
    target.layoutSwithDataLimitMonthly = Utils.castView(view, R.id.layout_swith_data_limit_monthly, "field 'layoutSwithDataLimitMonthly'", ConstraintLayout.class);
    layoutSwithDataLimitMonthlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataLimitMonthlyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_swith_data_warning_daily, "field 'layoutSwithDataWarningDaily' and method 'onDataWarningDailyClick'");
    target.layoutSwithDataWarningDaily = Utils.castView(view, R.id.layout_swith_data_warning_daily, "field 'layoutSwithDataWarningDaily'", ConstraintLayout.class);
    layoutSwithDataWarningDailyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataWarningDailyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_swith_data_limit_daily, "field 'layoutSwithDataLimitDaily' and method 'onDataLimitDailyClick'");
    target.layoutSwithDataLimitDaily = Utils.castView(view, R.id.layout_swith_data_limit_daily, "field 'layoutSwithDataLimitDaily'", ConstraintLayout.class);
    layoutSwithDataLimitDailyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDataLimitDailyClick();
      }
    });
    // The description names only the method, since nothing on the target stores this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // Tapping the start-day row calls onStartDayOfMonthClick; tvStartDayOfMonth above is a
    // separate display field.
    view = Utils.findRequiredView(source, R.id.layout_start_day_of_month, "method 'onStartDayOfMonthClick'");
    layoutStartDayOfMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDayOfMonthClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataLimitActivity target = this.target;
    // Guards against a double unbind, which would otherwise fail later on the already-nulled
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so any later unbind call hits the guard above.
    this.target = null;

    // Nulling the target's fields drops its references to the view tree.
    target.layoutMonthly = null;
    target.layoutDaily = null;
    target.cvMonthlyDataLimit = null;
    target.cvDailyDataLimit = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.swithEnableDataWarningMonthly = null;
    target.swithEnableDataWarningDaily = null;
    target.swithEnableDataLimitMonthly = null;
    target.swithEnableDataLimitDaily = null;
    target.tvDataLimitMonthly = null;
    target.ivNextDownMonthly = null;
    target.ivNextDownDaily = null;
    target.tvDataWarningMonthly = null;
    target.tvDataWarningDaily = null;
    target.tvDataLimitDaily = null;
    target.tvStartDayOfMonth = null;
    target.layoutSwithDataWarningMonthly = null;
    target.layoutSwithDataLimitMonthly = null;
    target.layoutSwithDataWarningDaily = null;
    target.layoutSwithDataLimitDaily = null;

    // The anonymous listeners capture the target, so removing them stops the views from keeping
    // the activity reachable.
    cvMonthlyDataLimitView.setOnClickListener(null);
    cvMonthlyDataLimitView = null;
    cvDailyDataLimitView.setOnClickListener(null);
    cvDailyDataLimitView = null;
    layoutSwithDataWarningMonthlyView.setOnClickListener(null);
    layoutSwithDataWarningMonthlyView = null;
    layoutSwithDataLimitMonthlyView.setOnClickListener(null);
    layoutSwithDataLimitMonthlyView = null;
    layoutSwithDataWarningDailyView.setOnClickListener(null);
    layoutSwithDataWarningDailyView = null;
    layoutSwithDataLimitDailyView.setOnClickListener(null);
    layoutSwithDataLimitDailyView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    layoutStartDayOfMonthView.setOnClickListener(null);
    layoutStartDayOfMonthView = null;
  }
}
