/*
 * Looks up the help page's back button, title label and WebView into target's fields and wires the
 * back button to target.onClick through a debounced listener. unbind clears the three fields, then
 * detaches the listener using the binder's own copy of the button, and throws if called a second
 * time.
 */
package com.pingan.eztpro.ui.metting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pingan.eztpro.R;

/**
 * Generated binder: looks up the help page's views and sends back clicks to target.onClick; unbind
 * releases both.
 */
public class MeetingHelpFragment_ViewBinding<T extends MeetingHelpFragment> implements Unbinder {
  protected T target;

  private View viewTitleBackBtn;

  @UiThread
  public MeetingHelpFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if title_back_btn is missing or is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.title_back_btn, "field 'titleBackBtn' and method 'onClick'");
    target.titleBackBtn = Utils.castView(view, R.id.title_back_btn, "field 'titleBackBtn'", ImageButton.class);
    viewTitleBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.biaotiTitle = Utils.findRequiredViewAsType(source, R.id.biaoti_title, "field 'biaotiTitle'", TextView.class);
    // The WebView and title label are stored without listeners.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBackBtn = null;
    target.biaotiTitle = null;
    target.webView = null;

    // Needed so the button no longer references target after unbind.
    viewTitleBackBtn.setOnClickListener(null);
    viewTitleBackBtn = null;

    this.target = null;
  }
}
