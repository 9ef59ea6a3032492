/*
 * Binds eighteen fields of a StartMeetingFragment to views in its inflated layout and sends taps
 * on eight of them to the fragment's single onClick. Lookups run top to bottom, so a missing or
 * mistyped id throws before any later field is set. All eight listeners call the same method,
 * which must tell the views apart by id. unbind clears all eighteen fields and detaches the eight
 * listeners. It must be called at most once, because it then drops the target and a second call
 * throws.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

public class StartMeetingFragment_ViewBinding<T extends StartMeetingFragment> implements Unbinder {
  protected T target;

  /**
   * One private field per clickable view, eight in all, kept so unbind can remove each listener
   * after the matching fragment field has been nulled.
   */
  private View viewAddIv;

  private View viewBackTv;

  private View viewInstantTv;

  private View viewOrderTv;

  private View viewMeetingTimeEt;

  private View viewCanhuiSwitch;

  private View viewTixingSwitch;

  private View viewStartBtn;

  @UiThread
  public StartMeetingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; every listener is attached right after its own
    // lookup, while view still refers to that view.
    View view;
    // The addIv field is bound to the view with id imageView.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'addIv' and method 'onClick'");
    target.addIv = Utils.castView(view, R.id.imageView, "field 'addIv'", ImageView.class);
    viewAddIv = view;
    // Each debouncing listener ignores repeat clicks until the next main-thread pass, then
    // forwards the tapped view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", ImageView.class);
    viewBackTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.jishi_title, "field 'instantTv' and method 'onClick'");
    target.instantTv = Utils.castView(view, R.id.jishi_title, "field 'instantTv'", TextView.class);
    viewInstantTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_title, "field 'orderTv' and method 'onClick'");
    target.orderTv = Utils.castView(view, R.id.order_title, "field 'orderTv'", TextView.class);
    viewOrderTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title field is a plain lookup with no listener, while the time field is bound as a
    // TextView and takes clicks.
    target.meetingTitleEt = Utils.findRequiredViewAsType(source, R.id.meeting_title_et, "field 'meetingTitleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.meeting_time_et, "field 'meetingTimeEt' and method 'onClick'");
    target.meetingTimeEt = Utils.castView(view, R.id.meeting_time_et, "field 'meetingTimeEt'", TextView.class);
    viewMeetingTimeEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.canhui_switch, "field 'canhuiSwitch' and method 'onClick'");
    target.canhuiSwitch = Utils.castView(view, R.id.canhui_switch, "field 'canhuiSwitch'", ImageView.class);
    viewCanhuiSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tixing_switch, "field 'tixingSwitch' and method 'onClick'");
    target.tixingSwitch = Utils.castView(view, R.id.tixing_switch, "field 'tixingSwitch'", ImageView.class);
    viewTixingSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining plain lookups get no listeners, so taps on them do not reach onClick through
    // this class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tixingTvTv = Utils.findRequiredViewAsType(source, R.id.tixing_tv_tv, "field 'tixingTvTv'", TextView.class);
    // line2 stays an untyped View; no cast is applied.
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onClick'");
    target.startBtn = Utils.castView(view, R.id.start_btn, "field 'startBtn'", Button.class);
    viewStartBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Despite its name, emptyTv is bound as a LinearLayout.
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", LinearLayout.class);
    target.titleStar = Utils.findRequiredViewAsType(source, R.id.title_star, "field 'titleStar'", TextView.class);
    target.timeStar = Utils.findRequiredViewAsType(source, R.id.time_star, "field 'timeStar'", TextView.class);
    // The cancel and save buttons are bound without click listeners here.
    target.cancelOrderBtn = Utils.findRequiredViewAsType(source, R.id.cancel_order_btn, "field 'cancelOrderBtn'", Button.class);
    target.saveOrderBtn = Utils.findRequiredViewAsType(source, R.id.save_order_btn, "field 'saveOrderBtn'", Button.class);
    // editOrderLayout points at the view with id bottom_layout.
    target.editOrderLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'editOrderLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field stops the fragment from holding the old view hierarchy.
    target.addIv = null;
    target.backTv = null;
    target.instantTv = null;
    target.orderTv = null;
    target.meetingTitleEt = null;
    target.meetingTimeEt = null;
    target.canhuiSwitch = null;
    target.tixingSwitch = null;
    target.recyclerView = null;
    target.tixingTvTv = null;
    target.line2 = null;
    target.startBtn = null;
    target.emptyTv = null;
    target.titleStar = null;
    target.timeStar = null;
    target.cancelOrderBtn = null;
    target.saveOrderBtn = null;
    target.editOrderLayout = null;

    // Detaching each listener removes its hidden reference to the fragment; the field is then
    // nulled as well.
    viewAddIv.setOnClickListener(null);
    viewAddIv = null;
    viewBackTv.setOnClickListener(null);
    viewBackTv = null;
    viewInstantTv.setOnClickListener(null);
    viewInstantTv = null;
    viewOrderTv.setOnClickListener(null);
    viewOrderTv = null;
    viewMeetingTimeEt.setOnClickListener(null);
    viewMeetingTimeEt = null;
    viewCanhuiSwitch.setOnClickListener(null);
    viewCanhuiSwitch = null;
    viewTixingSwitch.setOnClickListener(null);
    viewTixingSwitch = null;
    viewStartBtn.setOnClickListener(null);
    viewStartBtn = null;

    this.target = null;
  }
}
