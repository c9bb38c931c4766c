/*
 * Binds BubbleTrackerActivity's view fields by id and wires the bubble button and the back icon to
 * onBtnBubbleClicked and onIvBackClicked. The constructor must run after the activity's layout is
 * set. unbind undoes the work once, clearing the fields and the click listeners it attached.
 */
package com.melrotra.datamanager.free.bubbletracker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrotra.datamanager.free.R;

public class BubbleTrackerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BubbleTrackerActivity target;

  /**
   * Kept only so unbind can remove the bubble button's click listener; the next field does the
   * same for the back icon.
   */
  private View view2131361838;

  private View view2131361966;

  @UiThread
  public BubbleTrackerActivity_ViewBinding(BubbleTrackerActivity target) {
    // Searches the window's decor view, so the activity's content layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BubbleTrackerActivity_ViewBinding(final BubbleTrackerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvStatusBubble = Utils.findRequiredViewAsType(source, R.id.tv_status_bubble, "field 'tvStatusBubble'", TextView.class);
    // One lookup serves both the btnBubble field and its click handler.
    view = Utils.findRequiredView(source, R.id.btn_bubble, "field 'btnBubble' and method 'onBtnBubbleClicked'");
    target.btnBubble = Utils.castView(view, R.id.btn_bubble, "field 'btnBubble'", TextView.class);
    view2131361838 = view;
    // The debouncing listener filters out rapid repeated taps before calling the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBubbleClicked();
      }
    });
    target.tvTitleBubble = Utils.findRequiredViewAsType(source, R.id.tv_title_bubble, "field 'tvTitleBubble'", TextView.class);
    target.tvContentBubble = Utils.findRequiredViewAsType(source, R.id.tv_content_bubble, "field 'tvContentBubble'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onIvBackClicked'");
    view2131361966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BubbleTrackerActivity target = this.target;
    // A second call fails here, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.tvStatusBubble = null;
    target.btnBubble = null;
    target.tvTitleBubble = null;
    target.tvContentBubble = null;

    view2131361838.setOnClickListener(null);
    view2131361838 = null;
    view2131361966.setOnClickListener(null);
    view2131361966 = null;
  }
}
