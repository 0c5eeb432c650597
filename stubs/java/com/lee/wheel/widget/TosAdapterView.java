/* Stand-in for the wheel widget library's com.lee.wheel.widget.TosAdapterView, not served by any
   registry here: the base of the wheel, holding the selection listener. */
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {
    public static final int INVALID_POSITION = -1;
    private OnItemSelectedListener onItemSelectedListener;

    /** Told when the selected (centred) item changes. */
    public interface OnItemSelectedListener {

        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** Tells the listener about the new selection (INVALID_POSITION: nothing selected). */
    protected void fireSelected(View view, int position, long id) {
        if (onItemSelectedListener == null) {
            return;
        }
        if (position == INVALID_POSITION) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, view, position, id);
        }
    }
}
