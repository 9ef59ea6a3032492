/*
 * Looks up the activity's views by id and stores them in its fields. Clicks on the back button,
 * the confirm text and the three radio buttons are routed to target.onClick through ButterKnife's
 * debouncing listener, which suppresses rapid repeated clicks. unbind reverses this: it nulls the
 * fields, detaches the click listeners and drops the target. A second unbind call throws
 * IllegalStateException.
 */
package com.pingan.eztpro.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;
import com.pingan.eztpro.view.searchlistview.ClearEditText;

public class AddAttendeeActivity_ViewBinding<T extends AddAttendeeActivity> implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the bindings as already released.
   */
  protected T target;

  /**
   * Each clickable view is kept so unbind can remove its listener after the activity's fields are
   * nulled.
   */
  private View viewTitleBackBtn;

  private View viewRightText2;

  private View viewLocalAddress;

  private View viewZhengquanAddress;

  private View viewJituanAddress;

  @UiThread
  public AddAttendeeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "field 'titleBackBtn' and method 'onClick'");
    // castView checks the found view against ImageButton before assigning the field.
    target.titleBackBtn = Utils.castView(view, R.id.title_back_btn, "field 'titleBackBtn'", ImageButton.class);
    viewTitleBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are found and cast in a single step.
    target.biaotiTitle = Utils.findRequiredViewAsType(source, R.id.biaoti_title, "field 'biaotiTitle'", TextView.class);
    target.rightText1 = Utils.findRequiredViewAsType(source, R.id.rightText1, "field 'rightText1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rightText2, "field 'rightText2' and method 'onClick'");
    target.rightText2 = Utils.castView(view, R.id.rightText2, "field 'rightText2'", TextView.class);
    viewRightText2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rightImageButton2 = Utils.findRequiredViewAsType(source, R.id.right_button2, "field 'rightImageButton2'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.radio1, "field 'local_address' and method 'onClick'");
    target.local_address = Utils.castView(view, R.id.radio1, "field 'local_address'", RadioButton.class);
    viewLocalAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio2, "field 'zhengquan_address' and method 'onClick'");
    target.zhengquan_address = Utils.castView(view, R.id.radio2, "field 'zhengquan_address'", RadioButton.class);
    viewZhengquanAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio3, "field 'jituan_address' and method 'onClick'");
    target.jituan_address = Utils.castView(view, R.id.radio3, "field 'jituan_address'", RadioButton.class);
    viewJituanAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.serachParamEt = Utils.findRequiredViewAsType(source, R.id.serach_param_et, "field 'serachParamEt'", ClearEditText.class);
    // bottom_line and line1 are bound as plain View, so no cast is needed.
    target.bottomline = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomline'");
    target.bottomRecycleview = Utils.findRequiredViewAsType(source, R.id.bottom_recycleview, "field 'bottomRecycleview'", RecyclerView.class);
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against releasing twice, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBackBtn = null;
    target.biaotiTitle = null;
    target.rightText1 = null;
    target.rightText2 = null;
    target.rightImageButton2 = null;
    target.local_address = null;
    target.zhengquan_address = null;
    target.jituan_address = null;
    target.serachParamEt = null;
    target.bottomline = null;
    target.bottomRecycleview = null;
    target.line1 = null;

    // Listeners are detached so the saved views no longer call into the activity.
    viewTitleBackBtn.setOnClickListener(null);
    viewTitleBackBtn = null;
    viewRightText2.setOnClickListener(null);
    viewRightText2 = null;
    viewLocalAddress.setOnClickListener(null);
    viewLocalAddress = null;
    viewZhengquanAddress.setOnClickListener(null);
    viewZhengquanAddress = null;
    viewJituanAddress.setOnClickListener(null);
    viewJituanAddress = null;

    this.target = null;
  }
}
