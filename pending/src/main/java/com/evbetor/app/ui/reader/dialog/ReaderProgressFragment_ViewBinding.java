package com.evbetor.app.ui.reader.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;

/**
 * Binds the hint text and the two buttons of dialog_reader_progress to ReaderProgressFragment.
 */
public class ReaderProgressFragment_ViewBinding implements Unbinder {

    private ReaderProgressFragment target;

    public ReaderProgressFragment_ViewBinding(ReaderProgressFragment target, View source) {
        this.target = target;

        target.mProgressHint = b.b(source, R.id.reader_progress_hint,
                "field 'mProgressHint'", TextView.class);
        // Both buttons are bound as plain Views because only click listeners are set on them.
        target.mNegativeButton = b.a(source, R.id.reader_progress_negative,
                "field 'mNegativeButton'");
        target.mPositiveButton = b.a(source, R.id.reader_progress_positive,
                "field 'mPositiveButton'");
    }
}
