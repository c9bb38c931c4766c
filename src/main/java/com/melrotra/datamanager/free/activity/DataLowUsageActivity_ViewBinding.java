/*
 * Routes a debounced tap on DataLowUsageActivity's back icon to its onBack method, keeping the
 * icon only so unbind can remove the listener. No fields of the activity are assigned, so unbind
 * only clears that listener.
 */
package com.melrotra.datamanager.free.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotra.datamanager.free.R;

public class DataLowUsageActivity_ViewBinding implements Unbinder {
  private DataLowUsageActivity target;

  private View ivBackView;

  @UiThread
  public DataLowUsageActivity_ViewBinding(DataLowUsageActivity target) {
    // Looks up the back icon under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataLowUsageActivity_ViewBinding(final DataLowUsageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataLowUsageActivity target = this.target;
    // A second unbind throws rather than touching the already-cleared ivBackView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // The listener captures the activity, so clearing it releases that reference.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
