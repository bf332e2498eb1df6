package com.evbetor.app.ui.reader.dialog;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;

import elritix.io.component.widget.GridFlowLayout;

/**
 * Binds the cover, texts, amount grid and progress bar of dialog_reward to RewardDialog. Each is
 * checked against its expected type.
 */
public class RewardDialog_ViewBinding implements Unbinder {

    private RewardDialog target;

    public RewardDialog_ViewBinding(RewardDialog target, View source) {
        this.target = target;

        target.mCover = b.b(source, R.id.reward_book_cover,
                "field 'mCover'", ImageView.class);
        target.mSubject = b.b(source, R.id.reward_subject,
                "field 'mSubject'", TextView.class);
        target.mSummery = b.b(source, R.id.reward_summery,
                "field 'mSummery'", TextView.class);
        target.mValueView = b.b(source, R.id.reward_value,
                "field 'mValueView'", GridFlowLayout.class);
        target.mProgressBar = b.b(source, R.id.reward_progress,
                "field 'mProgressBar'", ContentLoadingProgressBar.class);
    }
}
