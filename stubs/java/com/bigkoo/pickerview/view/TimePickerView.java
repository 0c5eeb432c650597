/* Stand-in for Android-PickerView's (com.bigkoo.pickerview) TimePickerView, not served by any
   registry here: a bottom dialog with year, month and day wheels limited to the builder's range,
   starting at its date, that hands the chosen date to the listener on confirm. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.calrobex.babycare.R;

import java.util.Calendar;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final Calendar start;
    private final Calendar end;
    private Dialog dialog;
    private NumberPicker year;
    private NumberPicker month;
    private NumberPicker day;

    /**
     * The library falls back to a default year range when setRangDate is never called, but this
     * stub needs both dates set or construction fails.
     */
    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        start = (Calendar) options.startDate.clone();
        // an end before the start leaves just the start date
        end = options.endDate.before(start) ? (Calendar) start.clone() : (Calendar) options.endDate.clone();
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        dialog.show();
    }

    /**
     * The stub builds a plain Dialog from the platform's NumberPicker widgets, while the library
     * draws its own wheel views and offers hour, minute and second wheels that this stub lacks.
     */
    private Dialog createDialog() {
        Dialog dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(options.context).inflate(R.layout.stub_time_picker, null);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        content.findViewById(R.id.stub_picker_title_bar).setBackgroundColor(options.titleBgColor);
        TextView title = (TextView) content.findViewById(R.id.stub_picker_title);
        title.setText(options.titleText);
        title.setTextColor(options.titleColor);
        TextView cancel = (TextView) content.findViewById(R.id.stub_picker_cancel);
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView.this.dialog.dismiss();
            }
        });
        TextView submit = (TextView) content.findViewById(R.id.stub_picker_submit);
        submit.setTextColor(options.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerView.this.dialog.dismiss();
                options.listener.onTimeSelect(selected().getTime(), v);
            }
        });

        year = (NumberPicker) content.findViewById(R.id.stub_picker_year);
        month = (NumberPicker) content.findViewById(R.id.stub_picker_month);
        day = (NumberPicker) content.findViewById(R.id.stub_picker_day);
        for (NumberPicker picker : new NumberPicker[]{year, month, day}) {
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        Calendar initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (initial.before(start)) {
            initial = (Calendar) start.clone();
        } else if (initial.after(end)) {
            initial = (Calendar) end.clone();
        }
        setRange(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        year.setValue(initial.get(Calendar.YEAR));
        updateMonths();
        month.setValue(initial.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(initial.get(Calendar.DAY_OF_MONTH));

        NumberPicker.OnValueChangeListener rangeFollower = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == year) {
                    updateMonths();
                }
                updateDays();
            }
        };
        year.setOnValueChangedListener(rangeFollower);
        month.setOnValueChangedListener(rangeFollower);
        return dialog;
    }

    /** Months allowed in the chosen year (1-12). */
    private void updateMonths() {
        int y = year.getValue();
        int min = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(month, min, max);
    }

    /** Days allowed in the chosen year and month. */
    private void updateDays() {
        int y = year.getValue();
        int m = month.getValue() - 1;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m, 1);
        int min = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int max = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH)
                ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(day, min, max);
    }

    /** Sets the bounds in an order NumberPicker accepts; the value is kept inside them. */
    private void setRange(NumberPicker picker, int min, int max) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setWrapSelectorWheel(options.cyclic);
    }

    /** The chosen day, at the time of day of the builder's date. */
    private Calendar selected() {
        Calendar chosen = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        chosen.set(year.getValue(), month.getValue() - 1, day.getValue());
        return chosen;
    }
}
