/*
 * A bottom-sheet dialog that asks the reader to subscribe to a locked chapter or a whole book.
 * show() builds and starts a SubscribeDialogPresenter before the dialog appears. onCreate then
 * binds the views and subscribes to the presenter's message, subscription-info and balance
 * streams. Price and balance arrive separately, and the submit button's label and action depend on
 * both. The submit either opens payment or dismisses and notifies the listener, and the batch link
 * switches to BatchSubscribeDialog. dismiss stops the presenter and clears the subscriptions.
 */
package com.evbetor.app.ui.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class SubscribeDialog extends Dialog {

    private FragmentManager fragmentManager;
    private int bookId;
    private int chapterId;
    private String title;
    /**
     * price and balance start at -1 so each handler can tell whether the other value has arrived
     * yet.
     */
    private int price = -1;
    private int balance = -1;
    /**
     * Copied from the subscription info and passed to the listener. A value of 1 selects the
     * whole-book layout, which hides the batch link and the checkbox.
     */
    private int whole;
    @BindView(R.id.subscribe_submit)
    Button mButton;
    @BindView(R.id.subscribe_checkbox)
    AppCompatCheckBox mCheckBox;
    @BindView(R.id.subscribe_summary)
    TextView mAbstract;
    @BindView(R.id.subscribe_batch_button)
    TextView mBatchButton;
    @BindView(R.id.subscribe_hint)
    TextView mHint;
    @BindView(R.id.subscribe_title)
    TextView mTitle;
    @BindView(R.id.subscribe_display_price)
    TextView mDisplayPrice;
    @BindView(R.id.subscribe_display_surplus)
    TextView mDisplaySurplus;
    @BindView(R.id.subscribe_status)
    StatusLayout mStatusLayout;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Defaults to true; the four-argument constructor can hide the batch link even for
     * chapter-priced books.
     */
    private boolean showBatch = true;
    /**
     * Created in show() rather than in a constructor, so every show gets a fresh presenter;
     * dismiss stops it.
     */
    private SubscribeDialogPresenter presenter;
    private SubscribeListener listener;

    public SubscribeDialog(Context context, int bookId, int chapterId) {
        super(context, R.style.BottomSheet);
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public SubscribeDialog(Context context, int bookId, int chapterId, boolean showBatch) {
        super(context, R.style.BottomSheet);
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.showBatch = showBatch;
    }

    /**
     * Subscribes to three presenter streams and observes them on the main thread, because every
     * handler writes to views.
     */
    private void loadData() {
        Disposable disposable = presenter
                .getMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(s -> {
                    showMessage(s);
                })
                .subscribe();
        disposables.add(disposable);

        disposable = presenter
                .getSubscribeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(subscribeInfo -> {
                    showSubscribeInfo(subscribeInfo);
                })
                .subscribe();
        disposables.add(disposable);

        // Balance updates feed showSurplus, which shares the button-label rule with
        // showSubscribeInfo.
        presenter
                .getSurplus()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(surplus -> {
                    showSurplus(surplus);
                })
                .subscribe();
    }

    /**
     * Fills the dialog from the subscription info. The whole flag picks the hint text, the price
     * format string and whether the batch link and checkbox are shown.
     */
    private void showSubscribeInfo(SubscribeInfo info) {
        price = info.getPrice();
        title = info.getTitle();
        whole = info.getWhole();
        boolean isSingle = info.getWhole() == 1;
        mBatchButton.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        if (isSingle) {
            mHint.setText("需要订阅整本书后阅读");
        } else {
            mHint.setText("此章节为VIP章节，需订阅后阅读");
            if (showBatch) {
                SpannableString string = new SpannableString("批量订阅章节");
                string.setSpan(new UnderlineSpan(), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mBatchButton.setText(string);
            } else {
                mBatchButton.setVisibility(View.GONE);
            }
        }
        mCheckBox.setVisibility(isSingle ? View.GONE : View.VISIBLE);
        mStatusLayout.setStatus(3);
        mTitle.setText(info.getTitle());
        mAbstract.setText(info.getSummary());
        CharSequence priceSpanned;
        if (isSingle) {
            priceSpanned = new SpannableStringBuilder(
                    String.format(Locale.CHINA, getContext().getString(R.string.subscribe_price_hint_single), info.getPrice()));
            ((SpannableStringBuilder) priceSpanned).setSpan(new ForegroundColorSpan(0xFFE35101), 5, priceSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            priceSpanned = new SpannableStringBuilder(
                    String.format(Locale.CHINA, getContext().getString(R.string.subscribe_price_hint_normal), info.getPrice()));
            ((SpannableStringBuilder) priceSpanned).setSpan(new ForegroundColorSpan(0xFFE35101), 3, priceSpanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mDisplayPrice.setText(priceSpanned);
        // The label is set here only if the balance came first; otherwise showSurplus sets it. For
        // example, price 30 with balance 20 gives the recharge label, and balance 50 gives the
        // confirm label.
        if (balance >= 0) {
            mButton.setText(balance < price ? "立即充值" : "确认订阅");
        }
    }

    private void showSurplus(Surplus surplus) {
        // The spendable balance is the sum of both parts; for example, coin 12 and premium 8 give
        // 20.
        balance = surplus.getCoin() + surplus.getPremium();
        CharSequence surplusDisplayText = new SpannableStringBuilder(
                String.format(Locale.CHINA, getContext().getString(R.string.subscribe_surplus_hint),
                        surplus.getCoin(),
                        surplus.getPremium()));
        ((SpannableStringBuilder) surplusDisplayText).setSpan(new ForegroundColorSpan(0xFFE35101), 3, surplusDisplayText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mDisplaySurplus.setText(surplusDisplayText);

        // Mirrors the check in showSubscribeInfo, so whichever response lands second sets the
        // label.
        if (price >= 0) {
            mButton.setText(balance < price ? "立即充值" : "确认订阅");
        }
    }

    /**
     * Any message from the presenter ends the dialog and shows the message as a toast.
     */
    private void showMessage(String message) {
        dismiss();
        ToastUtils.showToast(getContext(), message);
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setListener(SubscribeListener listener) {
        this.listener = listener;
    }

    /**
     * presenter is assigned in show(), so dismiss relies on the dialog having been shown first.
     * Besides closing, dismiss hides the keyboard, stops the presenter and clears the
     * subscriptions.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        AppUtils.hideKeyboard(getWindow().getDecorView());
        presenter.stop();
        disposables.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_subscribe);
        ButterKnife.bind(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        mStatusLayout.setStatus(0);
        loadData();
        // The click re-checks balance against price. While the balance is still -1 it is below any
        // known price, so the click opens payment. When both are known, the confirm path dismisses
        // the dialog and notifies the listener.
        mButton.setOnClickListener(view -> {
            if (balance < price) {
                PayActivity.start(SubscribeDialog.this.getContext(), true);
            } else {
                dismiss();
                if (listener != null) {
                    // The checkbox state is passed as renew, together with the whole flag from the
                    // info.
                    listener.onSubscribe(mCheckBox.isChecked(), whole);
                }
            }
        });
        // Hands off to BatchSubscribeDialog with the ids and title. fragmentManager must have been
        // set through setFragmentManager, and title stays null until the info has arrived.
        mBatchButton.setOnClickListener(view -> {
            dismiss();
            BatchSubscribeDialog subscribeDialog = new BatchSubscribeDialog();
            subscribeDialog.show(fragmentManager, bookId, chapterId, title);
        });
    }

    @Override
    public void show() {
        // The presenter must exist before super.show(), because the first show runs onCreate, and
        // loadData reads the presenter's streams there.
        presenter =
                new SubscribeDialogPresenter(RepositoryProvider.getRepository(getContext()),
                        bookId,
                        chapterId);
        presenter.start();
        super.show();
    }

    public interface SubscribeListener {
        void onSubscribe(boolean renew, int whole);
    }
}
