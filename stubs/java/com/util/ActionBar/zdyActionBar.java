/* Stand-in for the vendor utility library's com.util.ActionBar.zdyActionBar, not served by any
   registry here: a bar with a home action on the left, a title, and added actions on the right,
   on a background taken from a colour resource id. */
package com.util.ActionBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class zdyActionBar extends LinearLayout {
    private final LinearLayout homeSlot;
    private final TextView titleView;
    private final LinearLayout actionSlot;

    /** Something the bar shows as a tappable icon and/or text. */
    public interface Action {
        /** Drawable resource id, 0 for none. */
        int getDrawable();

        /** String resource id, 0 for none. */
        int getText();

        void performAction(View view);
    }

    /** An action from a drawable id and a text id, either of which may be 0 for none. */
    public static abstract class AbstractAction implements Action {
        private final int drawable;
        private final int text;

        public AbstractAction(int drawable, int text) {
            this.drawable = drawable;
            this.text = text;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public int getText() {
            return text;
        }

        @Override
        public abstract void performAction(View view);
    }

    public zdyActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        homeSlot = new LinearLayout(context);
        addView(homeSlot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        homeSlot.setMinimumWidth(dp(64));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionSlot = new LinearLayout(context);
        actionSlot.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(actionSlot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        actionSlot.setMinimumWidth(dp(64));
    }

    /** Sets the background from a colour (or drawable) resource id, e.g. User.getTheme(). */
    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** Replaces the action shown on the left. */
    public void setHomeAction(Action action) {
        homeSlot.removeAllViews();
        homeSlot.addView(actionView(action), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Appends an action on the right. */
    public void addAction(Action action) {
        actionSlot.addView(actionView(action), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private View actionView(final Action action) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if (action.getText() != 0) {
            view.setText(action.getText());
        }
        if (action.getDrawable() != 0) {
            Drawable icon = getResources().getDrawable(action.getDrawable());
            // 24 dp high, as wide as the picture's own proportions make it
            icon.setBounds(0, 0, dp(24) * icon.getIntrinsicWidth() / icon.getIntrinsicHeight(), dp(24));
            view.setCompoundDrawables(icon, null, null, null);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        return view;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
