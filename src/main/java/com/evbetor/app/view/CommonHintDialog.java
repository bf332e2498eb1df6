/*
 * The constructor inflates a titleless layout and keeps its icon, message and two button views,
 * and each setter then writes text, an image or a click listener straight into one of them, also
 * while the dialog shows.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * A hint with an icon, a message and two buttons; the buttons' listeners close it themselves.
 */
public class CommonHintDialog extends Dialog {

    private final ImageView iconView;
    private final TextView messageView;
    private final TextView negativeButton;
    private final TextView positiveButton;

    public CommonHintDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hint_kit);
        iconView = (ImageView) findViewById(R.id.hint_icon_kit);
        messageView = (TextView) findViewById(R.id.hint_message_kit);
        negativeButton = (TextView) findViewById(R.id.hint_negative_kit);
        positiveButton = (TextView) findViewById(R.id.hint_positive_kit);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // Setting an icon also makes it visible; nothing here hides it again.
        iconView.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // A new listener replaces the previous one; with a null listener the button shows its text
        // but a click does nothing.
        negativeButton.setOnClickListener(listener);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
    }
}
