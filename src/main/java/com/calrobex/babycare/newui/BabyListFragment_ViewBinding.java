package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;
import com.hjq.bar.TitleBar;

/**
 * Binds BabyListFragment's title bar and content layout from the inflated view, and clears both
 * fields on unbind. The binding is tied to one target, so a fresh binding is needed whenever the
 * view is created again.
 */
public class BabyListFragment_ViewBinding implements Unbinder {
  private BabyListFragment target;

  @UiThread
  public BabyListFragment_ViewBinding(BabyListFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBar.class);
    // A missing or wrongly typed view makes this call fail with the quoted field name in its
    // message.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyListFragment target = this.target;
    // A second unbind throws, because the target reference was dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.llContent = null;
  }
}
