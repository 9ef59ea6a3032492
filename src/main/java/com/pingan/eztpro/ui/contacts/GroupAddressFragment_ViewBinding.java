package com.pingan.eztpro.ui.contacts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: copies the group directory list and its empty label out of source into target's
 * fields and clears them again in unbind().
 */
public class GroupAddressFragment_ViewBinding<T extends GroupAddressFragment> implements Unbinder {
  protected T target;

  @UiThread
  public GroupAddressFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;
    target.emptyTv = null;

    this.target = null;
  }
}
