/* Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragment), not served by any registry here:
 * a support-v4 Fragment with stack navigation (start, back), child pages shown one at a time and the
 * onSupportVisible / onSupportInvisible callbacks. */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragments are added with their class name as tag. A fragment is visible while it is resumed, not hidden
 * and its parent SupportFragment (if any) is visible; onSupportVisible and onSupportInvisible are called
 * on each change, so they come in pairs: the first time after onActivityCreated (in onResume), on show and
 * hide, when a started fragment covers it or is popped, and on the activity's pause and resume. A parent's
 * change is passed on to its children.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private boolean mSupportVisible;

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    /** False: the back press goes on to the parent fragment, then the activity (which pops this one). */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
        dispatchSupportVisible(isResumed() && !isHidden() && parentVisible);
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            dispatchChildren();
        } else {
            dispatchChildren();
            onSupportInvisible();
        }
    }

    private void dispatchChildren() {
        if (getHost() == null) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateSupportVisible();
            }
        }
    }

    /**
     * Puts the fragment above this one, in this fragment's container and fragment manager, hides this one
     * and records a back stack entry, so a back press returns here.
     */
    public void start(ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction()
                .add(getId(), fragment, fragment.getClass().getName())
                .hide(this)
                .addToBackStack(fragment.getClass().getName())
                .commit();
        fm.executePendingTransactions();
    }

    /** Adds the child fragments to the container and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            ft.add(containerId, fragment, fragment.getClass().getName());
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitNow();
    }

    /** Shows the child fragment and hides all its siblings. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    /**
     * Shows the child fragment and hides hideFragment, or all its siblings when hideFragment is null. Nothing
     * changes when both are the same fragment (a reselected tab).
     */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        if (hideFragment == null) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != showFragment) {
                    ft.hide(fragment);
                }
            }
        } else {
            ft.hide((Fragment) hideFragment);
        }
        ft.commitNow();
    }

    /** The child fragment of this class added through this class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }
}
