/*
 * Sets UnitFragment's six view fields by looking up each id in the given source view and checking
 * its type, and unbind sets them back to null. The constructor and unbind are marked for the UI
 * thread.
 */
package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;
import com.hjq.bar.TitleBar;

public class UnitFragment_ViewBinding implements Unbinder {
  private UnitFragment target;

  @UiThread
  public UnitFragment_ViewBinding(UnitFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view has
    // another type, so the layout must contain all six.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBar.class);
    target.weightGroup = Utils.findRequiredViewAsType(source, R.id.weightGroup, "field 'weightGroup'", RadioGroup.class);
    target.unit1 = Utils.findRequiredViewAsType(source, R.id.unit_1, "field 'unit1'", RadioButton.class);
    target.unit2 = Utils.findRequiredViewAsType(source, R.id.unit_2, "field 'unit2'", RadioButton.class);
    target.unit3 = Utils.findRequiredViewAsType(source, R.id.unit_3, "field 'unit3'", RadioButton.class);
    target.unit4 = Utils.findRequiredViewAsType(source, R.id.unit_4, "field 'unit4'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitFragment target = this.target;
    // A second unbind is rejected, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.weightGroup = null;
    target.unit1 = null;
    target.unit2 = null;
    target.unit3 = null;
    target.unit4 = null;
  }
}
