package com.evbetor.app.ui.reader.dialog;

import android.os.Bundle;
import android.support.v4.app.m;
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

import io.reactivex.c.j;

/**
 * Bottom sheet for subscribing to a batch of chapters. bookId, chapterId and hintText must be set
 * through show(), not by the default constructor path.
 */
public class BatchSubscribeDialog extends android.support.design.widget.e {

    @BindView
    RadioGroup mSubSum;
    @BindView
    Button mConfirm;

    @BindView
    View mSubmitLayout;
    @BindView
    View mLoadingLayout;
    @BindView
    View mResultLayout;
    @BindView
    TextView mDisplay;
    @BindView
    Button mButton;
    @BindView
    ImageView mIcon;
    @BindView
    TextView mHintChapter;

    private BatchSubscribePresenter presenter;

    private int bookId;
    private int chapterId;
    private String hintText;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_batch_subscribe, container, false);
        ButterKnife.a(this, view);
        return view;
    }

    /**
     * The fields are stored before the fragment shows. They are not saved in arguments, so they
     * are lost if the fragment is recreated.
     */
    public void show(m fragmentManager, int bookId, int chapterId, String hintText) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.hintText = hintText;
        super.a(fragmentManager, "BatchSubscribeDialog");
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        presenter = new BatchSubscribePresenter(RepositoryProvider.provide(k()), this);
        presenter.start();

        // Confirm clicks go through only when a radio button is checked. Otherwise a toast asks
        // the user to choose a count.
        com.jakewharton.rxbinding2.b.a.a(mConfirm)
                .a(io.reactivex.a.b.a.a())
                .a((j<Object>) o -> {
                    boolean ok = mSubSum.getCheckedRadioButtonId() != -1;
                    if (!ok) {
                        ToastUtils.show(k(), "请选择订阅的章节数");
                    }
                    return ok;
                })
                .d(ignored -> {
                    int size;
                    int id = mSubSum.getCheckedRadioButtonId();
                    // An unmatched checked id maps to a size of 0.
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
    public void g() {
        super.g();
        presenter.detach();
    }

    /**
     * The submit layout is made INVISIBLE rather than GONE, so the sheet keeps its height while
     * loading.
     */
    private void submitSubscribe(int i) {
        presenter.subscribe2(bookId, chapterId, i);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.GONE);
    }

    public void showResult(SubscribeResult result) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mDisplay.setText(
                String.format(k().getString(R.string.subscribe_result_pattern),
                        result.endChapterName, result.coin)
        );
        // The result button just dismisses the dialog.
        com.jakewharton.rxbinding2.b.a.a(mButton)
                .a(io.reactivex.a.b.a.a())
                .d((Object o) -> BatchSubscribeDialog.this.a());
    }

    /**
     * The error state reuses the result layout and hides the success icon. The button becomes a
     * recharge action that opens PayActivity and then dismisses.
     */
    public void showError(String message) {
        mLoadingLayout.setVisibility(View.GONE);
        mSubmitLayout.setVisibility(View.INVISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.INVISIBLE);
        mDisplay.setText(message);
        mButton.setText("马上充值");
        com.jakewharton.rxbinding2.b.a.a(mButton)
                .a(io.reactivex.a.b.a.a())
                .d(ignored -> {
                    PayActivity.start(k(), true);
                    this.a();
                });
    }

    public void showToast(String message) {
        ToastUtils.show(k().getApplicationContext(), message);
        a();
    }
}
