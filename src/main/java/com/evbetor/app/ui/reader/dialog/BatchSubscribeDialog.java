/*
 * Bottom sheet for buying a batch of chapters. The user picks 10, 50 or 100 in a radio group and
 * confirms, the count goes to a BatchSubscribePresenter, and the presenter answers through
 * showResult, showError or showToast. Three layouts take turns: submit, loading and result. The
 * presenter is created in onViewCreated and detached in onDestroyView.
 */
package com.evbetor.app.ui.reader.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.functions.Predicate;

public class BatchSubscribeDialog extends android.support.design.widget.BottomSheetDialogFragment {

    /**
     * Its checked id decides the batch size; -1 means nothing is checked.
     */
    @BindView(R.id.batch_subscribe_sum)
    RadioGroup mSubSum;
    @BindView(R.id.batch_subscribe_confirm)
    Button mConfirm;

    @BindView(R.id.batch_subscribe_submit)
    View mSubmitLayout;
    @BindView(R.id.batch_subscribe_loading)
    View mLoadingLayout;
    @BindView(R.id.batch_subscribe_result)
    View mResultLayout;
    @BindView(R.id.batch_subscribe_display)
    TextView mDisplay;
    @BindView(R.id.batch_subscribe_button)
    Button mButton;
    @BindView(R.id.batch_subscribe_icon)
    ImageView mIcon;
    @BindView(R.id.batch_subscribe_hint_chapter)
    TextView mHintChapter;

    private BatchSubscribePresenter presenter;

    /**
     * Set only by show, before super.show; they are plain fields, not fragment arguments.
     */
    private int bookId;
    private int chapterId;
    private String hintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_batch_subscribe, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void show(FragmentManager fragmentManager, int bookId, int chapterId, String hintText) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.hintText = hintText;
        super.show(fragmentManager, "BatchSubscribeDialog");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in show, so it exists only once the view does.
        presenter = new BatchSubscribePresenter(RepositoryProvider.getRepository(getContext()), this);
        presenter.start();

        // A click with no radio selection raises a toast and is filtered out, so only checked
        // selections reach submitSubscribe.
        com.jakewharton.rxbinding2.view.RxView.clicks(mConfirm)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter((Predicate<Object>) o -> {
                    boolean ok = mSubSum.getCheckedRadioButtonId() != -1;
                    if (!ok) {
                        ToastUtils.show(getContext(), "请选择订阅的章节数");
                    }
                    return ok;
                })
                .subscribe(ignored -> {
                    int size;
                    int id = mSubSum.getCheckedRadioButtonId();
                    // Maps the radio id to a chapter count, e.g. batch_subscribe_50 gives 50; an
                    // id outside the three gives 0.
                    if (id == R.id.batch_subscribe_10) {
                        size = 10;
                    } else if (id == R.id.batch_subscribe_50) {
                        size = 50;
                    } else if (id == R.id.batch_subscribe_100) {
                        size = 100;
                    } else {
                        size = 0;
                    }
                    submitSubscribe(size);
                });
        mHintChapter.setText(hintText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    /**
     * Sends the request first, then shows the loading layout; the submit layout goes INVISIBLE,
     * which keeps its space, while the result layout goes GONE.
     */
    private void submitSubscribe(int i) {
        presenter.subscribeChapters(bookId, chapterId, i);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    /**
     * The text fills a resource pattern with result.endChapterName and result.coin; the button
     * then only dismisses.
     */
    public void showResult(SubscribeResult result) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mDisplay.setText(
                String.format(getContext().getString(R.string.subscribe_result_pattern),
                        result.endChapterName, result.coin)
        );
        com.jakewharton.rxbinding2.view.RxView.clicks(mButton)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Object o) -> BatchSubscribeDialog.this.dismiss());
    }

    /**
     * Reuses the result layout without the icon and relabels the button so a tap opens PayActivity
     * and dismisses.
     */
    public void showError(String message) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.INVISIBLE);
        mDisplay.setText(message);
        mButton.setText("马上充值");
        com.jakewharton.rxbinding2.view.RxView.clicks(mButton)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ignored -> {
                    PayActivity.start(getContext(), true);
                    this.dismiss();
                });
    }

    /**
     * Shows the toast with the application context, then closes the sheet.
     */
    public void showToast(String message) {
        ToastUtils.show(getContext().getApplicationContext(), message);
        dismiss();
    }
}
