/*
 * Bottom sheet for tipping a book's author. It shows the cover and author line, and a tap on an
 * amount in the grid sends the matching entry of rewardValues to a RewardPresenter. The presenter
 * answers through the RewardView callbacks, which show a toast and finally dismiss. The book
 * travels in the fragment arguments, and the presenter lives from onViewCreated to dismiss.
 */
package com.evbetor.app.ui.reader.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtils;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.widget.GridFlowLayout;

public class RewardDialog extends android.support.design.widget.BottomSheetDialogFragment implements RewardPresenter.RewardView {

    @BindView(R.id.reward_book_cover)
    ImageView mCover;
    @BindView(R.id.reward_subject)
    TextView mSubject;
    @BindView(R.id.reward_summery)
    TextView mSummery;
    @BindView(R.id.reward_value)
    GridFlowLayout mValueView;
    @BindView(R.id.reward_progress)
    ContentLoadingProgressBar mProgressBar;

    private RewardPresenter presenter;
    private Book book;

    /**
     * Indexed by grid position, e.g. position 3 sends 5000; the grid must not offer more than six
     * items.
     */
    private int[] rewardValues = new int[]{100, 200, 300, 5000, 10000, 20000};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app's BottomSheet style instead of the default dialog theme.
        return new BottomSheetDialog(this.getContext(), R.style.BottomSheet);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reward, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void dismiss() {
        // The presenter is detached on dismiss. This relies on onViewCreated having created it.
        super.dismiss();
        presenter.detach();
    }

    /**
     * Keeps the book both in the field and in the arguments that onViewCreated reads back.
     */
    public void show(FragmentManager fragmentManager, Book book) {
        this.book = book;
        Bundle args = new Bundle();
        args.putSerializable("book", book);
        setArguments(args);
        show(fragmentManager, "RewardDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new RewardPresenter(RepositoryProvider.getRepository(getContext()), this);
        presenter.dispose();

        // When the presenter is not enabled, a tap opens login instead. Otherwise the grid hides
        // and the progress bar shows until onRequestFinished dismisses the sheet.
        mValueView.setItemClickListener((itemView, clickedView, position) -> {
            if (!presenter.isEnabled()) {
                // Go To Login
                LoginActivity.start(getContext());
                return;
            }
            if (book == null) {
                return;
            }
            mValueView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            presenter.reward(book.id, rewardValues[position]);
        });

        // The book comes from the arguments show() set, so a dialog the system recreates has it
        // too.
        book = (Book) getArguments().getSerializable("book");
        ImageLoader.with(getContext())
                .load(book.cover)
                .into(mCover);

        // An empty author name falls back to a fixed word.
        mSubject.setText(String.format("给 %s 打赏一下吧",
                TextUtils.isEmpty(book.authorName) ? "作者" : book.authorName));
        mSummery.setText("点击金额进行打赏");
    }

    @Override
    public void onSubscribeError(String message) {
        ToastUtils.show(getContext(), message);
    }

    /**
     * Success reuses the toast path with a fixed message.
     */
    @Override
    public void onSubscribeSuccess() {
        onSubscribeError("打赏成功");
    }

    /**
     * Dismissing also detaches the presenter through the dismiss override.
     */
    @Override
    public void onRequestFinished() {
        this.dismiss();
    }
}
