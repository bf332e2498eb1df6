/*
 * setShareContent stores the title, text and link and shows the title; the send button builds a
 * plain-text share intent from the stored values and then closes the dialog, while cancel only
 * closes it.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Shares a page (title, text, link) through the system share sheet.
 */
public class ShareDialog extends Dialog {

    private String title;
    private String text;
    private String url;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share_kit);
        findViewById(R.id.share_send_kit).setOnClickListener(view -> {
            // share reads the fields stored by setShareContent, then the dialog closes.
            share();
            dismiss();
        });
        findViewById(R.id.share_cancel_kit).setOnClickListener(view -> dismiss());
    }

    public void setShareContent(String title, String text, String url, String imageUrl) {
        this.title = title;
        this.text = text;
        // The system share sheet takes text only, so the cover image is not passed on.
        this.url = url;
        ((TextView) findViewById(R.id.share_title_kit)).setText(title);
    }

    private void share() {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
        Intent chooser = Intent.createChooser(send, getContext().getString(R.string.share_kit));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(getContext() instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can take the intent the exception is swallowed and the dialog still closes.
        try {
            getContext().startActivity(chooser);
        } catch (ActivityNotFoundException ignored) {
            // nothing can share text here
        }
    }
}
