/*
 * Binds HomeActivity's view fields and click handlers to views found under a root view, and undoes
 * all of it in unbind. The one-argument constructor uses the window's decor view as that root.
 * Each required lookup throws IllegalStateException if its id is missing or its view has the wrong
 * type. The three layout rows get debounced listeners that call the activity's handlers, and those
 * views are kept so unbind can detach them. unbind may run only once; a second call throws.
 */
package com.melrotra.datamanager.free.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotra.datamanager.free.R;
import com.mindorks.placeholderview.PlaceHolderView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as "already cleared".
   */
  private HomeActivity target;

  /**
   * Clickable views are held only so unbind can remove their listeners.
   */
  private View layoutManagerDataView;

  private View layoutBubbleTrackerView;

  private View layoutDataLimitView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // Reused to hold each clickable view found below.
    View view;
    target.imgMenuDrawer = Utils.findRequiredViewAsType(source, R.id.img_menu_drawer, "field 'imgMenuDrawer'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDataUsageToday = Utils.findRequiredViewAsType(source, R.id.tv_data_usage_today, "field 'tvDataUsageToday'", TextView.class);
    target.swEnabledDataSaver = Utils.findRequiredViewAsType(source, R.id.sw_enabled_data_saver, "field 'swEnabledDataSaver'", SwitchCompat.class);
    target.drawerView = Utils.findRequiredViewAsType(source, R.id.drawerView, "field 'drawerView'", PlaceHolderView.class);
    target.fragmentHomeNav = Utils.findRequiredViewAsType(source, R.id.fragment_home_nav, "field 'fragmentHomeNav'", FrameLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayoutHome, "field 'drawerLayout'", DrawerLayout.class);
    target.tvEnableDataSaver = Utils.findRequiredViewAsType(source, R.id.tv_enable_data_saver, "field 'tvEnableDataSaver'", TextView.class);
    target.tvStatusDataSave = Utils.findRequiredViewAsType(source, R.id.tv_status_data_save, "field 'tvStatusDataSave'", TextView.class);
    target.tvUnitDataHome = Utils.findRequiredViewAsType(source, R.id.tv_unit_data_home, "field 'tvUnitDataHome'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_manager_data, "method 'onLayoutManagerDataClicked'");
    layoutManagerDataView = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutManagerDataClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_bubble_tracker, "method 'onLayoutBubbleTrackerClicked'");
    layoutBubbleTrackerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutBubbleTrackerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_data_limit, "method 'onLayoutDataLimitClicked'");
    layoutDataLimitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutDataLimitClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call fails at the check above.
    this.target = null;

    target.imgMenuDrawer = null;
    target.toolbar = null;
    target.tvDataUsageToday = null;
    target.swEnabledDataSaver = null;
    target.drawerView = null;
    target.fragmentHomeNav = null;
    target.drawerLayout = null;
    target.tvEnableDataSaver = null;
    target.tvStatusDataSave = null;
    target.tvUnitDataHome = null;

    // Listeners are removed so these views no longer point back to the activity.
    layoutManagerDataView.setOnClickListener(null);
    layoutManagerDataView = null;
    layoutBubbleTrackerView.setOnClickListener(null);
    layoutBubbleTrackerView = null;
    layoutDataLimitView.setOnClickListener(null);
    layoutDataLimitView = null;
  }
}
