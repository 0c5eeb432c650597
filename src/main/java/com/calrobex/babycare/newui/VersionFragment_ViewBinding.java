/*
 * Sets VersionFragment's title bar and version text fields from the source view by id and type,
 * and unbind sets both back to null.
 */
package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;
import com.hjq.bar.TitleBar;

public class VersionFragment_ViewBinding implements Unbinder {
  private VersionFragment target;

  @UiThread
  public VersionFragment_ViewBinding(VersionFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBar.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionFragment target = this.target;
    // Clearing target before nulling the fields makes any later unbind throw instead of doing the
    // work again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvVersion = null;
  }
}
