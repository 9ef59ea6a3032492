/*
 * Binds a MyTelMeetingFragment's swipe layout and pop image fields to views found by id in the
 * inflated layout, and sends taps on the pop image to the fragment's onClick. The constructor runs
 * once per bind and throws if a required id is missing or has the wrong type. unbind reverses
 * this: it clears the fragment's fields, detaches the listener and drops the target, so a second
 * call throws.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

public class MyTelMeetingFragment_ViewBinding<T extends MyTelMeetingFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the clickable view itself so unbind can still detach its listener after the fragment's
   * field has been cleared.
   */
  private View viewPopMytelmeetinglistImage;

  @UiThread
  public MyTelMeetingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.swipeMytelmeetinglistLy = Utils.findRequiredViewAsType(source, R.id.swipe_mytelmeetinglist_ly, "field 'swipeMytelmeetinglistLy'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.pop_mytelmeetinglist_image, "field 'popMytelmeetinglistImage' and method 'onClick'");
    target.popMytelmeetinglistImage = Utils.castView(view, R.id.pop_mytelmeetinglist_image, "field 'popMytelmeetinglistImage'", ImageView.class);
    viewPopMytelmeetinglistImage = view;
    // A debouncing listener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeMytelmeetinglistLy = null;
    target.popMytelmeetinglistImage = null;

    // Removing the listener drops the anonymous class's hidden reference to the fragment.
    viewPopMytelmeetinglistImage.setOnClickListener(null);
    viewPopMytelmeetinglistImage = null;

    this.target = null;
  }
}
