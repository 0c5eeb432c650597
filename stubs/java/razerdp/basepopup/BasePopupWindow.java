/* Stand-in for BasePopup 2.x (razerdp.basepopup.BasePopupWindow), not served by any registry here (only 3.x
 * is, without onCreateContentView): a popup over the whole activity whose content comes from
 * onCreateContentView(). */
package razerdp.basepopup;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The content view is built in the constructor (before a subclass's field initializers run), so
 * getContentView() works before the popup is shown. Shown, it sits in a full-screen window over a dimmed
 * background, placed by the popup gravity (centre by default); a tap on the background dismisses it unless
 * setAllowDismissWhenTouchOutside(false), and the back key dismisses it.
 */
public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    private Animator mShowAnimator;
    private boolean mAllowDismissWhenTouchOutside = true;

    /** The context must be an Activity: the popup is shown over its window. */
    public BasePopupWindow(Context context) {
        mContext = context;
        mContentView = onCreateContentView();
        // Taps on the content stay there instead of reaching the background.
        mContentView.setClickable(true);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        FrameLayout.LayoutParams params = lp == null
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(lp);
        params.gravity = Gravity.CENTER;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x8f000000);
        root.addView(mContentView, params);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAllowDismissWhenTouchOutside) {
                    dismiss();
                }
            }
        });
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    }

    /** Returns the popup's content, usually createPopupById(layout). */
    public abstract View onCreateContentView();

    /** Inflates the layout, keeping the size its root declares. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Where the content sits in the screen, a Gravity combination. */
    public BasePopupWindow setPopupGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        params.gravity = gravity;
        mContentView.setLayoutParams(params);
        return this;
    }

    /** An animator started each time the popup is shown. */
    public BasePopupWindow setShowAnimator(Animator showAnimator) {
        mShowAnimator = showAnimator;
        return this;
    }

    public BasePopupWindow setAllowDismissWhenTouchOutside(boolean allow) {
        mAllowDismissWhenTouchOutside = allow;
        return this;
    }

    /** Shows the popup over the activity; before its window is attached, as soon as it is. */
    public void showPopupWindow() {
        View decor = ((Activity) mContext).getWindow().getDecorView();
        if (decor.getWindowToken() == null) {
            decor.post(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow();
                }
            });
            return;
        }
        mPopupWindow.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
        if (mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
