/* Stand-in for TitleBar's (com.hjq.bar) click listener, not served by any registry here. */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
