/*
 * A non-cancelable dialog in which the user picks one card and then sees the prize. A tap on a
 * card disables further picks, remembers the card and asks LotteryPresenter for a result. The
 * result arrives on the main thread and fills the six coin labels and the description, and it
 * flips the cards starting from the remembered one. When the flip ends, the banner changes and the
 * info panel fades in. The presenter and subscription container are created in onAttach, and
 * listeners and subscriptions are set up once the view is bound.
 */
package com.evbetor.app.ui.lottery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.ui.lottery.widget.LotteryFlipLayout;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class LotteryFlipFragment extends DialogFragment {

    @BindView(R.id.lottery_flip_parent)
    LotteryFlipLayout mFlipParentView;
    @BindView(R.id.lottery_flip_dialog_close)
    View mCloseView;
    @BindView(R.id.lottery_flip_submit)
    View mSubmit;
    @BindView(R.id.lottery_flip_info)
    View mInfoView;
    @BindView(R.id.lottery_flip_desc)
    TextView mDescView;
    @BindView(R.id.lottery_flip_tips)
    TextView mTipsView;
    @BindView(R.id.lottery_flip_banner)
    ImageView mBannerView;
    @BindViews({R.id.lottery_coin_1, R.id.lottery_coin_2, R.id.lottery_coin_3, R.id.lottery_coin_4, R.id.lottery_coin_5, R.id.lottery_coin_6})
    TextView[] mCoinViews;
    LotteryPresenter viewModel;
    CompositeDisposable disposables;
    // the tapped card, flipped once the result arrives
    private ThreadLocal<View> selectedView = new ThreadLocal<>();

    public static LotteryFlipFragment newInstance() {
        return new LotteryFlipFragment();
    }

    private void subscribeData() {
        Disposable lotteries = viewModel.getLotteries()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<Lottery>) this::showResult)
                .subscribe();
        disposables.add(lotteries);

        Disposable messages = viewModel.getMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<String>) s -> ToastUtils.show(getContext(), s))
                .subscribe();
        disposables.add(messages);
    }

    private void bindListeners() {
        mFlipParentView.setItemClickListener((parent, view, pos) -> {
            // The parent stays disabled for the rest of the dialog, so only one card can be drawn
            // per showing.
            parent.setEnabled(false);
            // showResult() reads this on the main thread, so it finds the card only if the click
            // callback stored it on that same thread.
            selectedView.set(view);
            viewModel.loadLottery(pos);
        });
        mFlipParentView.setOnEndFlipListener(() -> {
            mBannerView.setImageResource(R.drawable.img_lottery_congratulation);
            // onAnimationStart makes the panel visible at alpha 0, and the animation then raises
            // it to 1 over 300 ms. Without that step the panel, hidden with GONE in
            // onCreateView(), would not appear.
            mInfoView.animate()
                    .setDuration(300)
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            mInfoView.setVisibility(View.VISIBLE);
                            mInfoView.setAlpha(0f);
                        }
                    });
        });
        mCloseView.setOnClickListener(view -> dismiss());
        mSubmit.setOnClickListener(view -> dismiss());
    }

    private void showResult(Lottery lottery) {
        for (int index = 0; index < mCoinViews.length; index++) {
            // lottery.list must hold at least as many entries as there are coin views (six), or
            // the loop throws; entry i goes to the view bound to R.id.lottery_coin_(i+1).
            mCoinViews[index].setText(String.valueOf(lottery.list[index]));
            mDescView.setText(String.format(Locale.CHINA, "恭喜您获得了%d%s", lottery.premium, getString(R.string.premium_unit)));
        }
        mFlipParentView.flipChildren(selectedView.get());
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.TranslucentDialog);
        // The dialog cannot be dismissed by Back or by an outside tap; only the close and submit
        // buttons call dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.lottery_flip_frag, container, false);
        ButterKnife.bind(this, view);
        // The info panel stays hidden until the flip finishes.
        mInfoView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new LotteryPresenter(RepositoryProvider.getRepository(context));
        disposables = new CompositeDisposable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.dispose();
        disposables.clear();
        bindListeners();
        subscribeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On teardown the presenter is released, the subscriptions are dropped and the remembered
        // card is removed, so a later view cannot flip a card from the old layout.
        viewModel.release();
        disposables.clear();
        selectedView.remove();
    }
}
