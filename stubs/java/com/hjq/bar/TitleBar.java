/* Stand-in for TitleBar (com.hjq.bar), not served by any registry here: a bar with a left text, a
   centred title and a right text, each optionally with an icon from the XML attributes
   (app:title, app:leftTitle, app:rightTitle, app:leftIcon, app:rightIcon, android:textColor),
   reporting clicks to an OnTitleBarListener. */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrobex.babycare.R;

/**
 * Builds a left text, a centred title and a right text inside a frame, and sends their clicks to
 * the one listener. Unlike the TitleBar library, this stub shows no back arrow on the left when
 * app:leftIcon is left out; it shows only what the XML gives.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int textColor = a.getColor(R.styleable.TitleBar_android_textColor,
                getResources().getColor(R.color.stub_bar_text));

        leftView = newText(textColor, 15, Gravity.START | Gravity.CENTER_VERTICAL);
        leftView.setText(a.getText(R.styleable.TitleBar_leftTitle));
        leftView.setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(R.styleable.TitleBar_leftIcon), null, null, null);

        titleView = newText(textColor, 18, Gravity.CENTER);
        titleView.setText(a.getText(R.styleable.TitleBar_title));

        rightView = newText(textColor, 15, Gravity.END | Gravity.CENTER_VERTICAL);
        rightView.setText(a.getText(R.styleable.TitleBar_rightTitle));
        rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, a.getDrawable(R.styleable.TitleBar_rightIcon), null);
        a.recycle();
    }

    private TextView newText(int color, int sizeSp, int gravity) {
        TextView view = new TextView(getContext());
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(14), 0, dp(14), 0);
        view.setCompoundDrawablePadding(dp(4));
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == leftView) {
            listener.onLeftClick(v);
        } else if (v == rightView) {
            listener.onRightClick(v);
        } else {
            listener.onTitleClick(v);
        }
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRightTitle(int resId) {
        rightView.setText(resId);
    }

    public TextView getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    /** The left view's start icon, null when there is none. */
    public Drawable getLeftIcon() {
        return leftView.getCompoundDrawables()[0];
    }

    /** The right view's end icon, null when there is none. */
    public Drawable getRightIcon() {
        return rightView.getCompoundDrawables()[2];
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
