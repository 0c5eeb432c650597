/*
 * Builds one-column wheel pickers inside a popup for a user's sex, theme style, serial number and
 * weight, and writes the confirmed choice into a User object and a TextView. Each view* method
 * fills the static mData array, points the static wheel and activity at the given popup view,
 * installs a new NumberAdapter and wires confirm and cancel buttons, both of which dismiss the
 * popup. The adapter draws each entry from mData, with an icon when the entry carries an id before
 * "--". The selection listener moves the highlight colors with the centered row. All state is
 * static, so click handlers, adapter and image getter act on whatever the latest view* call
 * stored.
 */
package com.calrobex.babycare.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.lee.wheel.widget.TosAdapterView;
import com.lee.wheel.widget.TosGallery;
import com.lee.wheel.widget.WheelView;
import com.util.dip2px.DensityUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class WheelViewSelect {
    /**
     * The wheel, data, adapter and activity are shared by every picker; each view* call replaces
     * them, and the adapter, listener and image getter read them only after such a call.
     */
    private static WheelView mWheel1;
    private static String[] mData;
    private static boolean mStart;
    private static NumberAdapter numberAdapter;
    private static Activity activity;
    /**
     * Pixel bounds the image getter gives its drawables; viewSex sets 70 by 70 and viewThemStyle
     * 120 by 60.
     */
    private static int BoundRight = 120, BoundBottom = 60;



	private static TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                                   int position, long id) {
            // Passing the wheel's selection to the adapter redraws every row, so the highlight
            // colors move with the centered entry.
            numberAdapter.change(mWheel1.getSelectedItemPosition());

        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };


    private static void startScrolling() {
        // Posting queues the first step on the wheel's message queue instead of running it now.
        mWheel1.post(new ScrollRunnable(mWheel1));
    }

    /**
     * Advances the given wheel by one entry per run.
     */
    private static class ScrollRunnable implements Runnable {
        WheelView mWheelView;

        public ScrollRunnable(WheelView wheelView) {
            mWheelView = wheelView;
        }

        @Override
        public void run() {
            int count = mWheelView.getCount();
            int selected = mWheelView.getSelectedItemPosition();
            // Steps one entry forward and wraps to 0 past the end; with 3 entries, selection 2
            // goes to 0.
            int nextSelection = (selected + 1) % count;
            mWheelView.setSelection(nextSelection);
            // While mStart stays true the runnable re-posts itself with no delay, so the wheel
            // advances once per turn of the queue; clearing mStart stops it after the current
            // step.
            if (mStart) {
                mWheelView.postDelayed(ScrollRunnable.this, 0);
            }
        }

    }


    public static void viewSex(View view, Activity activity1, PopupWindow pop,
                               TextView inputText, User user) {
        BoundRight = 70;
        BoundBottom = 70;
        // Each entry is "<number>--<label>"; the adapter parses the part before "--" as an image
        // resource id and shows the label beside it.
        mData = new String[2];
        mData[0] = "2131165387--" + activity1.getString(R.string.genderFemale);
        mData[1] = "2131165393--" + activity1.getString(R.string.genderMale);
        activity = activity1;
        mWheel1 = (WheelView) view.findViewById(R.id.wheel1);


        // Scroll cycling lets the two entries wrap around.
        mWheel1.setScrollCycle(true);


        numberAdapter = new NumberAdapter();
        mWheel1.setAdapter(numberAdapter);
        mWheel1.setOnItemSelectedListener(mListener);

        view.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The stored sex is the wheel position, so index 0 (genderFemale) and
                        // index 1 (genderMale) must keep this order.
                        user.setSex(mWheel1.getSelectedItemPosition());
                        // Splitting on "--" keeps only the label for the text field and drops the
                        // id.
                        inputText.setText(mData[mWheel1.getSelectedItemPosition()].split("--")[1]);
                        pop.dismiss();
                    }

                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        pop.dismiss();
                    }

                });
    }

    public static void viewThemStyle(View view, Activity activity1, PopupWindow pop, TextView inputText, User user) {
        BoundRight = 120;
        BoundBottom = 60;
        mData = new String[3];
        mData[0] = "2131165407--" + activity1.getString(R.string.them1);
        mData[1] = "2131165408--" + activity1.getString(R.string.them2);
        mData[2] = "2131165409--" + activity1.getString(R.string.them3);
        activity = activity1;
        mWheel1 = (WheelView) view.findViewById(R.id.wheel1);


        // The three themes do not wrap, and the wheel opens on the first.
        mWheel1.setScrollCycle(false);


        numberAdapter = new NumberAdapter();
        mWheel1.setAdapter(numberAdapter);
        mWheel1.setOnItemSelectedListener(mListener);
        mWheel1.setSelection(0);
        view.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Themes are stored 1-based: position 0 saves 1 and position 2 saves 3.
                        user.setThemeStyle(mWheel1.getSelectedItemPosition() + 1);
                        inputText.setText(mData[mWheel1.getSelectedItemPosition()].split("--")[1]);
                        pop.dismiss();
                    }

                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        pop.dismiss();
                    }

                });
    }

    public static void viewSerialNum(View view, Activity activity1, PopupWindow pop, TextView inputText, User user) {
        activity = activity1;
        // Candidate serial numbers 1 to 8; numbers held by other stored users are removed below.
        // Index i of nums matches index i of mData, which lets the confirm handler map a wheel
        // position back to a number.
        final List<Integer> nums = new ArrayList<>();
        nums.add(1);
        nums.add(2);
        nums.add(3);
        nums.add(4);
        nums.add(5);
        nums.add(6);
        nums.add(7);
        nums.add(8);

        int selectedIndex = -1;
        // All stored users are loaded with LitePal, which includes this user if it is already
        // saved.
        List<User> userList = LitePal.findAll(User.class);
        if (user.getSerialNum() != 0) {
            // keep the user's own serial number selectable, drop those taken by others
            for (int i = 0; i < userList.size(); i++)
                for (int j = 0; j < nums.size(); j++) {
                    // When a stored user holds the same number as this user, the number is not
                    // removed, so this user can keep it.
                    if (userList.get(i).getSerialNum() == user.getSerialNum())
                        break;
                    if (userList.get(i).getSerialNum() == nums.get(j)) {
                        // remove(int) drops the element at index j, the position of the matching
                        // number, and the inner loop stops because the list has shifted.
                        nums.remove(j);
                        break;
                    }

                }
            // Every number left: a stored user keeps its own number, and a new user whose chosen
            // number is not stored yet gets the free ones. For example, 3 stored users including
            // this one give 6 entries.
            int length = nums.size();
            mData = new String[length];
            for (int i = 0; i < length; i++) {
                mData[i] = view.getResources().getString(R.string.serial) + nums.get(i);
                // Remembers where this user's own number landed so the wheel opens on it.
                if(nums.get(i)==user.getSerialNum()) selectedIndex = i;
            }
        } else {
            for (int i = 0; i < userList.size(); i++)
                for (int j = 0; j < nums.size(); j++) {
                    if (userList.get(i).getSerialNum() == nums.get(j)) {
                        nums.remove(j);
                        break;
                    }

                }
            // The free count takes each stored user to hold a distinct number from 1 to 8; stored
            // users with 3 and 5 leave [1,2,4,6,7,8], which is 6 entries.
            int length = 8 - userList.size();
            mData = new String[length];
            for (int i = 0; i < mData.length; i++) {
                mData[i] = view.getResources().getString(R.string.serial) + nums.get(i);
            }
        }

        mWheel1 = (WheelView) view.findViewById(R.id.wheel1);

        mWheel1.setScrollCycle(true);


        numberAdapter = new NumberAdapter();
        mWheel1.setAdapter(numberAdapter);
        mWheel1.setOnItemSelectedListener(mListener);
        // Without a match the wheel stays at its default position.
        if (selectedIndex != -1) mWheel1.setSelection(selectedIndex);
        view.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With eight users stored no number is left, so nothing is chosen.
                        if (nums.isEmpty()) {
                            pop.dismiss();
                            return;
                        }
                        // The number comes from nums, not from the label, so the plain integer is
                        // stored.
                        user.setSerialNum(nums.get(mWheel1.getSelectedItemPosition()));
                        inputText.setText(mData[mWheel1.getSelectedItemPosition()]);
                        pop.dismiss();
                    }

                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        pop.dismiss();
                    }

                });
    }

    /**
     * Builds the weight label for 1-based wheel index i in the logged-in user's unit type: 0 gives
     * kg from 1.000 in 0.005 steps, 1 gives lb from 2.20 in 0.01 steps, 2 gives oz from 35.2 in
     * 0.1 steps, and 3 splits the unit 1 pound value into pounds and ounces. English symbols keep
     * the decimal point a dot, so labels match text written earlier in any locale. For example, i
     * = 3 in kg gives 1.010kg.
     */
    static String getvalue(int i) {
        switch (MyApp.loginUser.getUnitType()) {
            case 3:
                DecimalFormat df3 = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
                DecimalFormat df2 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                // UnitUtil.lbTolboz returns two parts; the first is shown as whole pounds and the
                // second as ounces with one decimal, joined as "<lb>lb:<oz>oz".
                BigDecimal[] weights = UnitUtil.lbTolboz((i - 1) * 0.01f + 2.2f);
                return df3.format((float) weights[0].intValue()) + "lb:" + df2.format(weights[1].floatValue()) + "oz";
            case 2:
                DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                return df.format(((i - 1) * 0.1f + 35.2f)) + "oz";
            case 1:
                DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
                return df1.format(((i - 1) * 0.01f + 2.2f)) + "lb";
            case 0:
                DecimalFormat df0 = new DecimalFormat("0.000", new DecimalFormatSymbols(Locale.ENGLISH));
                return df0.format(((i - 1) * 0.005f + 1)) + "kg";
        }
        // An unknown unit type gives the label "0.0kg".
        return 0.0f + "kg";
    }


    public static void viewWeight(View view, Activity activity1, PopupWindow pop,
                                  TextView inputText) {
        // The current field text is compared with the generated labels to preselect the wheel.
        String value = inputText.getText().toString();
        activity = activity1;
        // getRange counts steps beyond the first value, so adding 1 includes both ends: kg gives
        // 4801 labels from 1.000 to about 25.000, lb gives 5292 up to about 55.11, and oz gives
        // 8475 up to about 882.6.
        int length = getRange() + 1;
        mData = new String[length];
        int selectedIndex = -1;
        for (int i = 1; i <= length; i++) {
            mData[i - 1] = getvalue(i);
            // The match is exact text, so a value in another format or off the step grid leaves
            // selectedIndex at -1.
            if (mData[i - 1].equals(value)) selectedIndex = i - 1;
        }

        mWheel1 = (WheelView) view.findViewById(R.id.wheel1);


        mWheel1.setScrollCycle(true);


        numberAdapter = new NumberAdapter();
        mWheel1.setAdapter(numberAdapter);
        mWheel1.setOnItemSelectedListener(mListener);
        if (selectedIndex != -1) mWheel1.setSelection(selectedIndex);
        view.findViewById(R.id.btn_confirm).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Only the label text is written back; no User field is set here.
                        inputText.setText(mData[mWheel1.getSelectedItemPosition()]);
                        pop.dismiss();
                    }

                });
        view.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        pop.dismiss();
                    }

                });
    }

    /**
     * The number of steps past the first value. Unit 3 shares the unit 1 count, as its labels
     * follow the unit 1 lb series, and an unknown unit gives 0, which is a single entry.
     */
    static int getRange() {
        int length = 0;
        switch (MyApp.loginUser.getUnitType()) {
            case 2:
                length = 8474;
                break;
            case 3:
            case 1:
                length = 5291;
                break;
            case 0:
                length = 4800;
                break;
        }
        return length;
    }


    private static class NumberAdapter extends BaseAdapter {

        /**
         * Row height starts at 50 and goes through the wheel library's pixelToDp with the activity
         * before any row is built.
         */
        int mHeight = 50;

        public NumberAdapter() {
            mHeight = (int) com.lee.wheel.widget.Utils.pixelToDp(activity, mHeight);
        }

        /**
         * Index of the centered entry, updated through change; rows are colored by their distance
         * from it.
         */
        int currPosition = 0;

        @Override
        public int getCount() {
            // With no data yet the wheel shows no rows.
            return mData != null ? mData.length : 0;


        }

        public void change(int p) {
            this.currPosition = p;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not provided; rows are built straight from mData in getView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            ImageView imageView = null;
            TextView textView = null;


            // A new row is a horizontal LinearLayout holding a 30dp square icon with a 10dp right
            // margin, then a centered black 15dp label.
            if (convertView == null) {
                layout = new LinearLayout(activity);


                TosGallery.LayoutParams param = new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mHeight);
                layout.setLayoutParams(param);

                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                imageView = new ImageView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 30), DensityUtil.dip2px(activity, 30));
                layoutParams.setMargins(0, 0, DensityUtil.dip2px(activity, 10), 0);
                imageView.setLayoutParams(layoutParams);
                textView = new TextView(activity);


                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                textView.setTextColor(Color.BLACK);

                LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(param1);
                textView.setGravity(Gravity.CENTER);


                layout.addView(imageView);
                layout.addView(textView);

            }


            // String.valueOf turns a null entry into the text "null" instead of throwing.
            String item = String.valueOf(mData[position]);


            // textView stays null only when convertView was supplied.
            if (textView == null) {
                // recycled row: reuse the icon and label created above
                layout = (LinearLayout) convertView;
                imageView = (ImageView) layout.getChildAt(0);
                textView = (TextView) layout.getChildAt(1);
            }

            // These two blocks handle wrap-around on a cycling wheel. With 10 entries and
            // currPosition 0, rows 8 and 9 are two and one steps behind and get sele_col3 and
            // sele_col2. With currPosition 9, rows 0 and 1 are one and two steps ahead and get
            // sele_col2 and sele_col3.
            if (currPosition <= mData.length - 2) {
                if (position == currPosition + mData.length - 2)
                    textView.setTextColor(activity.getResources().getColor(R.color.sele_col3));


                if (position == currPosition + mData.length - 1)
                    textView.setTextColor(activity.getResources().getColor(R.color.sele_col2));

            }

            if (currPosition >= mData.length - 2) {
                if (position == currPosition - mData.length + 1)
                    textView.setTextColor(activity.getResources().getColor(R.color.sele_col2));

                if (position == currPosition - mData.length + 2)
                    textView.setTextColor(activity.getResources().getColor(R.color.sele_col3));

            }


            // Direct neighbours: the centered row gets sele_col1, rows one step away get sele_col2
            // and rows two steps away get sele_col3. Rows farther off keep the color their view
            // already has, which is black for a new row.
            if (position == currPosition + 2)
                textView.setTextColor(activity.getResources().getColor(R.color.sele_col3));


            if (position == currPosition + 1)
                textView.setTextColor(activity.getResources().getColor(R.color.sele_col2));


            if (position == currPosition)
                textView.setTextColor(activity.getResources().getColor(R.color.sele_col1));


            if (position == currPosition - 1)
                textView.setTextColor(activity.getResources().getColor(R.color.sele_col2));


            if (position == currPosition - 2)
                textView.setTextColor(activity.getResources().getColor(R.color.sele_col3));


            // entries of the form "<drawableId>--<label>" show an icon next to the label
            if (item.contains("--")) {
                // The prefix must parse as an integer or Integer.valueOf throws
                // NumberFormatException; it is used directly as the image resource id.
                String[] data = item.split("--");
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(Integer.valueOf(data[0]));
                textView.setText(data[1]);
            } else {
                textView.setText(item);
                imageView.setVisibility(View.GONE);
            }
            // Returns the recycled view when one was given, otherwise the newly built layout.
            return convertView != null ? convertView : layout;
        }

    }

    /**
     * Html.ImageGetter that turns an img source into a drawable. The source must be a decimal
     * resource id for Integer.parseInt, and the drawable is sized BoundRight by BoundBottom pixels
     * as last set by viewSex or viewThemStyle. It reads activity, so a view* method must run
     * first.
     */
    static final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            //根据id从资源文件中获取图片对象
            Drawable d = activity.getResources().getDrawable(id);
            // These bounds fix the drawn size whatever the image's own size is.
            d.setBounds(0, 0, BoundRight, BoundBottom);
            return d;
        }

    };


}
