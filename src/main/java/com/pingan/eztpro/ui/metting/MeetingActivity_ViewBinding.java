/*
 * Looks up the three tab radio buttons and the content frame into target's fields, wiring each
 * radio button to the single target.onClick through a debounced click listener, so target must
 * distinguish tabs by the view passed in. The binder holds its own references to the three buttons
 * so unbind can detach their listeners after target's fields are nulled.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: looks up the three tab buttons and the content frame, and sends tab clicks to
 * target.onClick; unbind releases both.
 */
public class MeetingActivity_ViewBinding<T extends MeetingActivity> implements Unbinder {
  protected T target;

  private View viewRadioButton;

  private View viewRadioButton2;

  private View viewRadioButton3;

  /**
   * Each lookup throws if the id is missing or the view is not a RadioButton or FrameLayout as
   * declared, so the layout must supply all four.
   */
  @UiThread
  public MeetingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.radioButton, "field 'radioButton' and method 'onClick'");
    target.radioButton = Utils.castView(view, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    viewRadioButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton2, "field 'radioButton2' and method 'onClick'");
    target.radioButton2 = Utils.castView(view, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    viewRadioButton2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton3, "field 'radioButton3' and method 'onClick'");
    target.radioButton3 = Utils.castView(view, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
    viewRadioButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // content is stored only; it gets no listener.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
  }

  /**
   * Clears the four target fields, then the three listeners; a second call throws because target
   * is nulled at the end.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radioButton = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.content = null;

    // Removing the listener breaks the view's reference to target held by the anonymous listener.
    viewRadioButton.setOnClickListener(null);
    viewRadioButton = null;
    viewRadioButton2.setOnClickListener(null);
    viewRadioButton2 = null;
    viewRadioButton3.setOnClickListener(null);
    viewRadioButton3 = null;

    this.target = null;
  }
}
