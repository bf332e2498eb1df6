/*
 * Connects BatchSubscribeDialog's view fields to the inflated layout. The constructor looks up
 * each id in the source view and assigns it to the matching field, and unbind clears them all. The
 * quoted field names go into the error ButterKnife raises when a required view is missing or of
 * the wrong type.
 */
package com.evbetor.app.ui.reader.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class BatchSubscribeDialog_ViewBinding implements Unbinder {

    /**
     * Null after unbind; that is how a second unbind is detected.
     */
    private BatchSubscribeDialog target;

    /**
     * Runs when ButterKnife.bind is called in onCreateView; every lookup is required, so the
     * layout must hold all nine ids.
     */
    public BatchSubscribeDialog_ViewBinding(BatchSubscribeDialog target, View source) {
        this.target = target;

        target.mSubSum = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_sum,
                "field 'mSubSum'", RadioGroup.class);
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_confirm,
                "field 'mConfirm'", Button.class);
        target.mSubmitLayout = Utils.findRequiredView(source, R.id.batch_subscribe_submit,
                "field 'mSubmitLayout'");
        target.mLoadingLayout = Utils.findRequiredView(source, R.id.batch_subscribe_loading,
                "field 'mLoadingLayout'");
        target.mResultLayout = Utils.findRequiredView(source, R.id.batch_subscribe_result,
                "field 'mResultLayout'");
        target.mDisplay = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_display,
                "field 'mDisplay'", TextView.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_button,
                "field 'mButton'", Button.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_icon,
                "field 'mIcon'", ImageView.class);
        target.mHintChapter = Utils.findRequiredViewAsType(source, R.id.batch_subscribe_hint_chapter,
                "field 'mHintChapter'", TextView.class);
    }

    /**
     * A second call throws IllegalStateException; the first nulls target before the fields so that
     * check works.
     */
    @Override
    public void unbind() {
        BatchSubscribeDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSubSum = null;
        target.mConfirm = null;
        target.mSubmitLayout = null;
        target.mLoadingLayout = null;
        target.mResultLayout = null;
        target.mDisplay = null;
        target.mButton = null;
        target.mIcon = null;
        target.mHintChapter = null;
    }
}
