/*
 * Lets the user choose one of four units, shown as radio buttons inside one group. initView checks
 * the button matching MyApp.loginUser's stored unit type. Pressing back writes the checked
 * button's index (0 to 3) to that user and saves it before the usual back handling runs.
 * ButterKnife binds the view fields in onCreateView and clears them in onDestroyView, so the
 * fields are only usable between those two calls.
 */
package com.calrobex.babycare.newui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.hjq.bar.TitleBar;
import com.util.Bitmap.BitmapUtil;
import com.util.dip2px.DensityUtil;

public class UnitFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.weightGroup)
    RadioGroup weightGroup;
    @BindView(R.id.unit_1)
    RadioButton unit1;
    @BindView(R.id.unit_2)
    RadioButton unit2;
    @BindView(R.id.unit_3)
    RadioButton unit3;
    @BindView(R.id.unit_4)
    RadioButton unit4;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unit;
    }

    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Both values are 15 dp in pixels and become the drawable's right and bottom bounds;
        // setCompoundDrawables draws a drawable with the bounds it already has, so they must be
        // set first.
        int jx = DensityUtil.dip2px(getActivity(), 15);
        int scyl = DensityUtil.dip2px(getActivity(), 15);
        unit1.setCompoundDrawables(null, null, BitmapUtil.SetBound(getResources().getDrawable(R.drawable.unit_check_select), 0, 0, jx, scyl), null);
        unit2.setCompoundDrawables(null, null, BitmapUtil.SetBound(getResources().getDrawable(R.drawable.unit_check_select), 0, 0, jx, scyl), null);
        unit3.setCompoundDrawables(null, null, BitmapUtil.SetBound(getResources().getDrawable(R.drawable.unit_check_select), 0, 0, jx, scyl), null);
        unit4.setCompoundDrawables(null, null, BitmapUtil.SetBound(getResources().getDrawable(R.drawable.unit_check_select), 0, 0, jx, scyl), null);
        // Only values 0 to 3 check a button, in order unit1 to unit4; any other value leaves the
        // group with nothing checked.
        switch (MyApp.loginUser.getUnitType()) {
            case 0:
                unit1.setChecked(true);
                break;
            case 1:
                unit2.setChecked(true);
                break;
            case 2:
                unit3.setChecked(true);
                break;
            case 3:
                unit4.setChecked(true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Kept so onDestroyView can null the bound fields; calling unbind a second time throws
        // IllegalStateException.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The final else catches unit_4 and also an empty selection, so a stored value of 7 that
        // checked nothing is saved back as 3 on exit.
        if (weightGroup.getCheckedRadioButtonId() == R.id.unit_1) {
            MyApp.loginUser.setUnitType(0);
        } else if (weightGroup.getCheckedRadioButtonId() == R.id.unit_2) {
            MyApp.loginUser.setUnitType(1);
        } else if (weightGroup.getCheckedRadioButtonId() == R.id.unit_3) {
            MyApp.loginUser.setUnitType(2);
        } else {
            MyApp.loginUser.setUnitType(3);
        }
        // Saved before delegating, so the choice is persisted whatever the superclass returns.
        MyApp.loginUser.save();
        return super.onBackPressedSupport();
    }
}
