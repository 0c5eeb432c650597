package com.calrobex.babycare.relative;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrobex.babycare.R;

/**
 * Bottom dialog with a title, a message and buttons that hand themselves to the listener. The
 * (activity, listener) form tells that a date and a weight are required and shows only the OK
 * button; the (activity, title, message, listener) form asks to confirm with btn_cancel and
 * btn_confirm_dialog.
 */
public class PopWindow_Dialog extends PopupWindow {

    public PopWindow_Dialog(Activity activity, View.OnClickListener listener) {
        this(activity, activity.getString(R.string.ui_views_required_title),
                activity.getString(R.string.ui_views_required_message), listener);
        getContentView().findViewById(R.id.btn_cancel).setVisibility(View.GONE);
    }

    public PopWindow_Dialog(Activity activity, String title, String message, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.pop_window_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(message);
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_confirm_dialog).setOnClickListener(listener);
    }
}
