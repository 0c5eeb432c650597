package com.calrobex.babycare.relative;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrobex.babycare.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * Confirm dialog: a message, a cancel view and a confirm view (tv_dialog_message_confirm). Both
 * views hand themselves to the listener set with onClick; the caller dismisses.
 */
public class PopComDialog extends BasePopupWindow {
    // No field initialisers: the base constructor builds the content view (and sets tvMessage)
    // before they would run.
    private TextView tvMessage;
    private View.OnClickListener listener;

    public PopComDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.pop_com_dialog);
        tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
        view.findViewById(R.id.tv_dialog_message_confirm).setOnClickListener(forward);
        view.findViewById(R.id.tv_dialog_message_cancel).setOnClickListener(forward);
        return view;
    }

    /** Sets the message; works before and after showing. */
    public void setContent(String message) {
        tvMessage.setText(message);
    }

    /** Sets the listener that both buttons call with themselves. */
    public void onClick(View.OnClickListener listener) {
        this.listener = listener;
    }
}
