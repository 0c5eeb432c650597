/*
 * Lets the user pick one of five profile fields and writes the choice into a TextView. Flag 1
 * builds a date wheel with the pickerview library and shows it in the picker's own window. Flags 2
 * to 5 inflate a shared option layout into a new PopupWindow and hand it to WheelViewSelect to
 * fill. The window is then made full screen, animated in from the bottom, and dismissed by a tap
 * above the panel. The static pop, pwview and pvTime hold the latest popup, and the touch
 * listeners read them when a touch arrives, so a new call changes what an earlier open popup's
 * listener acts on. The second overload adds a Runnable that runs after a date is picked or when a
 * wheel popup closes.
 */
package com.calrobex.babycare.relative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.util.WheelViewSelect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PopWindow_Option {
    /**
     * Date picker from the latest flag 1 call, held statically so it outlives the method that
     * built it.
     */
    static TimePickerView pvTime;
    /**
     * Window for flags 2 to 5; the touch listener reads this field, not a local, when a touch
     * ends.
     */
    static PopupWindow pop;
    /**
     * Inflated option layout; reset to null on each call before a flag 2 to 5 branch assigns it.
     */
    static View pwview;

    /**选项：*/
    public static void showPopWindow(PopupWindow pw, View layout, final Activity activity, final TextView inputText, final ImageView imgState, int flag, final User user){
        // The passed window is kept only for flag 1, where pop is not used; flags 2 to 5 replace
        // it with a new window.
        pop = pw;
        pwview = null;
        LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (flag) {
            case 1:
                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // The range runs from five years and one day ago to yesterday, and yesterday is
                // also the default selection; with today as day D, the wheel spans D minus 5 years
                // minus 1 day through D minus 1 day.
                startDate.add(Calendar.YEAR, -5);
                selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                endDate.add(Calendar.DAY_OF_MONTH, -1);
                startDate.add(Calendar.DAY_OF_MONTH, -1);

                // A stored birthdate replaces yesterday as the starting position; if
                // MyApp.defaultDF cannot parse it, the trace is printed and yesterday stays
                // selected.
                if (!TextUtils.isEmpty(user.getBirthdate())) {
                    try {
                        selectedDate.setTime(MyApp.defaultDF.parse(user.getBirthdate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //时间选择器
                pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The user stores the date in MyApp.defaultDF form while the field shows
                        // month-day-year, so the stored and displayed strings can be laid out
                        // differently.
                        user.setBirthdate(MyApp.defaultDF.format(date));
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");
                        String dateStr = format.format(date);
                        inputText.setText(dateStr);

                    }
                })
                .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setTitleBgColor(ContextCompat.getColor(activity, R.color.fresh_green))
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE)
                        .setCancelColor(Color.WHITE)
                        .setTitleText(activity.getString(R.string.dateOfBirth))
                        .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                        .isCyclic(true)//循环与否
                        .build();
                // Flag 1 ends here, because the block below skips flag 1 and this picker manages
                // its own window.
                pvTime.show();
                break;

            case 2:
                // Flags 2 to 5 share the select_option layout, and WheelViewSelect fills it per
                // field; flag 5 passes no User.
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewSex(pwview, activity, pop, inputText, user);
                break;
            case 3:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewThemStyle(pwview, activity, pop, inputText, user);
                break;
            case 4:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewSerialNum(pwview, activity, pop, inputText, user);
                break;
            case 5:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewWeight(pwview, activity, pop, inputText);
                break;
        }
        // Only the wheel popups reach this block; they fill the screen so the area above the panel
        // can catch dismissing taps.
        if (flag != 1) {
            pop.setContentView(pwview);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setFocusable(true);// 设置可获取焦点
            pop.setAnimationStyle(R.style.ImgPopupAnimation);// 在底部
            pwview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Height is the top of pop_layout inside the root view; if it is 900 px,
                    // releasing at y 400 dismisses and releasing at y 1000 leaves the popup open.
                    int height = pwview.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            pop.dismiss();
                        }
                    }
                    // Returning true consumes every touch that reaches the root view, not only the
                    // releases that dismiss.
                    return true;
                }
            });

            // The layout only anchors the window; the popup is placed at the bottom, centred
            // horizontally, with no offset.
            pop.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
    /**
     * Same flow as the overload above, but the runnable fires after a date is chosen and whenever
     * a wheel popup is dismissed.
     */
    public static void showPopWindow(PopupWindow pw, View layout, Activity activity, final TextView inputText, final ImageView imgState, int flag, final User user, final Runnable runnable){
        pop = pw;
        Date date = null;
        pwview = null;
        LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (flag) {
            case 1:
                // The field's current text is the starting date; text that MyApp.defaultDF cannot
                // parse leaves date null, so the wheel opens at the current time.
                String timeStr = inputText.getText().toString();
                if (timeStr != null) {
                    try {
                        date = MyApp.defaultDF.parse(timeStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Calendar selectedDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                if (date != null) {
                    selectedDate.setTime(date);
                }
                // The lower bound is the logged-in user's birthdate and endDate stays at now, so
                // only dates from birth to today can be picked; with no birthdate, both ends are
                // the current moment.
                if (!TextUtils.isEmpty(MyApp.loginUser.getBirthdate())) {
                    try {
                        startDate.setTime(MyApp.defaultDF.parse(MyApp.loginUser.getBirthdate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //时间选择器
                pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The text is written in MyApp.defaultDF form, the same format parsed
                        // above, so reopening the picker restores the previous choice.
                        String dateStr = MyApp.defaultDF.format(date);
                        inputText.setText(dateStr);

                        if(runnable != null){
                            runnable.run();
                        }
                    }
                })
                        .setRangDate(startDate, endDate)//起始终止年月日设定
                        .setTitleBgColor(ContextCompat.getColor(activity, R.color.fresh_green))
                        .setTitleColor(Color.WHITE)
                        .setSubmitColor(Color.WHITE)
                        .setCancelColor(Color.WHITE)
                        .setDate(selectedDate)
                        .build();
                pvTime.show();
                break;

            case 2:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewSex(pwview, activity, pop, inputText, user);
                break;
            case 3:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewThemStyle(pwview, activity, pop, inputText, user);
                break;
            case 4:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewSerialNum(pwview, activity, pop, inputText, user);
                break;
            case 5:
                pwview = inflater.inflate(R.layout.select_option, null);
                pop = new PopupWindow(pwview);
                WheelViewSelect.viewWeight(pwview, activity, pop, inputText);
                break;
        }
        if (flag != 1) {
            // Set before showing, so the runnable runs once per close, whether from the tap above
            // the panel or from any other dismissal.
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            pop.setContentView(pwview);
            pop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            pop.setFocusable(true);// 设置可获取焦点
            pop.setAnimationStyle(R.style.ImgPopupAnimation);// 在底部
            pwview.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = pwview.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            pop.dismiss();
                        }
                    }
                    return true;
                }
            });
            pop.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
