/*
 * Looks up sixteen views of the dial pad layout, stores each in the matching field of target, and
 * attaches a debounced click listener to every one of them that forwards the clicked view to
 * target.onClick, so target must tell keys apart by the view it receives. The binder keeps its own
 * reference to each clickable view in a private field, because unbind first nulls target's fields
 * and then still needs the views to detach the listeners. The constructor runs on the UI thread
 * against an inflated layout, and unbind may run only once; a second call throws.
 */
package com.pingan.eztpro.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: looks up the dial pad's keys and labels and sends clicks on every one of them
 * to target.onClick; unbind releases both.
 */
public class TelMeetingDialPadActivity_ViewBinding<T extends TelMeetingDialPadActivity> implements Unbinder {
  /**
   * The bound activity; set in the constructor and nulled at the end of unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Binder-owned copies of the clickable views, one per key or label, kept so unbind can remove
   * listeners after target's fields are cleared.
   */
  private View viewOneBtn;

  private View viewTwoBtn;

  private View viewThreeBtn;

  private View viewFourBtn;

  private View viewFiveBtn;

  private View viewSixBtn;

  private View viewSevenBtn;

  private View viewEightBtn;

  private View viewNineBtn;

  private View viewAddBtn;

  private View viewZeroBtn;

  private View viewCancleBtn;

  private View viewUsernameTv;

  private View viewUsrphoneTv;

  private View viewPhonenumDeleteBtn;

  /**
   * Holds the space label, the first view bound although it is declared last; unbind also detaches
   * it last.
   */
  private View viewSpace;

  /**
   * Every lookup below throws if the id is absent from source or, through castView, if the view is
   * not of the declared class, so the layout must contain all sixteen ids with these widget types.
   */
  @UiThread
  public TelMeetingDialPadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local variable is reused for every lookup; each assignment replaces the previous view,
    // which is why the view is copied into its binder field before moving on.
    View view;
    // The description string is used only in the error message when the lookup fails.
    view = Utils.findRequiredView(source, R.id.space_telmeetingdial_tv, "field 'space' and method 'onClick'");
    target.space = Utils.castView(view, R.id.space_telmeetingdial_tv, "field 'space'", TextView.class);
    viewSpace = view;
    // Each anonymous listener captures the final target parameter, so the activity stays reachable
    // from the view until unbind clears the listener; debouncing drops rapid repeat clicks before
    // they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Digit keys one to nine and zero follow the same pattern: locate, cast to Button, remember,
    // and listen.
    view = Utils.findRequiredView(source, R.id.one_telmeetingdial_btn, "field 'oneBtn' and method 'onClick'");
    target.oneBtn = Utils.castView(view, R.id.one_telmeetingdial_btn, "field 'oneBtn'", Button.class);
    viewOneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.two_telmeetingdial_btn, "field 'twoBtn' and method 'onClick'");
    target.twoBtn = Utils.castView(view, R.id.two_telmeetingdial_btn, "field 'twoBtn'", Button.class);
    viewTwoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_telmeetingdial_btn, "field 'threeBtn' and method 'onClick'");
    target.threeBtn = Utils.castView(view, R.id.three_telmeetingdial_btn, "field 'threeBtn'", Button.class);
    viewThreeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.four_telmeetingdial_btn, "field 'fourBtn' and method 'onClick'");
    target.fourBtn = Utils.castView(view, R.id.four_telmeetingdial_btn, "field 'fourBtn'", Button.class);
    viewFourBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.five_telmeetingdial_btn, "field 'fiveBtn' and method 'onClick'");
    target.fiveBtn = Utils.castView(view, R.id.five_telmeetingdial_btn, "field 'fiveBtn'", Button.class);
    viewFiveBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.six_telmeetingdial_btn, "field 'sixBtn' and method 'onClick'");
    target.sixBtn = Utils.castView(view, R.id.six_telmeetingdial_btn, "field 'sixBtn'", Button.class);
    viewSixBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seven_telmeetingdial_btn, "field 'sevenBtn' and method 'onClick'");
    target.sevenBtn = Utils.castView(view, R.id.seven_telmeetingdial_btn, "field 'sevenBtn'", Button.class);
    viewSevenBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eight_telmeetingdial_btn, "field 'eightBtn' and method 'onClick'");
    target.eightBtn = Utils.castView(view, R.id.eight_telmeetingdial_btn, "field 'eightBtn'", Button.class);
    viewEightBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nine_telmeetingdial_btn, "field 'nineBtn' and method 'onClick'");
    target.nineBtn = Utils.castView(view, R.id.nine_telmeetingdial_btn, "field 'nineBtn'", Button.class);
    viewNineBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_telmeetingdial_btn, "field 'addBtn' and method 'onClick'");
    target.addBtn = Utils.castView(view, R.id.add_telmeetingdial_btn, "field 'addBtn'", Button.class);
    viewAddBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zero_telmeetingdial_btn, "field 'zeroBtn' and method 'onClick'");
    target.zeroBtn = Utils.castView(view, R.id.zero_telmeetingdial_btn, "field 'zeroBtn'", Button.class);
    viewZeroBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cancel and delete share the digit keys' handler; onClick must check the view's id to act
    // differently.
    view = Utils.findRequiredView(source, R.id.cancle_telmeetingdial_btn, "field 'cancleBtn' and method 'onClick'");
    target.cancleBtn = Utils.castView(view, R.id.cancle_telmeetingdial_btn, "field 'cancleBtn'", Button.class);
    viewCancleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone and name labels are TextViews yet are wired for clicks the same way as the
    // buttons.
    view = Utils.findRequiredView(source, R.id.usrphone_telmeetingdial_tv, "field 'usrphoneTv' and method 'onClick'");
    target.usrphoneTv = Utils.castView(view, R.id.usrphone_telmeetingdial_tv, "field 'usrphoneTv'", TextView.class);
    viewUsrphoneTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.username_telmeetingdial_tv, "field 'usernameTv' and method 'onClick'");
    target.usernameTv = Utils.castView(view, R.id.username_telmeetingdial_tv, "field 'usernameTv'", TextView.class);
    viewUsernameTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phonenum_telmeetingdial_delete_btn, "field 'phonenumDeleteBtn' and method 'onClick'");
    target.phonenumDeleteBtn = Utils.castView(view, R.id.phonenum_telmeetingdial_delete_btn, "field 'phonenumDeleteBtn'", Button.class);
    viewPhonenumDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases the bindings in two passes: first target's view fields, then each view's listener
   * through the binder's own copies.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against a second call: target is null only after a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the activity's fields are null, so target code that touches these views after
    // unbind will hit a NullPointerException.
    target.space = null;
    target.oneBtn = null;
    target.twoBtn = null;
    target.threeBtn = null;
    target.fourBtn = null;
    target.fiveBtn = null;
    target.sixBtn = null;
    target.sevenBtn = null;
    target.eightBtn = null;
    target.nineBtn = null;
    target.addBtn = null;
    target.zeroBtn = null;
    target.cancleBtn = null;
    target.usrphoneTv = null;
    target.usernameTv = null;
    target.phonenumDeleteBtn = null;

    // Setting the listener to null drops the view's reference to the anonymous listener and hence
    // to target; the order of these pairs differs from binding order, which has no effect.
    viewOneBtn.setOnClickListener(null);
    viewOneBtn = null;
    viewTwoBtn.setOnClickListener(null);
    viewTwoBtn = null;
    viewThreeBtn.setOnClickListener(null);
    viewThreeBtn = null;
    viewFourBtn.setOnClickListener(null);
    viewFourBtn = null;
    viewFiveBtn.setOnClickListener(null);
    viewFiveBtn = null;
    viewSixBtn.setOnClickListener(null);
    viewSixBtn = null;
    viewSevenBtn.setOnClickListener(null);
    viewSevenBtn = null;
    viewEightBtn.setOnClickListener(null);
    viewEightBtn = null;
    viewNineBtn.setOnClickListener(null);
    viewNineBtn = null;
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;
    viewZeroBtn.setOnClickListener(null);
    viewZeroBtn = null;
    viewCancleBtn.setOnClickListener(null);
    viewCancleBtn = null;
    viewUsernameTv.setOnClickListener(null);
    viewUsernameTv = null;
    viewUsrphoneTv.setOnClickListener(null);
    viewUsrphoneTv = null;
    viewPhonenumDeleteBtn.setOnClickListener(null);
    viewPhonenumDeleteBtn = null;
    viewSpace.setOnClickListener(null);
    viewSpace = null;

    // Clearing target last both releases the activity and arms the guard above for any later call.
    this.target = null;
  }
}
