/*
 * Sets BabyItemView's avatar, name and age fields from a source view by id and type, and unbind
 * sets them back to null.
 */
package com.calrobex.babycare.relative;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;

public class BabyItemView_ViewBinding implements Unbinder {
  private BabyItemView target;

  @UiThread
  public BabyItemView_ViewBinding(BabyItemView target) {
    this(target, target);
  }

  @UiThread
  public BabyItemView_ViewBinding(BabyItemView target, View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyItemView target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvAge = null;
  }
}
