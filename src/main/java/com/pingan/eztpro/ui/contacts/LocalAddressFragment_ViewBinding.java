/*
 * Wires the views of a LocalAddressFragment layout into the fragment's fields and clears them
 * again. The constructor looks up each required view by id in the given root and fails if one is
 * missing or of the wrong type, while unbind nulls the same fields.
 */
package com.pingan.eztpro.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;
import com.pingan.eztpro.view.searchlistview.SideBar;

public class LocalAddressFragment_ViewBinding<T extends LocalAddressFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LocalAddressFragment_ViewBinding(T target, View source) {
    this.target = target;

    // include is bound as a plain View with no type check, unlike the other four fields.
    target.include = Utils.findRequiredView(source, R.id.include1, "field 'include'");
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.contantsLv = Utils.findRequiredViewAsType(source, R.id.contants_lv, "field 'contantsLv'", ListView.class);
    target.sideBar1 = Utils.findRequiredViewAsType(source, R.id.sideBar1, "field 'sideBar1'", SideBar.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.include = null;
    target.searchEt = null;
    target.contantsLv = null;
    target.sideBar1 = null;
    target.submitBtn = null;

    this.target = null;
  }
}
