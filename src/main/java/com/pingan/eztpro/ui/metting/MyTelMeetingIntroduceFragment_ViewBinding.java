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

  private View view2131690527;

  private View view2131690526;

  @UiThread
  public MyTelMeetingIntroduceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pop_mytelmeetingintroduce_image, "field 'popMytelmeetingintroduceImage' and method 'onClick'");
    target.popMytelmeetingintroduceImage = Utils.castView(view, R.id.pop_mytelmeetingintroduce_image, "field 'popMytelmeetingintroduceImage'", ImageView.class);
    view2131690527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.callTelMeeting_FromMyTML_Btn, "field 'callTelMeetingFromMyTMLBtn' and method 'onClick'");
    target.callTelMeetingFromMyTMLBtn = Utils.castView(view, R.id.callTelMeeting_FromMyTML_Btn, "field 'callTelMeetingFromMyTMLBtn'", Button.class);
    view2131690526 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.popMytelmeetingintroduceImage = null;
    target.callTelMeetingFromMyTMLBtn = null;

    view2131690527.setOnClickListener(null);
    view2131690527 = null;
    view2131690526.setOnClickListener(null);
    view2131690526 = null;

    this.target = null;
  }
}
