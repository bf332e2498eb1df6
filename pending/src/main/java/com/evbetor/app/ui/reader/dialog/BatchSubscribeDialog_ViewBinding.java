package com.evbetor.app.ui.reader.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;

/**
 * Wires each view field of BatchSubscribeDialog to its id in dialog_batch_subscribe. b.b also
 * checks the view's type.
 */
public class BatchSubscribeDialog_ViewBinding implements Unbinder {

    private BatchSubscribeDialog target;

    public BatchSubscribeDialog_ViewBinding(BatchSubscribeDialog target, View source) {
        this.target = target;

        target.mSubSum = b.b(source, R.id.batch_subscribe_sum,
                "field 'mSubSum'", RadioGroup.class);
        target.mConfirm = b.b(source, R.id.batch_subscribe_confirm,
                "field 'mConfirm'", Button.class);
        // The three layout containers are bound as plain Views because only their visibility is
        // switched.
        target.mSubmitLayout = b.a(source, R.id.batch_subscribe_submit,
                "field 'mSubmitLayout'");
        target.mLoadingLayout = b.a(source, R.id.batch_subscribe_loading,
                "field 'mLoadingLayout'");
        target.mResultLayout = b.a(source, R.id.batch_subscribe_result,
                "field 'mResultLayout'");
        target.mDisplay = b.b(source, R.id.batch_subscribe_display,
                "field 'mDisplay'", TextView.class);
        target.mButton = b.b(source, R.id.batch_subscribe_button,
                "field 'mButton'", Button.class);
        target.mIcon = b.b(source, R.id.batch_subscribe_icon,
                "field 'mIcon'", ImageView.class);
        target.mHintChapter = b.b(source, R.id.batch_subscribe_hint_chapter,
                "field 'mHintChapter'", TextView.class);
    }
}
