/*
 * Looks up eight views of the attendee edit page into target's fields and attaches debounced click
 * listeners to four of them: the back button, button3, textView3 and checkBox, all forwarding to
 * the single target.onClick. The two EditTexts, the title label and line2 are only stored. The
 * binder keeps its own copies of the four clickable views so unbind can detach their listeners
 * after clearing target's fields; a second unbind throws.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: looks up the edit page's views and sends clicks on the name label, the master
 * check box, the save button and back to target.onClick; unbind releases both.
 */
public class EditAttendee_ViewBinding<T extends EditAttendee> implements Unbinder {
  protected T target;

  private View viewTextView3;

  private View viewCheckBox;

  private View viewButton3;

  private View viewTitleBackBtn;

  /**
   * Lookups throw if an id is missing from source or, for the cast ones, if the view has a
   * different class; checkBox must be an ImageView here, not a CheckBox.
   */
  @UiThread
  public EditAttendee_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_back_btn, "field 'titleBackBtn' and method 'onClick'");
    target.titleBackBtn = Utils.castView(view, R.id.title_back_btn, "field 'titleBackBtn'", ImageButton.class);
    viewTitleBackBtn = view;
    // The listener captures the final target; the debouncing base class drops rapid repeat clicks
    // before onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.biaotiTitle = Utils.findRequiredViewAsType(source, R.id.biaoti_title, "field 'biaotiTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button3, "field 'button3' and method 'onClick'");
    target.button3 = Utils.castView(view, R.id.button3, "field 'button3'", Button.class);
    viewButton3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.attendeeNameEt = Utils.findRequiredViewAsType(source, R.id.attendee_name_et, "field 'attendeeNameEt'", EditText.class);
    target.attendeePhoneEt = Utils.findRequiredViewAsType(source, R.id.attendee_phone_et, "field 'attendeePhoneEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textView3, "field 'textView3' and method 'onClick'");
    target.textView3 = Utils.castView(view, R.id.textView3, "field 'textView3'", TextView.class);
    viewTextView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'onClick'");
    target.checkBox = Utils.castView(view, R.id.checkBox, "field 'checkBox'", ImageView.class);
    viewCheckBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // line2 is stored as a plain View with no cast, so any widget type under that id is accepted.
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
  }

  /**
   * Nulls all eight target fields, then removes the four listeners so the views no longer
   * reference target through the captured parameter.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBackBtn = null;
    target.biaotiTitle = null;
    target.button3 = null;
    target.attendeeNameEt = null;
    target.attendeePhoneEt = null;
    target.textView3 = null;
    target.checkBox = null;
    target.line2 = null;

    viewTextView3.setOnClickListener(null);
    viewTextView3 = null;
    viewCheckBox.setOnClickListener(null);
    viewCheckBox = null;
    viewButton3.setOnClickListener(null);
    viewButton3 = null;
    viewTitleBackBtn.setOnClickListener(null);
    viewTitleBackBtn = null;

    this.target = null;
  }
}
