/* Stand-in for BadgeView (q.rorbin.badgeview.QBadgeView), not served by any registry here: draws a
   number in a filled circle over the corner of the view it is bound to. The badge sits in the
   overlay of the target's parent, so the target keeps its place, id and layout; binding a new
   badge to the same target replaces the old one. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends View implements Badge {
    /** The badge currently bound to each target. */
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<>();

    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private boolean showShadow = true;

    private final OnLayoutChangeListener follow = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == target) {
                layout(left, top, right, bottom);
                invalidate();
            }
        }
    };

    public QBadgeView(Context context) {
        super(context);
        background.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        applyShadow();
    }

    /** Shows this badge over target (which must be inside a ViewGroup) from now on. */
    public Badge bindTarget(View target) {
        QBadgeView previous = BOUND.put(target, this);
        if (previous != null && previous != this) {
            previous.unbind();
        }
        this.target = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        parent.getOverlay().add(this);
        target.addOnLayoutChangeListener(follow);
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        invalidate();
        return this;
    }

    private void unbind() {
        target.removeOnLayoutChangeListener(follow);
        ((ViewGroup) target.getParent()).getOverlay().remove(this);
        target = null;
    }

    /** The number shown; 0 or less hides the badge. */
    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        invalidate();
        return this;
    }

    /** The corner of the target the badge sits in, e.g. Gravity.TOP | Gravity.START. */
    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        text.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        applyShadow();
        invalidate();
        return this;
    }

    private void applyShadow() {
        if (showShadow) {
            background.setShadowLayer(2 * getResources().getDisplayMetrics().density, 0, 1, 0x55000000);
        } else {
            background.clearShadowLayer();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (target == null || number <= 0) {
            return;
        }
        String label = number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics metrics = text.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = textHeight + 4 * getResources().getDisplayMetrics().density;
        float width = Math.max(height, text.measureText(label) + height / 2);
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float left = (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : getWidth() - width;
        float top = (absolute & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - height : 0;
        RectF shape = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(shape, height / 2, height / 2, background);
        canvas.drawText(label, shape.centerX(), shape.centerY() - (metrics.ascent + metrics.descent) / 2, text);
    }
}
