/*
 * Binds AddRecordFragment's views: the constructor looks up each of its fourteen @BindView fields
 * by id inside source and assigns it, and unbind sets them all back to null. The id, field name
 * and type here must match the fragment's annotations, since a missing view or wrong type makes
 * findRequiredViewAsType throw while binding.
 */
package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;
import com.calrobex.babycare.relative.MySeekBar;
import com.hjq.bar.TitleBar;

public class AddRecordFragment_ViewBinding implements Unbinder {
  private AddRecordFragment target;

  @UiThread
  public AddRecordFragment_ViewBinding(AddRecordFragment target, View source) {
    this.target = target;

    // Each lookup casts to the declared widget type; for example, sb_height must be a MySeekBar.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleBar.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvHeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_height_unit, "field 'tvHeightUnit'", TextView.class);
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", MySeekBar.class);
    target.tvHeadUnit = Utils.findRequiredViewAsType(source, R.id.tv_head_unit, "field 'tvHeadUnit'", TextView.class);
    target.sbHead = Utils.findRequiredViewAsType(source, R.id.sb_head, "field 'sbHead'", MySeekBar.class);
    target.tvArmUnit = Utils.findRequiredViewAsType(source, R.id.tv_arm_unit, "field 'tvArmUnit'", TextView.class);
    target.sbArm = Utils.findRequiredViewAsType(source, R.id.sb_arm, "field 'sbArm'", MySeekBar.class);
    target.etDiary = Utils.findRequiredViewAsType(source, R.id.et_diary, "field 'etDiary'", EditText.class);
    target.tvWeightRange = Utils.findRequiredViewAsType(source, R.id.tv_weight_range, "field 'tvWeightRange'", TextView.class);
    target.tvHeightRange = Utils.findRequiredViewAsType(source, R.id.tv_height_range, "field 'tvHeightRange'", TextView.class);
    target.tvHeadRange = Utils.findRequiredViewAsType(source, R.id.tv_head_range, "field 'tvHeadRange'", TextView.class);
    target.tvArmRange = Utils.findRequiredViewAsType(source, R.id.tv_arm_range, "field 'tvArmRange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddRecordFragment target = this.target;
    // Since target is cleared on the first call, any later unbind throws IllegalStateException.
    // The fragment's onDestroyView calls it once after each bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvDate = null;
    target.tvWeight = null;
    target.tvHeightUnit = null;
    target.sbHeight = null;
    target.tvHeadUnit = null;
    target.sbHead = null;
    target.tvArmUnit = null;
    target.sbArm = null;
    target.etDiary = null;
    target.tvWeightRange = null;
    target.tvHeightRange = null;
    target.tvHeadRange = null;
    target.tvArmRange = null;
  }
}
