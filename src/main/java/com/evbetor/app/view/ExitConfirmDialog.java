package com.evbetor.app.view;

import android.content.Context;

import com.evbetor.app.R;

/**
 * Asks whether to leave the app: 1 = leave, 0 = stay.
 */
public class ExitConfirmDialog extends ConfirmDialog {

    public ExitConfirmDialog(Context context) {
        // The buttons and listener work as in ConfirmDialog; only the two texts differ.
        super(context, R.string.confirm_exit_kit, R.string.confirm_exit_ok_kit);
    }
}
