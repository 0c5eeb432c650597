/*
 * Screen for adding or editing one diary record of the logged-in user: date, weight, height, head
 * and arm measures, and free diary text. initView wires the date and weight pickers and labels
 * units from the user's unit type; when isEdit is set, it also fills the widgets from diaryRecord.
 * Picking a date recomputes the normal ranges from the baby's age at that date. onRightClick reads
 * the widgets and turns the displayed weight into kilograms with realWeight. For new records it
 * asks before replacing records already stored for that date, then saveData fills diaryRecord and
 * saves it through LitePal.
 */
package com.calrobex.babycare.newui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.DatePoint;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.MySeekBar;
import com.calrobex.babycare.relative.PopWindow_Dialog;
import com.calrobex.babycare.relative.PopWindow_Option;
import com.calrobex.babycare.util.Global;
import com.calrobex.babycare.util.TimeUtils;
import com.calrobex.babycare.util.UnitUtil;
import com.hjq.bar.TitleBar;
import com.util.Toast.ToastUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;

public class AddRecordFragment extends BaseFragment implements View.OnTouchListener {

    @BindView(R.id.title)
    TitleBar title;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_height_unit)
    TextView tvHeightUnit;
    @BindView(R.id.sb_height)
    MySeekBar sbHeight;
    @BindView(R.id.tv_head_unit)
    TextView tvHeadUnit;
    @BindView(R.id.sb_head)
    MySeekBar sbHead;
    @BindView(R.id.tv_arm_unit)
    TextView tvArmUnit;
    @BindView(R.id.sb_arm)
    MySeekBar sbArm;
    String weightRangeStr;
    String heightRangeStr;
    String headRangeStr;
    String armRangeStr;
    @BindView(R.id.et_diary)
    EditText etDiary;
    @BindView(R.id.tv_weight_range)
    TextView tvWeightRange;
    @BindView(R.id.tv_height_range)
    TextView tvHeightRange;
    @BindView(R.id.tv_head_range)
    TextView tvHeadRange;
    @BindView(R.id.tv_arm_range)
    TextView tvArmRange;
    Unbinder unbinder;
    private PopupWindow pop = null;
    private PopWindow_Dialog dialogWindow;
    /**
     * Target of saveData. To edit an existing record, callers set it and isEdit before initView
     * runs; otherwise the blank record here is filled and saved.
     */
    public DiaryRecord diaryRecord=new DiaryRecord();
    public boolean isEdit;

    @Override
    protected int getTitleBarId() {
        return R.id.title;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_record;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        etDiary.setOnTouchListener(this);
        etDiary.setVerticalScrollBarEnabled(true);
        etDiary.setMovementMethod(new ScrollingMovementMethod());
        sbHeight.setRange(0);
        sbHead.setRange(1);
        sbArm.setRange(2);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The callback reads the date back from tvDate's text, so it relies on the picker
                // having written the chosen date there first.
                PopWindow_Option.showPopWindow(pop, v, getActivity(), tvDate, null, 1, null, new Runnable() {

                    @Override
                    public void run() {
                        User user = MyApp.loginUser;
                        try {
                            // Both dates go through MyApp.defaultDF. If either fails to parse, the
                            // catch below only logs, and the range labels keep their previous
                            // text.
                            long[] age = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(user.getBirthdate()), MyApp.defaultDF.parse(tvDate.getText().toString()));
                            // Age in whole months, age[0] * 12 + age[1]: 1 and 3 give 15. Any
                            // further elements of age are ignored.
                            DatePoint weightDatePoint = DatePoint.getRange(Global.weightPoints, (int) (age[0] * 12 + age[1]));
                            DatePoint heightDatePoint = DatePoint.getRange(Global.heightPoints, (int) (age[0] * 12 + age[1]));
                            DatePoint headDatePoint = DatePoint.getRange(Global.headPoints, (int) (age[0] * 12 + age[1]));
                            DatePoint armDatePoint = DatePoint.getRange(Global.armPoints, (int) (age[0] * 12 + age[1]));
                            // Weight asks getRange(true), while the three length measures ask
                            // getRange(false).
                            weightRangeStr = weightDatePoint.getRange(true);
                            heightRangeStr = heightDatePoint.getRange(false);
                            headRangeStr = headDatePoint.getRange(false);
                            armRangeStr = armDatePoint.getRange(false);
                            tvWeightRange.setText(getString(R.string.normal) + weightRangeStr);
                            tvHeightRange.setText(getString(R.string.normal) + heightRangeStr);
                            tvHeadRange.setText(getString(R.string.normal) + headRangeStr);
                            tvArmRange.setText(getString(R.string.normal) + armRangeStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        tvWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight is kept only as tvWeight's text. realWeight later parses that text,
                // so whatever the picker writes must match its per-unit format.
                PopWindow_Option.showPopWindow(pop, v, getActivity(), tvWeight, null, 5, null);
            }
        });
        String unit = "(cm)";
        int type = MyApp.loginUser.getUnitType();
        // Types 1, 2 and 3 all label lengths in inches, while 0 and any other value keep
        // centimetres; for example, type 2 gives the height label plus (in).
        switch (type) {
            case 1:
                unit = "(in)";
                break;
            case 2:
                unit = "(in)";
                break;
            case 3:
                unit = "(in)";
                break;
            default:
                break;
        }
        tvHeightUnit.setText(getString(R.string.height) + unit);
        tvHeadUnit.setText(getString(R.string.headCircle) + unit);
        tvArmUnit.setText( getString(R.string.armCircle) + unit);
        if (isEdit)
        {
            String unitWeightStr = "kg";
            // The suffixes for types 0 to 2 are two characters because realWeight strips exactly
            // two before parsing. Type 3 adds none and shows getUnitWeight's text as is; for
            // example, type 1 shows the value plus lb.
            switch (type) {
                case 0:
                    unitWeightStr = "kg";
                    break;
                case 1:
                    unitWeightStr = "lb";
                    break;
                case 2:
                    unitWeightStr = "oz";
                    break;
                case 3:
                    unitWeightStr = "";
                    break;
                default:
                    unitWeightStr = "kg";
                    break;
            }
            tvDate.setText(diaryRecord.getDateStr());
            tvWeight.setText(diaryRecord.getUnitWeight(true)+unitWeightStr);
            // The stored height, arm and head strings must parse as floats; a null or non-numeric
            // value makes Float.valueOf throw here.
            sbHeight.setValue(Float.valueOf(diaryRecord.getCmHeight()));
            sbArm.setValue(Float.valueOf(diaryRecord.getArm()));
            sbHead.setValue(Float.valueOf(diaryRecord.getHeadWid()));
            etDiary.setText(diaryRecord.getDiaryStr());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder is kept for onDestroyView. Its unbind clears every bound field and throws
        // if called a second time.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Turns the weight text into a kilogram string, or null for empty text or an unknown unit
     * type, which onRightClick treats as missing. Types 0 to 2 drop the last two characters: 3.5kg
     * gives 3.5, while 7.7lb and 56oz are converted through UnitUtil. Malformed numbers raise
     * NumberFormatException, which nothing here catches.
     */
    String realWeight(String weightValS) {
        if (TextUtils.isEmpty(weightValS)) {
            return null;
        }
        int unitFlag = MyApp.loginUser.getUnitType();
        switch (unitFlag) {
            case 0:
                weightValS = weightValS.substring(0, weightValS.length() - 2);
                break;
            case 1:
                weightValS = UnitUtil.lbTokg(Float.valueOf(weightValS.substring(0, weightValS.length() - 2)))+"";
                break;
            case 2:
                weightValS = UnitUtil.lbTokg(UnitUtil.ozTolb(Float.valueOf(weightValS.substring(0, weightValS.length() - 2))).floatValue())+"";
                break;
            case 3:
                // Type 3 text holds pounds before the first l and ounces between the first colon
                // and the first o. For example, 7lb:4oz yields 7 and 4, which are summed as pounds
                // before conversion.
                String weightValLb = weightValS.substring(0, weightValS.indexOf("l"));
                String weightValOz = weightValS.substring(weightValS.indexOf(":") + 1, weightValS.indexOf("o"));
                weightValS = UnitUtil.lbTokg(Float.valueOf(weightValLb) + UnitUtil.ozTolb(Float.valueOf(weightValOz)).floatValue())+"";
                break;
            default:
                weightValS = null;
                break;
        }
        return weightValS;
    }

    @Override
    public void onRightClick(View v) {
        // Every value is read once into finals up front, so the confirm dialog's listener saves
        // exactly what was shown when the button was pressed.
        final String date = tvDate.getText().toString().trim();
        final String weight = realWeight(this.tvWeight.getText().toString().trim());
        final int height = sbHeight.getValue();
        final int head = sbHead.getValue();
        final int arm = sbArm.getValue();
        final String diary = etDiary.getText().toString().trim();
        // A null weight from realWeight counts as empty here. So an unknown unit type also blocks
        // saving and only shows the dismiss-only dialog.
        if (TextUtils.isEmpty(date)||TextUtils.isEmpty(weight)) {
            dialogWindow = new PopWindow_Dialog(getActivity(),new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogWindow.dismiss();
                }
            });
            dialogWindow.showAtLocation(findViewById(R.id.et_diary), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            return;
        }
        // Edit mode skips the same-date check, so editing never deletes other records.
        if (!isEdit)
        {

            // Matching is on the exact dateStr text plus the user id, which is passed as a string.
            final List<DiaryRecord> listDiary = LitePal.where("dateStr ==? and  userId ==?", date,String.valueOf( MyApp.loginUser.getUser_id())).find(DiaryRecord.class);
            if (listDiary != null && !listDiary.isEmpty()) {
                dialogWindow = new PopWindow_Dialog(getActivity(),getString(R.string.dele),getString(R.string.confirm_dele),new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogWindow.dismiss();
                        // Cancel only closes the dialog. Any other button deletes every found
                        // record by id and then saves the new one.
                        if (v.getId() == R.id.btn_cancel) {
                            dialogWindow.dismiss();
                        } else {
                            for (DiaryRecord diaryRecord : listDiary) {
                                LitePal.delete(DiaryRecord.class, diaryRecord.getId());
                            }
                            saveData(date, weight, height, head, arm, diary);
                        }
                    }
                });
                dialogWindow.showAtLocation(findViewById(R.id.et_diary), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                return;
            }
        }


        saveData(date,weight,height,head,arm,diary);
    }

    private void saveData(String date, String weight, int height, int head, int arm, String diary) {
        try {
            // If the date fails to parse, dateNum keeps its old value while dateStr below is still
            // updated.
            Date doNewDate = MyApp.defaultDF.parse(date);
            diaryRecord.setDateNum( doNewDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        diaryRecord.setDateStr(date);
        diaryRecord.setKgWeight(weight);
        // The scale's pound and ounce values no longer match the new weight.
        diaryRecord.setLbWeight(null);
        diaryRecord.setOzweight(null);
        // Seek bar integers are stored as strings; for example, height 65 becomes 65.
        diaryRecord.setCmHeight(height+"");
        diaryRecord.setHeadWid(head+"");
        diaryRecord.setArm(arm+"");
        diaryRecord.setUserId(MyApp.loginUser.getUser_id());
        diaryRecord.setDiaryStr(diary);

        // On a failed save nothing is shown and the screen stays open. On success a toast appears
        // and the activity backs out; the activity is checked first because a detached fragment
        // has none.
        if (diaryRecord.save()) {
            ToastUtil.showToast(getActivity(), R.string.saveSucc);
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the diary text can scroll, the parent is told not to intercept touches, so drags
        // scroll the text. The lock is released on ACTION_UP.
        if (v.getId() == R.id.et_diary && canVerticalScroll(etDiary)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the event itself.
        return false;
    }


    /**
     * Apart from the zero case below, returns true when the text is already scrolled or its
     * content exceeds the visible height by at least two pixels. Example: content 500 and visible
     * 300 give a difference of 200, so scrollY 0 passes via 0 < 199. Content 250 gives -50, which
     * fails both tests.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Content exactly filling the view has nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
}
