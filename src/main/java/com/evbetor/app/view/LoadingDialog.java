/*
 * A titleless dialog over a spinner-and-message layout; the message view is found once in the
 * constructor, and setMessage replaces its text, before or while the dialog shows.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * A small dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_kit);
        messageView = (TextView) findViewById(R.id.loading_message_kit);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
