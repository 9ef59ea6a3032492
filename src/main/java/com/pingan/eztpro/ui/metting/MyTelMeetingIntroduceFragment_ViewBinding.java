/*
 * Looks up two views of the introduction page, an ImageView and a Button, stores them in target's
 * fields, and sends clicks on both to the single target.onClick through debounced listeners, so
 * target tells them apart by the view received. unbind nulls the two fields, then detaches both
 * listeners through the binder's copies of the views, and throws if called again.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: looks up the introduction page's popup image and call button and sends their
 * clicks to target.onClick; unbind releases both.
 */
public class MyTelMeetingIntroduceFragment_ViewBinding<T extends MyTelMeetingIntroduceFragment> implements Unbinder {
  protected T target;

  private View viewPopMytelmeetingintroduceImage;

  private View viewCallTelMeetingFromMyTMLBtn;

  /**
   * Each lookup throws if its id is missing from source or the view has a different class than
   * declared.
   */
  @UiThread
  public MyTelMeetingIntroduceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pop_mytelmeetingintroduce_image, "field 'popMytelmeetingintroduceImage' and method 'onClick'");
    target.popMytelmeetingintroduceImage = Utils.castView(view, R.id.pop_mytelmeetingintroduce_image, "field 'popMytelmeetingintroduceImage'", ImageView.class);
    viewPopMytelmeetingintroduceImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id contains underscores while the field name does not; only the id must match the
    // layout.
    view = Utils.findRequiredView(source, R.id.callTelMeeting_FromMyTML_Btn, "field 'callTelMeetingFromMyTMLBtn' and method 'onClick'");
    target.callTelMeetingFromMyTMLBtn = Utils.castView(view, R.id.callTelMeeting_FromMyTML_Btn, "field 'callTelMeetingFromMyTMLBtn'", Button.class);
    viewCallTelMeetingFromMyTMLBtn = view;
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
    // target is null only after a completed unbind, so this detects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.popMytelmeetingintroduceImage = null;
    target.callTelMeetingFromMyTMLBtn = null;

    viewPopMytelmeetingintroduceImage.setOnClickListener(null);
    viewPopMytelmeetingintroduceImage = null;
    viewCallTelMeetingFromMyTMLBtn.setOnClickListener(null);
    viewCallTelMeetingFromMyTMLBtn = null;

    this.target = null;
  }
}
