/*
 * Shows the logged-in baby's latest weight, height, BMI, head and arm values, colors each one
 * against age-based ranges taken from the Global point tables, and keeps the shown values in
 * DiaryRecord rows through LitePal. Readings arrive in two ways. A GATT broadcast carries a
 * dash-separated hex string, which displayData parses. JSON from BroadCastCloudProtocolUtils goes
 * to onWeighting, which builds an SSBLEMassFat and shows it with SBleData; when a reading is
 * stable and accepted, it is posted to mSaveHandler so that addRecord stores it. onSupportVisible
 * registers both sources, loads the latest record and snapshots the editable values, and
 * onDestroyView writes diaryRecord back only when those values changed. Tapping weight, height or
 * BMI builds chart entries with searchData and opens a PopChartDialog.
 */
package com.calrobex.babycare.newui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.data.Entry;
import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.broadcast.BroadCastCloudProtocolUtils;
import com.calrobex.babycare.entity.DatePoint;
import com.calrobex.babycare.entity.DiaryRecord;
import com.calrobex.babycare.entity.MyEntry;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.relative.MySeekBar;
import com.calrobex.babycare.relative.PopChartDialog;
import com.calrobex.babycare.util.Global;
import com.calrobex.babycare.util.TimeUtils;
import com.calrobex.babycare.util.UnitUtil;
import com.drarebex.babygrow.mode.SSBLEMassFat;
import com.util.Toast.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class DataFragment extends BaseFragment implements View.OnTouchListener {


    @BindView(R.id.tv_weight)
    TextView tvWeight;
    @BindView(R.id.tv_weight_range)
    TextView tvWeightRange;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_height_range)
    TextView tvHeightRange;
    @BindView(R.id.tv_head_range)
    TextView tvHeadRange;
    @BindView(R.id.tv_bmi)
    TextView tvBmi;
    @BindView(R.id.tv_bmi_range)
    TextView tvBmiRange;
    @BindView(R.id.tv_arm_range)
    TextView tvArmRange;
    @BindView(R.id.sb_height)
    MySeekBar sbHeight;
    @BindView(R.id.tv_weight_unit)
    TextView tvWeightUnit;
    @BindView(R.id.tv_height_unit)
    TextView tvHeightUnit;
    @BindView(R.id.tv_head_unit)
    TextView tvHeadUnit;
    @BindView(R.id.tv_arm_unit)
    TextView tvArmUnit;
    @BindView(R.id.sb_arm)
    MySeekBar sbArm;
    @BindView(R.id.sb_head)
    MySeekBar sbHead;
    @BindView(R.id.tv_height_seek_range)
    TextView tvHeightSeekRange;
    @BindView(R.id.tv_height_seek_unit)
    TextView tvHeightSeekUnit;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.et_diary)
    EditText etDiary;
    @BindView(R.id.ll_height)
    LinearLayout llHeight;
    @BindView(R.id.ll_bmi)
    LinearLayout llBmi;
    @BindView(R.id.ll_weight)
    LinearLayout llWeight;
    Unbinder unbinder;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_data;
    }

    @Override
    protected int getTitleBarId() {
        return 0;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void initView() {
        // The touch listener lets the diary text scroll inside its scrolling parent (see onTouch),
        // and the movement method lets the EditText scroll its own text.
        etDiary.setOnTouchListener(this);
        etDiary.setVerticalScrollBarEnabled(true);
        etDiary.setMovementMethod(new ScrollingMovementMethod());
        // Each of the three listeners calls searchData with its own type before it opens the
        // dialog, because myEntries is shared and holds only the entries built for the last type
        // asked for. The dialog fades in from alpha 0 to 1 over 1000 ms.
        llWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchData(0);
                PopChartDialog popChartDialog = new PopChartDialog(getActivity());
                popChartDialog.setData(Global.weightPoints, myEntries);
                popChartDialog.setTitle(getString(R.string.weit_age));
                popChartDialog.setUnit("kg");
                popChartDialog.setPopupGravity(Gravity.CENTER);
                popChartDialog.setShowAnimator(ObjectAnimator.ofFloat(popChartDialog.getContentView(), "alpha", 0F, 1F).setDuration(1000));
                popChartDialog.showPopupWindow();
            }
        });
        llHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData(1);
                PopChartDialog popChartDialog = new PopChartDialog(getActivity());
                popChartDialog.setData(Global.heightPoints, myEntries);
                popChartDialog.setTitle(getString(R.string.height_weight));
                popChartDialog.setPopupGravity(Gravity.CENTER);
                popChartDialog.setUnit("cm");
                popChartDialog.setShowAnimator(ObjectAnimator.ofFloat(popChartDialog.getContentView(), "alpha", 0F, 1F).setDuration(1000));
                popChartDialog.showPopupWindow();
            }
        });
        llBmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchData(2);
                PopChartDialog popChartDialog = new PopChartDialog(getActivity());
                // The BMI dialog gets no setUnit call, unlike the weight and height dialogs.
                popChartDialog.setData(Global.bmiPoints, myEntries);
                popChartDialog.setTitle(getString(R.string.bmi));
                popChartDialog.setPopupGravity(Gravity.CENTER);
                popChartDialog.setShowAnimator(ObjectAnimator.ofFloat(popChartDialog.getContentView(), "alpha", 0F, 1F).setDuration(1000));
                popChartDialog.showPopupWindow();
            }
        });
    }


    /**
     * diaryRecords holds the raw query result, and myEntries holds the deduplicated, sorted
     * entries that are passed to PopChartDialog. Both are replaced on each call to searchData.
     */
    List<DiaryRecord> diaryRecords;
    List<Entry> myEntries;

    /**
     * Rebuilds myEntries from this user's diary records; type picks the measurement each MyEntry
     * carries (the callers pass 0 for weight, 1 for height, 2 for BMI).
     */
    private void searchData(int type) {
        // Only the logged-in user's rows are loaded. The id is turned into a String because
        // LitePal's where arguments are strings.
        diaryRecords = LitePal.where("userid==?", MyApp.loginUser.getUser_id() + "").find(DiaryRecord.class);
        Collections.sort(diaryRecords, DiaryRecord.Comparator);
        Collections.reverse(diaryRecords);//倒序查找。
        myEntries = new ArrayList<Entry>();
        for (int i = 0; i < diaryRecords.size(); i++) {
            MyEntry myEntry = new MyEntry(diaryRecords.get(i), MyApp.loginUser, type);
            myEntries.add(myEntry);
        }


        // Entries are deduplicated by MyEntry.getKey. HashMap.put overwrites, so among entries
        // with the same key the one that comes last in the reversed list is kept.
        HashMap<String, Entry> map = new HashMap<String, Entry>();
        for (Entry myEntry : myEntries) {
            MyEntry myEntry1 = (MyEntry) myEntry;
            map.put(myEntry1.getKey(), myEntry1);
        }
        Iterator it = map.keySet().iterator();

        myEntries.clear();
        while (it.hasNext()) {
            Entry e = map.get(it.next());
            myEntries.add(e);
        }
        // HashMap iteration order is unspecified, so the list is sorted again with
        // MyEntry.Comparator before the chart uses it.
        Collections.sort(myEntries, MyEntry.Comparator);

    }


    @Override
    protected void initData() {
        Global.refresh();
    }

    DatePoint weightRange;
    DatePoint hRange;
    DatePoint bmiRange;
    String weightRangeStr;
    String heightRangeStr;
    String headRangeStr;
    String armRangeStr;
    String bmiRangeStr;

    //当前身高测量后，显示当前 处于哪个区域。
    public void refreshHeight() {
        User user = MyApp.loginUser;
        try {
            // getDistanceDate returns an array that is read as age[0] and age[1]. The index into
            // the point tables is age[0] * 12 + age[1], so 1 and 3 give 15. A negative age[0]
            // leaves every range and text unchanged.
            long[] age = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(user.getBirthdate()), new Date());
            if (age[0] >= 0) {//判断返回的age 不小于0岁

                weightRange = DatePoint.getRange(Global.weightPoints, (int) (age[0] * 12 + age[1]));
                hRange = DatePoint.getRange(Global.heightPoints, (int) (age[0] * 12 + age[1]));
                DatePoint headRange = DatePoint.getRange(Global.headPoints, (int) (age[0] * 12 + age[1]));
                bmiRange = DatePoint.getRange(Global.bmiPoints, (int) (age[0] * 12 + age[1]));
                DatePoint armRange = DatePoint.getRange(Global.armPoints, (int) (age[0] * 12 + age[1]));

                // weightRange.getRange(true), bmiRange.getRange() and getRange(false) for the
                // others produce the strings that follow the "normal" label.
                weightRangeStr = weightRange.getRange(true);
                heightRangeStr = hRange.getRange(false);
                headRangeStr = headRange.getRange(false);
                bmiRangeStr = bmiRange.getRange();
                armRangeStr = armRange.getRange(false);
                tvWeightRange.setText(getString(R.string.normal) + weightRangeStr);
                tvHeightRange.setText(getString(R.string.normal) + heightRangeStr);
                tvHeadRange.setText(getString(R.string.normal) + headRangeStr);
                tvBmiRange.setText(getString(R.string.normal) + bmiRangeStr);
                tvArmRange.setText(getString(R.string.normal) + armRangeStr);
                tvHeightSeekRange.setText(getString(R.string.normal) + heightRangeStr);//这个有待商榷。
                // sbHeight holds height in tenths of a centimetre, so 750 is 75.0 cm. A value of 0
                // shows "- -" and skips coloring. Otherwise the text goes through getUnitHeight
                // and the color is set from the value in centimetres.
                float hNum = sbHeight.getValue();
                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                float height = hNum / 10;
                if (sbHeight.getValue() == 0) {
                    tvHeight.setText("- -");
                } else {
                    tvHeight.setText(getUnitHeight(String.valueOf(sbHeight.getValue())));
                    setColor(height, hRange, tvHeight);
                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a seek bar value in tenths of a centimetre into display text. A null value counts as
     * "0". Unit type 0 gives centimetres and any other type gives inches through
     * UnitUtil.cmToinch, so "750" becomes "75.0" in centimetres.
     */
    public String getUnitHeight(String value) {
        if (value == null) {
            value = "0";
        }
        float height = Float.valueOf(value) / 10;
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        if (MyApp.loginUser.getUnitType() != 0) {
            return df.format(UnitUtil.cmToinch(height).floatValue());//inch
        } else {
            return df.format(height);//cm
        }
    }


    /**
     * 用于 onresume 外部刷新
     */
    public void refresh() {
        // No logged-in user means nothing to load. The other paths in this class read
        // MyApp.loginUser without this check.
        if (MyApp.loginUser == null) {
            return;
        }
        User user = MyApp.loginUser;
        try {
            long[] age = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(user.getBirthdate()), new Date());
            if (age[0] >= 0) {//判断返回的age 不小于0岁

                weightRange = DatePoint.getRange(Global.weightPoints, (int) (age[0] * 12 + age[1]));
                hRange = DatePoint.getRange(Global.heightPoints, (int) (age[0] * 12 + age[1]));
                DatePoint headRange = DatePoint.getRange(Global.headPoints, (int) (age[0] * 12 + age[1]));
                bmiRange = DatePoint.getRange(Global.bmiPoints, (int) (age[0] * 12 + age[1]));
                DatePoint armRange = DatePoint.getRange(Global.armPoints, (int) (age[0] * 12 + age[1]));

                weightRangeStr = weightRange.getRange(true);
                heightRangeStr = hRange.getRange(false);
                headRangeStr = headRange.getRange(false);
                bmiRangeStr = bmiRange.getRange();
                armRangeStr = armRange.getRange(false);
                tvWeightRange.setText(getString(R.string.normal) + weightRangeStr);
                tvHeightRange.setText(getString(R.string.normal) + heightRangeStr);
                tvHeadRange.setText(getString(R.string.normal) + headRangeStr);
                tvBmiRange.setText(getString(R.string.normal) + bmiRangeStr);
                tvArmRange.setText(getString(R.string.normal) + armRangeStr);
                tvHeightSeekRange.setText(getString(R.string.normal) + heightRangeStr);//这个有待商榷。
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        setUnit();


        Calendar startDay = Calendar.getInstance();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);

        // Loads the user's newest record whose datenum is not in the future, ordering by datenum
        // descending and taking the first row.
        diaryRecord = LitePal.where("userid==? and  datenum <=?", MyApp.loginUser.getUser_id() + "", System.currentTimeMillis() + "").order("datenum desc").findFirst(DiaryRecord.class);
        // With no record, a new unsaved DiaryRecord (id 0) takes its place, so that onDestroyView
        // inserts a row instead of updating one. All value views are cleared or zeroed.
        if (diaryRecord == null) {
            diaryRecord = new DiaryRecord();
            tvWeight.setText("- -");
            tvBmi.setText("- -");
            tvHeight.setText("- -");
            tvHeight.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_yellow));
            sbHead.setValue(0);
            sbArm.setValue(0);
            sbHeight.setValue(0);
            etDiary.setText("");
        } else {
            tvHeight.setText(diaryRecord.getUnitHeight());
            tvTime.setText(diaryRecord.getDateStr());
            // Weight is stored as a kilogram string and height as tenths of a centimetre. With 10
            // kg and 750, height is 75.0 and BMI is 10 / (75 * 75) * 10000, about 17.8. A height
            // of 0 leaves BMI at 0 instead of dividing by zero.
            float wNum = Float.valueOf(diaryRecord.getKgWeight());
            float hNum = Float.valueOf(diaryRecord.getCmHeight());
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
            float height = hNum / 10;
            float bmi = 0;
            if (height != 0) {
                bmi = wNum / (height * height) * 10000;
            }
            // setColor reads hRange, weightRange and bmiRange, which the age block above sets. If
            // the birthdate fails to parse on the first call, they are still null here.
            setColor(height, hRange, tvHeight);
            setColor(wNum, weightRange, tvWeight);
            setColor(bmi, bmiRange, tvBmi);
            tvBmi.setText(df.format(bmi));
            sbHead.setValue(Float.valueOf(diaryRecord.getHeadWid()));
            sbArm.setValue(Float.valueOf(diaryRecord.getArm()));
            sbHeight.setValue(Float.valueOf(diaryRecord.getCmHeight()));
            etDiary.setText(diaryRecord.getDiaryStr());
            // The last character of the weight text is drawn at 50 px with AbsoluteSizeSpan. The
            // span starts at length - 1, so the text must have at least one character.
            SpannableString s = new SpannableString(diaryRecord.getUnitWeight(false));
            s.setSpan(new AbsoluteSizeSpan(50), s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvWeight.setText(s);

        }


    }

    /**
     * sUnit is the length unit used for height, head and arm, and hUnit is the weight unit. Unit
     * type 0 or any unknown type gives cm and kg, 1 gives in and lb, 2 gives in and oz, and 3
     * gives in and lb:oz.
     */
    private void setUnit() {
        String sUnit;
        String hUnit;
        switch (MyApp.loginUser.getUnitType()) {
            case 0:
                sUnit = "(cm)";
                hUnit = "(kg)";
                break;
            case 1:
                sUnit = "(in)";
                hUnit = "(lb)";
                break;
            case 2:
                sUnit = "(in)";
                hUnit = "(oz)";
                break;
            case 3:
                sUnit = "(in)";
                hUnit = "(lb:oz)";
                break;
            default:
                sUnit = "(cm)";
                hUnit = "(kg)";
                break;
        }
        tvWeightUnit.setText(getContext().getString(R.string.weight) + hUnit);
        tvHeightUnit.setText(getContext().getString(R.string.height) + sUnit);
        tvHeadUnit.setText(getString(R.string.headCircle) + sUnit);
        tvArmUnit.setText(getString(R.string.armCircle) + sUnit);
        tvHeightUnit.setText(getContext().getString(R.string.height) + sUnit);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    //在这个view被destroy时，去更新数据库里的记录。
    @Override
    public void onDestroyView() {
        // The values are compared with the snapshot taken at the end of onSupportVisible, so an
        // unchanged page writes nothing. Seek bar floats are stored as strings, so 45.5f becomes
        // "45.5".
        if (sbHead.getValue() != head || arm != sbArm.getValue() || height != sbHeight.getValue() ||
                !diary.equals(etDiary.getText().toString().trim())) {
            diaryRecord.setArm(sbArm.getValue() + "");
            diaryRecord.setHeadWid(sbHead.getValue() + "");
            diaryRecord.setCmHeight(sbHeight.getValue() + "");
            diaryRecord.setDiaryStr(etDiary.getText().toString());
            // An id of 0 means the record was never stored, so it is inserted instead of updated,
            // as the baby's record of today like the scale's saves. Its weight is stored as 0,
            // because the pages that read records parse the weight.
            if (diaryRecord.getId() == 0) {
                diaryRecord.setUserId(MyApp.loginUser.getUser_id());
                diaryRecord.setDateNum(System.currentTimeMillis());
                diaryRecord.setDateStr(MyApp.defaultDF.format(new Date()));
                diaryRecord.setKgWeight("0.000");
                diaryRecord.save();
            } else {
                diaryRecord.update(diaryRecord.getId());
            }
        }
        // The save above still reads the bound views, so it has to run before super.onDestroyView
        // and before unbind releases them.
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The GATT receiver and the cloud callback are attached each time the page becomes visible and
     * detached in onSupportInvisible, so that they stay paired.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        BroadCastCloudProtocolUtils.getInstance().init(getContext());
        BroadCastCloudProtocolUtils.getInstance().setOnDisplayDATA(onDisplayDATA);
        // The setRange arguments differ per seek bar (1 for head, 2 for arm, 0 for height), and
        // each bar is refreshed after refresh() has loaded its value.
        sbHead.setRange(1);
        sbArm.setRange(2);
        sbHeight.setRange(0);
        refresh();
        sbHeight.refresh();
        sbHead.refresh();
        sbArm.refresh();
        // The baseline snapshot is taken after refresh() has filled the views from the latest
        // record, so onDestroyView saves only edits made later.
        head = sbHead.getValue();
        arm = sbArm.getValue();
        height = sbHeight.getValue();
        diary = etDiary.getText().toString().trim();
    }

    /**
     * Baseline values for the head, height and arm seek bars and the trimmed diary text.
     * onSupportVisible sets them, and onDestroyView compares against them.
     */
    float head;
    float height;
    float arm;
    String diary = "";

    // Added while the page is visible and removed when it is hidden, like the receiver above.
    private final BroadCastCloudProtocolUtils.OnDisplayDATA onDisplayDATA = new BroadCastCloudProtocolUtils.OnDisplayDATA() {
        @Override
        public void OnDATA(JSONObject object) {
            // Only objects whose "type" string equals "0501" are handled, and they are passed on
            // with a fixed type of 4.
            if ("0501".equals(object.getString("type"))) {
                onWeighting(object, 4);
            }
        }
    };

    /**
     * unregisterReceiver throws if the receiver is not registered, so this relies on
     * onSupportVisible having run first.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        getActivity().unregisterReceiver(mGattUpdateReceiver);
        BroadCastCloudProtocolUtils.getInstance().RemoveOnDisplayDATA(onDisplayDATA);
    }

    /**
     * Parses one GATT packet. It updates the unit type, shows weight, height and BMI, and on a
     * final marker saves scaleRecord as today's record.
     */
    void displayData(String data) {
        DecimalFormat df3;//kg
        DecimalFormat df1;//cm
        // scaleRecord is looked up only once per fragment: the user's first row dated between
        // local midnight and now, or a new record dated midnight. Later packets reuse the same
        // object.
        if (scaleRecord == null) {
            Calendar startDay = Calendar.getInstance();
            startDay.set(Calendar.HOUR_OF_DAY, 0);
            startDay.set(Calendar.MINUTE, 0);
            startDay.set(Calendar.SECOND, 0);
            startDay.set(Calendar.MILLISECOND, 0);
            scaleRecord = LitePal.where("userid==? and datenum>=? and datenum<=?", MyApp.loginUser.getUser_id() + "", startDay.getTimeInMillis() + "", System.currentTimeMillis() + "").findFirst(DiaryRecord.class);
            if (scaleRecord == null) {
                scaleRecord = new DiaryRecord();
                scaleRecord.setDateNum(startDay.getTimeInMillis());
            }
            tvTime.setText(MyApp.defaultDF.format(new Date()));
        }

        // The packet is dash-separated hex bytes and needs at least 11 fields (fields 0 to 10 are
        // read).
        if (data == null) return;
        String[] recdata = data.split("-");
        if (recdata.length < 11)
            return;
        //判断是否启辉，启辉后单位换成lb或者oz

        if ("01-02-03-04-05-06-07-08-09".contains(recdata[8]) && recdata[1].equals("A5") && MyApp.loginUser != null) {
            // Reached only when field 1 is "A5" and field 8 occurs in the list above. The checks
            // use String.contains on a dash-joined list, so "02" or "04" select unit type 1, "06"
            // or "08" select 2, "07" or "09" select 3, and "01", "03" or "05" select 0.
            if ("02-04".contains(recdata[8])) { //LB 0x02
                if (MyApp.loginUser.getUnitType() != 1) {
                    MyApp.loginUser.setUnitType(1);
                }
            } else if ("06-08".contains(recdata[8])) { //OZ
                if (MyApp.loginUser.getUnitType() != 2) {
                    MyApp.loginUser.setUnitType(2);
                }
            } else if ("07-09".contains(recdata[8])) {
                if (MyApp.loginUser.getUnitType() != 3) {
                    MyApp.loginUser.setUnitType(3);
                }
            } else {
                //公斤
                if (MyApp.loginUser.getUnitType() != 0) {
                    MyApp.loginUser.setUnitType(0);

                }

            }

        }
        setUnit();
        // Weight is fields 2 and 3 joined as one hex number over 1000. "27" and "10" give 0x2710 =
        // 10000, which is 10.0 kg. Field 8 values 03, 04, 08 and 09 make it negative.
        float wNum = Float.valueOf((Integer.valueOf((recdata[2] + recdata[3]), 16).toString())) / 1000;
        if ("03".equals(recdata[8]) || "08".equals(recdata[8]) || "09".equals(recdata[8]) || "04".equals(recdata[8])) {//负数
            wNum = -wNum;
        }
        Float newWeight = Float.valueOf(Integer.valueOf((recdata[4] + recdata[5]), 16).toString());
        // Height is fields 6 and 7 as one hex number in tenths of a centimetre, so "02" and "EE"
        // give 750, which is 75.0 cm.
        float hNum = Float.valueOf(Integer.valueOf((recdata[6] + recdata[7]), 16));
        df3 = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
        df1 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        Log.e("displayData", "kgNum: " + wNum + " heightNum: " + hNum);
        Log.e("displayData", "strdata8: " + recdata[8] + " strdata9: " + recdata[9]);
        // Weight is stored with three decimals. Its pound value, from UnitUtil.kgTolb with two
        // decimals, is stored through setOzweight.
        scaleRecord.setKgWeight(df3.format(wNum));
        float kgNum = Float.valueOf(scaleRecord.getKgWeight());
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        String shuangshuanOZwei = df.format(UnitUtil.kgTolb(kgNum).floatValue());
        scaleRecord.setOzweight(shuangshuanOZwei);
        scaleRecord.setCmHeight(df1.format(hNum));


        SpannableString s = new SpannableString(scaleRecord.getUnitWeight(false));
        s.setSpan(new AbsoluteSizeSpan(50), s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//最后一位单位
        tvWeight.setText(s);
        // tvHeight is set here and again by the setColor calls below, but refreshHeight then
        // rewrites its text and color from sbHeight. That makes the seek bar value, set here only
        // when a unit height exists, the one that shows.
        if (TextUtils.isEmpty(scaleRecord.getUnitHeight())) {
            tvHeight.setText("- -");
        } else {
            tvHeight.setText(scaleRecord.getUnitHeight());
            setColor(Float.valueOf(scaleRecord.getUnitHeight()), hRange, tvHeight);
            sbHeight.setValue(Float.valueOf(scaleRecord.getCmHeight()));
            sbHeight.refresh();
        }
        // Coloring uses the ranges from the last refresh or refreshHeight. refreshHeight then
        // reloads them for the current age and recolors the height.
        setColor(wNum, weightRange, tvWeight);
        setColor(hNum, hRange, tvHeight);
        float height;
        refreshHeight();
        // BMI is computed only for a non-zero height and a positive weight. A tare or negative
        // reading shows "- -".
        if (hNum != 0 && wNum > 0) {
            height = hNum / 10;
            float bmi = wNum / (height * height) * 10000;
            setColor(bmi, bmiRange, tvBmi);
            tvBmi.setText(df1.format(bmi));
        } else {
            tvBmi.setText("- -");
        }
        // Field 10 equal to "AA" marks the packet to save. The record then gets the user, the
        // current time and date, the head and arm seek bar values and the diary text.
        if ("AA".equals(recdata[10])) {

            ToastUtil.showToast(getContext(),R.string.saveSuc);
            scaleRecord.setUserId(MyApp.loginUser.getUser_id());
            scaleRecord.setDateNum(System.currentTimeMillis());
            scaleRecord.setDateStr(MyApp.defaultDF.format(new Date()));
            scaleRecord.setArm(sbArm.getValue() + "");
            scaleRecord.setHeadWid(sbHead.getValue() + "");
            scaleRecord.setDiaryStr(etDiary.getText().toString());
            // An id of 0 means LitePal has not stored the row yet, so it is inserted. Otherwise
            // the existing row is updated by id.
            if (scaleRecord.getId() == 0) {
                scaleRecord.save();
            } else {
                scaleRecord.update(scaleRecord.getId());
            }
            // The page now shows this record, so what onDestroyView saves goes into it and does
            // not write the earlier record's weight back.
            diaryRecord = scaleRecord;


        }


    }

    private void setColor(float value, DatePoint datePoint, TextView textView) {
        if (value > datePoint.getLine5Point()) {
            textView.setTextColor(Color.RED);
        }
        if (value < datePoint.getLine1Point()) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.new_yellow));
        }
        if (value >= datePoint.getLine1Point() && value <= datePoint.getLine5Point()) {
            textView.setTextColor(Color.WHITE);
        }


    }

    /**
     * Starts null. displayData fills it once and reuses it. addRecord looks up today's row again
     * on every call.
     */
    DiaryRecord scaleRecord = null;//存储每日身高数据。用来和有称体重的放在一起

    /**
     * Lists the seven GATT actions the receiver listens for. Only ACTION_DATA_NOTIFY leads to any
     * work.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarebex.food.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.drarebex.food.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.drarebex.food.ACTION_DATA_NOTIFY");
        intentFilter.addAction("com.drarebex.food.ACTION_GATT_READRSSI");
        intentFilter.addAction("com.drarebex.food.ACTION_DATA_SYNING");
        intentFilter.addAction("com.drarebex.food.ACTION_DATA_SYNSUC");
        intentFilter.addAction("com.drarebex.food.ACTION_DATA_SYNERR");
        return intentFilter;
    }

    /**
     * While the diary can scroll, the parent is told not to intercept touches, and on ACTION_UP it
     * may intercept again. Returning false leaves the event to the EditText itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_diary) {
            if (canVerticalScroll(etDiary)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    private boolean canVerticalScroll(EditText editText) {
        int sy = editText.getScrollY();
        // sh is how far the text layout is taller than the padded content area. With a layout 600
        // high, a view 400 high and 20 padding at top and bottom, sh is 240. At scrollY 0 the
        // check 0 < 239 is true, so the diary scrolls. Text that fits gives 0 or less and false.
        int sh = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (sh == 0) {
            return false;
        } else
            return sy > 0 || sy < sh - 1;
    }

    /**
     * The record the page is showing. refresh() sets it, and displayData and addRecord replace it
     * after they save. onDestroyView reads it, so refresh() must have run before the view is
     * destroyed.
     */
    DiaryRecord diaryRecord;


    /**
     * Only ACTION_DATA_NOTIFY does anything: its EXTRA_DATA string goes to displayData. The other
     * actions fall into empty branches.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.drarebex.food.ACTION_GATT_CONNECTED".equals(action)) {
                if (MyApp.testMode) {

                }

            } else if ("com.drarebex.food.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.drarebex.food.ACTION_DATA_NOTIFY".equals(action)) {
                String data = intent.getStringExtra("com.drarebex.food.EXTRA_DATA");
                displayData(data);
            } else if ("com.drarebex.food.ACTION_GATT_READRSSI".equals(action)) {
            } else if ("com.drarebex.food.ACTION_DATA_SYNING".equals(action)) {//正在同步数据
            } else if ("com.drarebex.food.ACTION_DATA_SYNSUC".equals(action)) {
            } else if ("com.drarebex.food.ACTION_DATA_SYNERR".equals(action)) {
            }
        }
    };


    /**
     * Turns one cloud JSON reading into an SSBLEMassFat, shows it, and may queue it to be saved.
     * Missing integer fields become 0.
     */
    private void onWeighting(JSONObject jsonObject, int type) {
        // 22-00-00-05-15-82-04-7D-CB
        // 22-00-01-0F-17-72-04-87-2E-02-01-01-12-14-A7

        int type_id = (jsonObject.getInteger("type") == null) ? 0 : jsonObject.getInteger("type");
        int addrType = (jsonObject.getInteger("divisionType") == null) ? 0 : jsonObject.getInteger("divisionType");
        // bodyMassKG is held in thousandths of a kilogram. addRecord and SBleData divide it by
        // 1000, so 10000 means 10.0 kg. A value of -1 marks overload below.
        int weight = (jsonObject.getFloat("bodyMassKG") == null) ? 0 : jsonObject.getInteger("bodyMassKG");
        int isStable = (jsonObject.getInteger("isStable") == null) ? 0 : jsonObject.getInteger("isStable");
        int isPeel = (jsonObject.getInteger("isPeel") == null) ? 0 : jsonObject.getInteger("isPeel");
        int isBatteryLow = (jsonObject.getInteger("isBatteryLow") == null) ? 0 : jsonObject.getInteger("isBatteryLow");
        int isNegative = (jsonObject.getInteger("isNegative") == null) ? 0 : jsonObject.getInteger("isNegative");
        int unitId = (jsonObject.getInteger("unit") == null) ? 0 : jsonObject.getInteger("unit");
        int seq = (jsonObject.getInteger("seq") == null) ? 0 : jsonObject.getInteger("seq");
        int deciSun = (jsonObject.getInteger("deciSun") == null) ? 0 : jsonObject.getInteger("deciSun");
        int unitValue = (jsonObject.getInteger("bodyUnitValue") == null) ? 0 : jsonObject.getInteger("bodyUnitValue");
        int Checksum = (jsonObject.getInteger("Checksum") == null) ? 0 : jsonObject.getInteger("Checksum");

        SSBLEMassFat massFat = new SSBLEMassFat();
        massFat.setType(type_id);
        massFat.setIsStable(isStable);
        massFat.setIsPeel(isPeel);
        massFat.setIsBatteryLow(isBatteryLow);
        massFat.setIsNegative(isNegative);
        massFat.setUnit(unitId);
        massFat.setSeq(seq);

        massFat.setDivisionType(addrType);
        massFat.setBodyMassKG(weight);
        // With weight 10000, slb is 2204.6 and rounds to 2205, which is hundredths of a pound
        // (22.05 lb). Ounces are round(3527.4) = 3527, then round(1763.5) = 1764, then * 2 = 3528,
        // which is tenths of an ounce (352.8 oz). The count is always even.
        double slb = (weight * 2.2046) * 0.1;
        massFat.setBodyMassLB(Math.round(slb));
        massFat.setBodyMassOZ(Math.round(Math.round(weight * 0.35274) * 0.5) * 2);
        // unitValue scaled down by deciSun decimal places, e.g. 2094 with deciSun 2 gives 20.94.
        // It replaces the computed lb or oz value only when seq is 5, scaled back to hundredths of
        // a pound or tenths of an ounce and rounded (20.4 * 100 is 2039.99... in a double).
        double reGravity = unitValue / Math.pow(10, deciSun);
        if (unitId == 0x02) {
            massFat.setUnitID("lb");
            if (seq == 0x05)
                massFat.setBodyMassLB((int) Math.round(reGravity * 100));
            else
                massFat.setBodyMassLB(Math.round(slb));
        } else if (unitId == 0x08) {
            massFat.setUnitID("oz");
            if (seq == 0x05)
                massFat.setBodyMassOZ((int) Math.round(reGravity * 10));
            else
                massFat.setBodyMassOZ(Math.round(Math.round(weight * 0.35274) * 0.5) * 2);
        } else {
            massFat.setUnitID("kg");
        }
        massFat.setIsStable(isStable);
        // This replaces the type set from the JSON with the type the caller passed.
        massFat.setType(type);
        if (weight == -1) {
            massFat.setIfOverLoad(true);
        } else {
            massFat.setIfOverLoad(false);
        }
        try {
            SeqNo = 0;
            // A stable reading is accepted only if more than 10 s have passed since the last one
            // accepted. Otherwise it is dropped without being shown. recordTime is static, so this
            // window is shared by every instance.
            if (massFat.getIsStable() == 1) {
                IsStable = false;
                if ((System.currentTimeMillis() - recordTime) > 10 * 1000) {
                    recordTime = System.currentTimeMillis();
                    IsStable = true;
                    SBleData(massFat);

                    // SeqNo is always 0 at this point. The first stable reading therefore saves,
                    // because SeqNoRec starts at 1, and sets SeqNoRec to 0. Later stable readings
                    // are shown but not saved until an unstable reading sets SeqNoRec back to 1. A
                    // weight of 0 or less is never saved.
                    if (SeqNo != SeqNoRec && massFat.getBodyMassKG() > 0) {

                            SeqNoRec = SeqNo;
                            Message msg = Message.obtain();
                            msg.what = STATE_SAVE;
                            msg.obj = massFat;
                            mSaveHandler.sendMessage(msg);

                    }
                }
            } else {
                // Unstable readings are shown at once and re-arm saving for the next stable
                // reading.
                IsStable = true;
                SeqNoRec = 1;
                SBleData(massFat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the 10-second window and the sequence gate are shared across fragment instances
     * and survive page changes. recordTime is in epoch milliseconds.
     */
    public static long recordTime = 0;
    public static int SeqNo = 0;
    public static int SeqNoRec = 1;
    public static boolean IsStable = false;

    /**
     * Stores a stable scale reading into today's record, together with the current height, head,
     * arm and diary values. It always returns true.
     */
    public boolean addRecord(SSBLEMassFat mf) {
        Calendar startDay = Calendar.getInstance();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);
        // Both branches run the same query for the user's row dated between local midnight and
        // now. Only the first one also sets tvTime. An empty result is replaced below by a new
        // record dated midnight.
        if (scaleRecord == null) {
            scaleRecord = new DiaryRecord();
            scaleRecord.setDateNum(startDay.getTimeInMillis());
            scaleRecord = LitePal.where("userid==? and datenum>=? and datenum<=?", MyApp.loginUser.getUser_id() + "", startDay.getTimeInMillis() + "", System.currentTimeMillis() + "").findFirst(DiaryRecord.class);
            tvTime.setText(MyApp.defaultDF.format(new Date()));
        } else {
            scaleRecord = LitePal.where("userid==? and datenum>=? and datenum<=?", MyApp.loginUser.getUser_id() + "", startDay.getTimeInMillis() + "", System.currentTimeMillis() + "").findFirst(DiaryRecord.class);
        }
        if (scaleRecord == null) {
            scaleRecord = new DiaryRecord();
            scaleRecord.setDateNum(startDay.getTimeInMillis());
        }
        // Weight comes from the reading in thousandths of a kilogram. Height comes from the seek
        // bar, not the scale.
        float wNum = mf.getBodyMassKG() / 1000f;
        float hNum = sbHeight.getValue();
        DecimalFormat df3;//kg
        DecimalFormat df1;//cm
        df3 = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
        df1 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        Log.e("displayData", "kgNum: " + wNum + " heightNum: " + hNum);
        scaleRecord.setKgWeight(df3.format(wNum));
        scaleRecord.setCmHeight(df1.format(hNum));
        // Ounces are tenths and pounds are hundredths, so 3528 is stored as "352.8" through
        // setLbWeight and 2205 as "22.05" through setOzweight.
        String weightStr = String.format(Locale.ENGLISH, "%.1f", Float.valueOf(mf.getBodyMassOZ() / 10f));
        scaleRecord.setLbWeight(weightStr);//oz
        weightStr = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(mf.getBodyMassLB() / 100f));
        scaleRecord.setOzweight(weightStr);//lb
        if (TextUtils.isEmpty(scaleRecord.getUnitHeight())) {
            tvHeight.setText("- -");
        } else {
            tvHeight.setText(scaleRecord.getUnitHeight());
            setColor(Float.valueOf(scaleRecord.getUnitHeight()), hRange, tvHeight);
        }

        // The toast appears before the save runs.
        ToastUtil.showToast(getContext(),R.string.saveSuc);
        scaleRecord.setUserId(MyApp.loginUser.getUser_id());
        scaleRecord.setDateNum(System.currentTimeMillis());
        scaleRecord.setDateStr(MyApp.defaultDF.format(new Date()));
        scaleRecord.setArm(sbArm.getValue() + "");
        scaleRecord.setHeadWid(sbHead.getValue() + "");
        scaleRecord.setDiaryStr(etDiary.getText().toString());
        if (scaleRecord.getId() == 0) {
            scaleRecord.save();
        } else {
            scaleRecord.update(scaleRecord.getId());
        }
        // As in displayData: what onDestroyView saves goes into the record just stored.
        diaryRecord = scaleRecord;

        // refreshHeight rewrites the range labels and the height text for the new unit type.
        refreshHeight();

        return true;
    }

    /**
     * The what code for save messages. mSaveHandler handles no other code.
     */
    public final int STATE_SAVE = 8;
    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment. addRecord
     * therefore runs on that thread after onWeighting has returned.
     */
    public Handler mSaveHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_SAVE:
                    SSBLEMassFat mf = (SSBLEMassFat) msg.obj;
                    addRecord(mf);
                    break;
            }
        }
    };

    /**
     * Formats the weight in the unit the scale reports. As a side effect it sets the user's unit
     * type: 2 (lb, hundredths) gives 1, 8 (oz, tenths) gives 2, and 1 (kg, thousandths) or any
     * other unit gives 0.
     */
    public void SBleData(SSBLEMassFat massFat) {
        // strFat is "Err." on overload. Otherwise it is the weight scaled by its unit, with "-" in
        // front when isNegative is 1, so LB 2205 gives "22.05" and "-22.05" when negative.
        String strFat = "";
        if (massFat.getIsNegative() == 1) {//负数
            if (massFat.getIfOverLoad()) {
                strFat = "Err.";
            } else {
                if (massFat.getUnit() == 2) {//磅
                    strFat = "-" + String.format("%.2f", Float.valueOf((massFat.getBodyMassLB()) / 100f));
                    MyApp.loginUser.setUnitType(1);

                } else if (massFat.getUnit() == 8)//盎司
                {
                    strFat = "-" + String.format("%.1f", Float.valueOf((massFat.getBodyMassOZ()) / 10f));
                    MyApp.loginUser.setUnitType(2);

                } else //公斤, as onWeighting takes any other unit
                {
                    strFat = "-" + String.format("%.3f", Float.valueOf((massFat.getBodyMassKG()) / 1000f));
                    MyApp.loginUser.setUnitType(0);

                }
            }
        } else {
            if (massFat.getIfOverLoad()) {
                strFat = "Err.";
            } else {
                if (massFat.getUnit() == 2) {//磅
                    strFat = String.format("%.2f", Float.valueOf((massFat.getBodyMassLB()) / 100f));
                    MyApp.loginUser.setUnitType(1);

                } else if (massFat.getUnit() == 8)//盎司
                {
                    strFat = String.format("%.1f", Float.valueOf((massFat.getBodyMassOZ()) / 10f));
                    MyApp.loginUser.setUnitType(2);

                } else //公斤, as onWeighting takes any other unit
                {
                    strFat = String.format("%.3f", Float.valueOf((massFat.getBodyMassKG()) / 1000f));
                    MyApp.loginUser.setUnitType(0);

                }
            }
        }
        // The seek bars, range labels and unit labels are refreshed after the unit type changes
        // above, so that they show the new unit.
        sbHead.refresh();
        sbArm.refresh();
        sbHeight.refresh();
        refreshHeight();
        setUnit();
        // BMI uses kilograms and the seek bar height in tenths of a centimetre. With 10.0 kg and
        // 750 it is about 17.8. A zero height or a weight of 0 or less shows "- -".
        float wNum = massFat.getBodyMassKG() / 1000f;
        float hNum = sbHeight.getValue();
        DecimalFormat df3;//kg
        DecimalFormat df1;//cm
        df3 = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
        df1 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        Log.e("displayData", "kgNum: " + wNum + " heightNum: " + hNum);

        // As on the other weight views, the last character of strFat is enlarged to 50 px.
        SpannableString s = new SpannableString(strFat);
        s.setSpan(new AbsoluteSizeSpan(50), s.length() - 1, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvWeight.setText(s);
        setColor(wNum, weightRange, tvWeight);
        float height;
        if (hNum != 0 && wNum > 0) {
            height = hNum / 10;
            float bmi = wNum / (height * height) * 10000;
            setColor(bmi, bmiRange, tvBmi);
            tvBmi.setText(df1.format(bmi));
        } else {
            tvBmi.setText("- -");
        }


        Log.d("aaa", "rev00000===>kgNum=" + massFat.getBodyMassKG() + "SeqNo=" + SeqNo + "-NO=" + massFat.getSeq());

    }

}
