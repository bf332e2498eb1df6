package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Asks to confirm: the listener hears 1 for the confirm button and 0 for the cancel button, then
 * the dialog closes. The text offers to add the book being read to the bookshelf.
 */
public class ConfirmDialog extends Dialog {

    public static final int BUTTON_CANCEL = 0;
    public static final int BUTTON_CONFIRM = 1;

    private DialogInterface.OnClickListener onConfirmListener;

    public ConfirmDialog(Context context) {
        // The default text offers adding the book to the bookshelf. Subclasses pass their own
        // string ids.
        this(context, R.string.confirm_add_shelf_kit, R.string.confirm_add_shelf_ok_kit);
    }

    /**
     * message and confirmText are string resource ids, not text.
     */
    protected ConfirmDialog(Context context, int message, int confirmText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_kit);
        ((TextView) findViewById(R.id.confirm_message_kit)).setText(message);
        TextView confirm = (TextView) findViewById(R.id.confirm_positive_kit);
        confirm.setText(confirmText);
        confirm.setOnClickListener(view -> onButton(BUTTON_CONFIRM));
        findViewById(R.id.confirm_negative_kit).setOnClickListener(view -> onButton(BUTTON_CANCEL));
    }

    private void onButton(int which) {
        // The listener runs with the dialog already dismissed. A back press or outside tap closes
        // the dialog without calling the listener at all.
        dismiss();
        if (onConfirmListener != null) {
            onConfirmListener.onClick(this, which);
        }
    }

    /**
     * Only one listener is kept. With null, the buttons still close the dialog.
     */
    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.onConfirmListener = listener;
    }
}
