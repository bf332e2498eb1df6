/*
 * Connects RewardDialog's five view fields, including the GridFlowLayout and
 * ContentLoadingProgressBar, to the inflated layout by id, and unbind clears them. Each lookup
 * checks the view type, and ButterKnife throws with the field name when a view is missing or of
 * another type.
 */
package com.evbetor.app.ui.reader.dialog;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.GridFlowLayout;

public class RewardDialog_ViewBinding implements Unbinder {

    /**
     * Null once unbind has run.
     */
    private RewardDialog target;

    /**
     * Called from ButterKnife.bind in onCreateView.
     */
    public RewardDialog_ViewBinding(RewardDialog target, View source) {
        this.target = target;

        target.mCover = Utils.findRequiredViewAsType(source, R.id.reward_book_cover,
                "field 'mCover'", ImageView.class);
        target.mSubject = Utils.findRequiredViewAsType(source, R.id.reward_subject,
                "field 'mSubject'", TextView.class);
        target.mSummery = Utils.findRequiredViewAsType(source, R.id.reward_summery,
                "field 'mSummery'", TextView.class);
        target.mValueView = Utils.findRequiredViewAsType(source, R.id.reward_value,
                "field 'mValueView'", GridFlowLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.reward_progress,
                "field 'mProgressBar'", ContentLoadingProgressBar.class);
    }

    /**
     * Nulls target first, so a repeat call hits the IllegalStateException.
     */
    @Override
    public void unbind() {
        RewardDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCover = null;
        target.mSubject = null;
        target.mSummery = null;
        target.mValueView = null;
        target.mProgressBar = null;
    }
}
