/*
 * Binds DataFragment's view fields from the inflated source view and clears them on unbind. The
 * constructor looks up 22 views: weight, height and BMI text with their range labels, head and arm
 * range labels, unit labels, three MySeekBar controls, a time label, a diary EditText and three
 * row layouts. unbind clears those same 22 fields in the same order. A binding serves one target:
 * it must be created after inflation and unbound at most once.
 */
package com.calrobex.babycare.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrobex.babycare.R;
import com.calrobex.babycare.relative.MySeekBar;

public class DataFragment_ViewBinding implements Unbinder {
  private DataFragment target;

  @UiThread
  public DataFragment_ViewBinding(DataFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or of another type. Because they run in this
    // order, a failure leaves every field from that point on unset.
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    target.tvWeightRange = Utils.findRequiredViewAsType(source, R.id.tv_weight_range, "field 'tvWeightRange'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tvHeight'", TextView.class);
    target.tvHeightRange = Utils.findRequiredViewAsType(source, R.id.tv_height_range, "field 'tvHeightRange'", TextView.class);
    target.tvHeadRange = Utils.findRequiredViewAsType(source, R.id.tv_head_range, "field 'tvHeadRange'", TextView.class);
    target.tvBmi = Utils.findRequiredViewAsType(source, R.id.tv_bmi, "field 'tvBmi'", TextView.class);
    target.tvBmiRange = Utils.findRequiredViewAsType(source, R.id.tv_bmi_range, "field 'tvBmiRange'", TextView.class);
    target.tvArmRange = Utils.findRequiredViewAsType(source, R.id.tv_arm_range, "field 'tvArmRange'", TextView.class);
    // Height, arm and head each get a MySeekBar, while only height also has a seek-range label and
    // a seek-unit label.
    target.sbHeight = Utils.findRequiredViewAsType(source, R.id.sb_height, "field 'sbHeight'", MySeekBar.class);
    target.tvWeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_weight_unit, "field 'tvWeightUnit'", TextView.class);
    target.tvHeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_height_unit, "field 'tvHeightUnit'", TextView.class);
    target.tvHeadUnit = Utils.findRequiredViewAsType(source, R.id.tv_head_unit, "field 'tvHeadUnit'", TextView.class);
    target.tvArmUnit = Utils.findRequiredViewAsType(source, R.id.tv_arm_unit, "field 'tvArmUnit'", TextView.class);
    target.sbArm = Utils.findRequiredViewAsType(source, R.id.sb_arm, "field 'sbArm'", MySeekBar.class);
    target.sbHead = Utils.findRequiredViewAsType(source, R.id.sb_head, "field 'sbHead'", MySeekBar.class);
    target.tvHeightSeekRange = Utils.findRequiredViewAsType(source, R.id.tv_height_seek_range, "field 'tvHeightSeekRange'", TextView.class);
    target.tvHeightSeekUnit = Utils.findRequiredViewAsType(source, R.id.tv_height_seek_unit, "field 'tvHeightSeekUnit'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // The diary field is the only editable view bound here, and every other field is a display
    // view or a container.
    target.etDiary = Utils.findRequiredViewAsType(source, R.id.et_diary, "field 'etDiary'", EditText.class);
    // These three row containers are bound as LinearLayout, so each id must refer to that type in
    // the layout.
    target.llHeight = Utils.findRequiredViewAsType(source, R.id.ll_height, "field 'llHeight'", LinearLayout.class);
    target.llBmi = Utils.findRequiredViewAsType(source, R.id.ll_bmi, "field 'llBmi'", LinearLayout.class);
    target.llWeight = Utils.findRequiredViewAsType(source, R.id.ll_weight, "field 'llWeight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing its fields makes a repeated unbind fail above instead of
    // running twice.
    this.target = null;

    target.tvWeight = null;
    target.tvWeightRange = null;
    target.tvHeight = null;
    target.tvHeightRange = null;
    target.tvHeadRange = null;
    target.tvBmi = null;
    target.tvBmiRange = null;
    target.tvArmRange = null;
    target.sbHeight = null;
    target.tvWeightUnit = null;
    target.tvHeightUnit = null;
    target.tvHeadUnit = null;
    target.tvArmUnit = null;
    target.sbArm = null;
    target.sbHead = null;
    target.tvHeightSeekRange = null;
    target.tvHeightSeekUnit = null;
    target.tvTime = null;
    target.etDiary = null;
    target.llHeight = null;
    target.llBmi = null;
    target.llWeight = null;
  }
}
