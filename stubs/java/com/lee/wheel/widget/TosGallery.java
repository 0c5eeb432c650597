/* Stand-in for the wheel widget library's com.lee.wheel.widget.TosGallery, not served by any
   registry here: a vertical strip of the adapter's rows with one selected row held at the centre.
   Only the visible rows exist as views (recycled through getView's convertView), so long lists are
   cheap; dragging scrolls, a fling or release settles on the nearest row, a tap on a row centres
   it, and the strip can wrap around (setScrollCycle). */
package com.lee.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TosGallery extends TosAdapterView<SpinnerAdapter> {
    /** Rows shown when the height is not fixed by the layout. */
    private static final int VISIBLE_ROWS = 5;
    /** How far a fling carries on, as seconds of its release speed. */
    private static final float FLING_SECONDS = 0.25f;
    private static final int SCRAP_LIMIT = 12;

    private SpinnerAdapter adapter;
    private int count;
    /** The adapter position at the centre; fractional while moving. */
    private float offset;
    private int selected = INVALID_POSITION;
    private View selectedView;
    private boolean cycle;
    private int rowHeight;
    /** Set when the rows must be rebuilt at the next layout (new adapter, no size yet). */
    private boolean rowsStale = true;
    private final List<View> scrap = new ArrayList<>();
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator settle;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    /** Layout parameters for the adapter's rows. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether scrolling past the last row continues with the first (and back). */
    public void setScrollCycle(boolean cycle) {
        this.cycle = cycle;
        if (count > 0) {
            moveTo(offset);
        }
    }

    /** Shows the adapter's rows with the first one selected. */
    public void setAdapter(SpinnerAdapter adapter) {
        stopSettle();
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        scrap.clear();
        removeAllViewsInLayout();
        rowHeight = 0;
        rowsStale = true;
        offset = 0;
        count = adapter == null ? 0 : adapter.getCount();
        selected = count > 0 ? 0 : INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
        invalidate();
    }

    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    public int getCount() {
        return count;
    }

    /** The centred row's position, INVALID_POSITION when the adapter is empty. */
    public int getSelectedItemPosition() {
        return selected;
    }

    /** Centres the row at position at once, telling the listener if the selection changes. */
    public void setSelection(int position) {
        if (count == 0) {
            return;
        }
        stopSettle();
        moveTo(position);
    }

    protected int getRowHeight() {
        return rowHeight;
    }

    private void dataChanged() {
        count = adapter.getCount();
        if (count == 0) {
            offset = 0;
            layoutRows();
            invalidate();
            if (selected != INVALID_POSITION) {
                selected = INVALID_POSITION;
                fireSelected(null, INVALID_POSITION, 0);
            }
            return;
        }
        moveTo(offset);
    }

    /** Puts position (wrapped or clamped) at the centre and updates the selection. */
    private void moveTo(float position) {
        if (cycle) {
            position %= count;
            if (position < 0) {
                position += count;
            }
        } else {
            position = Math.max(0, Math.min(count - 1, position));
        }
        offset = position;
        layoutRows();
        invalidate();
        int nearest = Math.round(offset) % count;
        if (nearest != selected) {
            selected = nearest;
            fireSelected(selectedView, selected, adapter.getItemId(selected));
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int desired = VISIBLE_ROWS * measureRowHeight(width) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(Math.max(desired, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed || rowsStale) {
            layoutRows();
            return;
        }
        // a row asked for a new layout: measure and place the existing rows again
        int heightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.measure(rowWidthSpec(getWidth()), heightSpec);
            row.layout(getPaddingLeft(), row.getTop(), getWidth() - getPaddingRight(), row.getTop() + rowHeight);
        }
    }

    /** The height of one row, measured from the first row once per adapter (40dp if it has none). */
    private int measureRowHeight(int width) {
        int fallback = (int) (40 * getResources().getDisplayMetrics().density);
        if (rowHeight == 0 && count > 0) {
            View row = obtainRow(0);
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            row.measure(rowWidthSpec(width), lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = row.getMeasuredHeight() > 0 ? row.getMeasuredHeight() : fallback;
            scrap.add(row);
        }
        return rowHeight > 0 ? rowHeight : fallback;
    }

    private int rowWidthSpec(int width) {
        return MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
    }

    private View obtainRow(int position) {
        View convert = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        View row = adapter.getView(position, convert, this);
        if (row.getLayoutParams() == null) {
            row.setLayoutParams(generateDefaultLayoutParams());
        }
        return row;
    }

    /** Rebuilds the visible rows around offset. */
    private void layoutRows() {
        for (int i = 0; i < getChildCount(); i++) {
            scrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        selectedView = null;
        int height = getHeight();
        rowsStale = height == 0;
        if (adapter != null && count > 0 && height > 0) {
            int h = measureRowHeight(getWidth());
            int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            float centreTop = (height - h) / 2f;
            int centre = Math.round(offset);
            int first = (int) Math.floor(offset - (centreTop + h) / h);
            int last = (int) Math.ceil(offset + (height - centreTop) / h);
            for (int k = first; k <= last; k++) {
                int top = Math.round(centreTop + (k - offset) * h);
                if (top >= height || top + h <= 0) {
                    continue;
                }
                int position = k;
                if (cycle) {
                    position = ((k % count) + count) % count;
                } else if (k < 0 || k >= count) {
                    continue;
                }
                View row = obtainRow(position);
                addViewInLayout(row, -1, row.getLayoutParams(), true);
                row.measure(rowWidthSpec(getWidth()), heightSpec);
                row.layout(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + h);
                if (k == centre) {
                    selectedView = row;
                }
            }
        }
        while (scrap.size() > SCRAP_LIMIT) {
            scrap.remove(scrap.size() - 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count == 0 || rowHeight == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    moveTo(offset - (event.getY() - lastY) / rowHeight);
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    settleTo(Math.round(offset - velocityTracker.getYVelocity() * FLING_SECONDS / rowHeight));
                } else {
                    // a tap on a row above or below the centre brings that row to the centre
                    settleTo(Math.round(offset) + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settleTo(Math.round(offset));
                releaseTracker();
                break;
            default:
                break;
        }
        return true;
    }

    /** Scrolls smoothly until row target is at the centre. */
    private void settleTo(int target) {
        stopSettle();
        if (!cycle) {
            target = Math.max(0, Math.min(count - 1, target));
        }
        if (offset == target) {
            moveTo(target);
            return;
        }
        settle = ValueAnimator.ofFloat(offset, target);
        settle.setDuration(Math.min(800, 150 + (long) (Math.abs(target - offset) * 40)));
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        settle.start();
    }

    private void stopSettle() {
        if (settle != null) {
            settle.cancel();
            settle = null;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSettle();
        super.onDetachedFromWindow();
    }
}
