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
  protected T target;

  private View view2131689883;

  private View view2131689884;

  private View view2131689885;

  private View view2131689886;

  private View view2131689887;

  private View view2131689888;

  private View view2131689889;

  private View view2131689890;

  private View view2131689891;

  private View view2131689892;

  private View view2131689893;

  private View view2131689894;

  private View view2131689896;

  private View view2131689895;

  private View view2131689897;

  private View view2131689882;

  @UiThread
  public TelMeetingDialPadActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.space_telmeetingdial_tv, "field 'space' and method 'onClick'");
    target.space = Utils.castView(view, R.id.space_telmeetingdial_tv, "field 'space'", TextView.class);
    view2131689882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.one_telmeetingdial_btn, "field 'oneBtn' and method 'onClick'");
    target.oneBtn = Utils.castView(view, R.id.one_telmeetingdial_btn, "field 'oneBtn'", Button.class);
    view2131689883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.two_telmeetingdial_btn, "field 'twoBtn' and method 'onClick'");
    target.twoBtn = Utils.castView(view, R.id.two_telmeetingdial_btn, "field 'twoBtn'", Button.class);
    view2131689884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.three_telmeetingdial_btn, "field 'threeBtn' and method 'onClick'");
    target.threeBtn = Utils.castView(view, R.id.three_telmeetingdial_btn, "field 'threeBtn'", Button.class);
    view2131689885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.four_telmeetingdial_btn, "field 'fourBtn' and method 'onClick'");
    target.fourBtn = Utils.castView(view, R.id.four_telmeetingdial_btn, "field 'fourBtn'", Button.class);
    view2131689886 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.five_telmeetingdial_btn, "field 'fiveBtn' and method 'onClick'");
    target.fiveBtn = Utils.castView(view, R.id.five_telmeetingdial_btn, "field 'fiveBtn'", Button.class);
    view2131689887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.six_telmeetingdial_btn, "field 'sixBtn' and method 'onClick'");
    target.sixBtn = Utils.castView(view, R.id.six_telmeetingdial_btn, "field 'sixBtn'", Button.class);
    view2131689888 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.seven_telmeetingdial_btn, "field 'sevenBtn' and method 'onClick'");
    target.sevenBtn = Utils.castView(view, R.id.seven_telmeetingdial_btn, "field 'sevenBtn'", Button.class);
    view2131689889 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eight_telmeetingdial_btn, "field 'eightBtn' and method 'onClick'");
    target.eightBtn = Utils.castView(view, R.id.eight_telmeetingdial_btn, "field 'eightBtn'", Button.class);
    view2131689890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nine_telmeetingdial_btn, "field 'nineBtn' and method 'onClick'");
    target.nineBtn = Utils.castView(view, R.id.nine_telmeetingdial_btn, "field 'nineBtn'", Button.class);
    view2131689891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_telmeetingdial_btn, "field 'addBtn' and method 'onClick'");
    target.addBtn = Utils.castView(view, R.id.add_telmeetingdial_btn, "field 'addBtn'", Button.class);
    view2131689892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zero_telmeetingdial_btn, "field 'zeroBtn' and method 'onClick'");
    target.zeroBtn = Utils.castView(view, R.id.zero_telmeetingdial_btn, "field 'zeroBtn'", Button.class);
    view2131689893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle_telmeetingdial_btn, "field 'cancleBtn' and method 'onClick'");
    target.cancleBtn = Utils.castView(view, R.id.cancle_telmeetingdial_btn, "field 'cancleBtn'", Button.class);
    view2131689894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.usrphone_telmeetingdial_tv, "field 'usrphoneTv' and method 'onClick'");
    target.usrphoneTv = Utils.castView(view, R.id.usrphone_telmeetingdial_tv, "field 'usrphoneTv'", TextView.class);
    view2131689895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.username_telmeetingdial_tv, "field 'usernameTv' and method 'onClick'");
    target.usernameTv = Utils.castView(view, R.id.username_telmeetingdial_tv, "field 'usernameTv'", TextView.class);
    view2131689896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phonenum_telmeetingdial_delete_btn, "field 'phonenumDeleteBtn' and method 'onClick'");
    target.phonenumDeleteBtn = Utils.castView(view, R.id.phonenum_telmeetingdial_delete_btn, "field 'phonenumDeleteBtn'", Button.class);
    view2131689897 = view;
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

    view2131689883.setOnClickListener(null);
    view2131689883 = null;
    view2131689884.setOnClickListener(null);
    view2131689884 = null;
    view2131689885.setOnClickListener(null);
    view2131689885 = null;
    view2131689886.setOnClickListener(null);
    view2131689886 = null;
    view2131689887.setOnClickListener(null);
    view2131689887 = null;
    view2131689888.setOnClickListener(null);
    view2131689888 = null;
    view2131689889.setOnClickListener(null);
    view2131689889 = null;
    view2131689890.setOnClickListener(null);
    view2131689890 = null;
    view2131689891.setOnClickListener(null);
    view2131689891 = null;
    view2131689892.setOnClickListener(null);
    view2131689892 = null;
    view2131689893.setOnClickListener(null);
    view2131689893 = null;
    view2131689894.setOnClickListener(null);
    view2131689894 = null;
    view2131689896.setOnClickListener(null);
    view2131689896 = null;
    view2131689895.setOnClickListener(null);
    view2131689895 = null;
    view2131689897.setOnClickListener(null);
    view2131689897 = null;
    view2131689882.setOnClickListener(null);
    view2131689882 = null;

    this.target = null;
  }
}
