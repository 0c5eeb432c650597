/*
 * A horizontal item that shows a User's avatar, name and age. init inflates the item layout into
 * the view itself and binds the three child views. setData then fills them: the name as given, a
 * grey serial-number badge on the avatar's top start corner, a round image loaded from the app's
 * files directory, and an age string built from the time between the birthdate and now.
 */
package com.calrobex.babycare.relative;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.util.TimeUtils;
import com.hjq.image.ImageLoader;

import java.text.ParseException;
import java.util.Date;

import q.rorbin.badgeview.QBadgeView;

public class BabyItemView extends LinearLayout {

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_age)
    TextView tvAge;

    View view;

    User user;

    public BabyItemView(Context context) {
        super(context);
        init();
    }

    public BabyItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BabyItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        /*初始化视图*/
        view = LayoutInflater.from(getContext()).inflate(R.layout.custom_baby_item, this);
        // inflate with this as root attaches the layout's children to this view and returns this
        // view, so the bindings are found among its own children.
        ButterKnife.bind(this, view);
    }

    public void setData(User user) {
        this.user = user;
        tvName.setText(user.getName());
        QBadgeView badgeView = new QBadgeView(getContext());
        badgeView.bindTarget(imgHead).setBadgeNumber(user.getSerialNum()).setBadgeGravity(Gravity.START | Gravity.TOP);
        badgeView.setBadgeBackgroundColor(Color.parseColor("#A9A9A8"));
        badgeView.setBadgeTextColor(Color.WHITE);
        badgeView.setShowShadow(false);
        // The image path is the files directory, then /img/, then the head icon name; a head icon
        // of a.png loads <filesDir>/img/a.png.
        ImageLoader.loadCircleImage(imgHead, getContext().getFilesDir().getPath() + "/img/" + user.getHeadIcon());
        try {
            // The birthdate is parsed with MyApp.defaultDF; as used below, times holds years,
            // months and days at indexes 0, 1 and 2.
            long[] times = TimeUtils.getDistanceDate(MyApp.defaultDF.parse(user.getBirthdate()), new Date());
            String time = "";
            // Only nonzero parts are added, so {1, 0, 3} gives 1 plus the year string, then 3 plus
            // the day string, with no month part.
            if (times[0] != 0) {
                time += times[0] + getContext().getString(R.string.year);
            }
            if (times[1] != 0) {
                time += times[1] + getContext().getString(R.string.month);
            }
            if (times[2] != 0) {
                time += times[2] + getContext().getString(R.string.day);
            }
            // All parts zero, for example a birth today, gives 0 plus the day string rather than
            // an empty label.
            if (TextUtils.isEmpty(time)) {
                time = 0 + getContext().getString(R.string.day);
            }
            tvAge.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
