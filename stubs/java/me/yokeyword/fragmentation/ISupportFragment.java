/* Stand-in for Fragmentation (me.yokeyword.fragmentation), not served by any registry here: the fragment
 * type its navigation methods take. */
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Called when the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called when the fragment stops being visible to the user. */
    void onSupportInvisible();

    /** Called on a back press; true when the fragment consumed it. */
    boolean onBackPressedSupport();
}
