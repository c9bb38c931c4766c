/*
 * Binds DataManagerActivity's toolbar and usage-switch views to its fields and routes debounced
 * taps to its handlers. Several pairs of views share one handler: the switch text and icon both
 * call onSwitchUsageData, and each expand arrow shares a handler with its label. Every clickable
 * view is kept privately so unbind can clear its listener; unbind nulls the four bound fields and
 * then the listeners, and may run only once.
 */
package com.melrotra.datamanager.free.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotra.datamanager.free.R;

public class DataManagerActivity_ViewBinding implements Unbinder {
  private DataManagerActivity target;

  private View tvSwitchUsageDataView;

  private View ivSwitchUsageDataView;

  private View icArrowExpand1View;

  private View tvAppDataUsageView;

  private View icArrowExpand2View;

  private View tvAppLowDataUsageView;

  private View tvDatePickerView;

  private View ivBackView;

  @UiThread
  public DataManagerActivity_ViewBinding(DataManagerActivity target) {
    // Defaults the lookup root to the window's decor view, so the activity's content must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataManagerActivity_ViewBinding(final DataManagerActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Both the text and the icon are stored on the target and both call onSwitchUsageData, so
    // either one switches the usage data.
    view = Utils.findRequiredView(source, R.id.tv_switch_usage_data, "field 'tvSwitchUsageData' and method 'onSwitchUsageData'");
    target.tvSwitchUsageData = Utils.castView(view, R.id.tv_switch_usage_data, "field 'tvSwitchUsageData'", TextView.class);
    tvSwitchUsageDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchUsageData();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_usage_data, "field 'ivSwitchUsageData' and method 'onSwitchUsageData'");
    target.ivSwitchUsageData = Utils.castView(view, R.id.iv_switch_usage_data, "field 'ivSwitchUsageData'", ImageView.class);
    ivSwitchUsageDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchUsageData();
      }
    });
    // The first expand arrow and the app data usage label both call onViewAppsUsedData; neither is
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.ic_arrow_expand_1, "method 'onViewAppsUsedData'");
    icArrowExpand1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewAppsUsedData();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_data_usage, "method 'onViewAppsUsedData'");
    tvAppDataUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewAppsUsedData();
      }
    });
    // The second expand arrow and the low data usage label both call onViewLowAppsUsedData.
    view = Utils.findRequiredView(source, R.id.ic_arrow_expand_2, "method 'onViewLowAppsUsedData'");
    icArrowExpand2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewLowAppsUsedData();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_low_data_usage, "method 'onViewLowAppsUsedData'");
    tvAppLowDataUsageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewLowAppsUsedData();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date_picker, "method 'onDatePicker'");
    tvDatePickerView = view;
    // Unlike the other handlers, onDatePicker receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDatePicker(p0);
      }
    });
    // The back icon calls onBackToolbar here, not onBack as in the other bindings.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackToolbar'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackToolbar();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataManagerActivity target = this.target;
    // Guards against a second unbind, which would otherwise fail on the nulled listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only these four views were assigned to the target, so only these are nulled.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvSwitchUsageData = null;
    target.ivSwitchUsageData = null;

    // The anonymous listeners capture the activity; removing them lets it be released.
    tvSwitchUsageDataView.setOnClickListener(null);
    tvSwitchUsageDataView = null;
    ivSwitchUsageDataView.setOnClickListener(null);
    ivSwitchUsageDataView = null;
    icArrowExpand1View.setOnClickListener(null);
    icArrowExpand1View = null;
    tvAppDataUsageView.setOnClickListener(null);
    tvAppDataUsageView = null;
    icArrowExpand2View.setOnClickListener(null);
    icArrowExpand2View = null;
    tvAppLowDataUsageView.setOnClickListener(null);
    tvAppLowDataUsageView = null;
    tvDatePickerView.setOnClickListener(null);
    tvDatePickerView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
