package com.evbetor.app.ui.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ObjectUtils;
import com.evbetor.app.util.StringUtils;
import com.evbetor.app.util.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import elritix.io.component.graphic.ImageLoader;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Non-cancelable dialog that presents a gift-pack event and lets the user claim its coupons. The
 * ActivityEvent given to newInstance travels through the arguments, is read in onAttach and is
 * drawn by showEvent in onViewCreated. The main button then starts login, asks
 * CouponDialogPresenter to claim, or opens CouponActivity once the claim is done. On success the
 * presenter's streams switch the dialog to the coupon list; on error it toasts and dismisses. The
 * received flag decides both the button's branch and whether the dismiss listener fires.
 */
public class CouponDialogFragment extends DialogFragment {
    private CouponDialogAdapter adapter;
    private ActivityEvent activityEvent;
    @BindView(R.id.coupon_dialog_button_text)
    TextView mButtonTextView;
    @BindView(R.id.coupon_dialog_button)
    View mButtonView;
    @BindView(R.id.coupon_dialog_close)
    View mCloseView;
    @BindView(R.id.coupon_dialog_image)
    ImageView mGiftImage;
    @BindView(R.id.coupon_dialog_name)
    TextView mNameView;
    @BindView(R.id.coupon_dialog_button_progress)
    View mProgressView;
    @BindView(R.id.coupon_dialog_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.coupon_dialog_title)
    TextView mTitleView;
    private CouponDialogPresenter presenter;
    private DialogInterface.OnDismissListener onDismissListener;
    private CompositeDisposable disposables;
    private String eventId;
    /**
     * Set to true only in showReceived; after that the button opens CouponActivity instead of
     * claiming again.
     */
    private boolean received = false;

    public static CouponDialogFragment newInstance(ActivityEvent activityEvent) {
        CouponDialogFragment couponDialogFragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("event", activityEvent);
        couponDialogFragment.setArguments(bundle);
        return couponDialogFragment;
    }

    private void subscribeEvents() {
        // Success messages are handled on the main thread and switch the dialog to the claimed
        // state.
        Disposable successDisposable = this.presenter.observeSuccess().observeOn(AndroidSchedulers.mainThread()).doOnNext(result -> {
                    showReceived(result);
                }).subscribe();
        this.disposables.add(successDisposable);
        // Any failure closes the dialog and toasts the presenter's message.
        Disposable errorDisposable = this.presenter.observeErrors().observeOn(AndroidSchedulers.mainThread()).doOnNext(result -> {
                    dismiss();
                }).doOnNext(result -> {
                    ToastUtils.show(CouponDialogFragment.this.getContext(), result);
                }).subscribe();
        this.disposables.add(errorDisposable);
    }

    /**
     * Sizes a coupon value, with L the length returned by leadingDigitsLength. The first L chars
     * get 22dp minus 2dp for each char past three, floored at 12dp, and the rest get 12dp. For L =
     * 5: max(5-3,0) = 2, so 22-4 = 18dp. L of 3 or less keeps 22dp, and from L = 9 the 10dp result
     * is raised to 12. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
     */
    static Spannable buildValueSpan(String str) {
        Spannable spannableString = new SpannableString(str);
        int leadingDigitsLength = StringUtils.leadingDigitsLength(spannableString.toString());
        int max = Math.max(leadingDigitsLength - 3, 0);
        int i = 22 - (2 * max);
        if (i < 12) {
            i = 12;
        }
        spannableString.setSpan(new AbsoluteSizeSpan(i, true), 0, leadingDigitsLength, 18);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), leadingDigitsLength, spannableString.length(), 18);
        return spannableString;
    }

    /**
     * Shows the unclaimed state (0 is View.VISIBLE, 8 is View.GONE). The coupons are loaded into
     * the adapter, but the list stays hidden while the gift image is shown with a placeholder and
     * a cross-fade.
     */
    private void showEvent(ActivityEvent activityEvent) {
        this.eventId = activityEvent.id;
        this.mTitleView.setText("您被一份大礼包砸中");
        this.mNameView.setText(activityEvent.name);
        this.mButtonTextView.setVisibility(0);
        this.mProgressView.setVisibility(8);
        this.adapter.setNewData(activityEvent.coupons);
        ImageLoader.with(this).load(activityEvent.giftUrl).apply(new RequestOptions()
                .placeholder(R.drawable.img_gift_default))
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(this.mGiftImage);
        this.mRecyclerView.setVisibility(8);
        this.mGiftImage.setVisibility(0);
    }

    /**
     * Receives the presenter's success text. It re-enables the button, whose label was already
     * switched before the request, and puts the coupon count into the title's %s; for example, 3
     * coupons put 3 there.
     */
    private void showReceived(String str) {
        ToastUtils.show(getContext(), str);
        this.mButtonView.setEnabled(true);
        TextView textView = this.mTitleView;
        textView.setText(String.format(Locale.CHINA, "恭喜您获得%s张优惠券", Integer.valueOf(this.activityEvent.coupons.size())));
        this.mProgressView.setVisibility(8);
        this.mButtonTextView.setVisibility(0);
        this.mRecyclerView.setVisibility(0);
        this.mGiftImage.setVisibility(8);
        this.received = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Back presses and outside touches are disabled, so the dialog closes only through
        // dismiss().
        Dialog dialog = new Dialog(getContext(), R.style.TranslucentDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.coupon_dialog_frag, viewGroup, false);
        ButterKnife.bind(this, inflate);
        // The presenter and the disposables are rebuilt with each view, and subscribeEvents in
        // onViewCreated needs both to exist.
        this.presenter = new CouponDialogPresenter(RepositoryProvider.getRepository(getContext()));
        this.disposables = new CompositeDisposable();
        this.presenter.clear();
        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so activityEvent is set by the time onViewCreated
        // passes it to showEvent.
        this.activityEvent = (ActivityEvent) getArguments().getSerializable("event");
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mButtonView.setEnabled(true);
        this.mButtonTextView.setText("领取礼包");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter must exist before showEvent, which fills it with the event's coupons.
        this.adapter = new CouponDialogAdapter();
        this.mRecyclerView.setAdapter(this.adapter);
        showEvent(this.activityEvent);
        // throttleFirst keeps only the first click in each 300 ms window, so a double tap cannot
        // send two claims. If already claimed, the button opens the coupon screen and closes. If
        // logged in, it shows the spinner, disables itself and claims. Otherwise it opens login
        // and leaves the dialog up.
        com.jakewharton.rxbinding2.view.RxView.clicks(this.mButtonView).throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (this.received) {
                        CouponActivity.start(getContext());
                        dismiss();
                    } else if (this.presenter.canExchange()) {
                        // The label is changed while it is hidden, so it already reads as the
                        // view-coupons action when showReceived shows it again.
                        this.mButtonTextView.setText("查看优惠券");
                        this.mButtonTextView.setVisibility(8);
                        this.mProgressView.setVisibility(0);
                        this.mButtonView.setEnabled(false);
                        this.presenter.exchangeCoupon(this.eventId);
                    } else {
                        LoginActivity.start(getContext());
                    }
                });
        // The close view is the user's only way out before claiming.
        com.jakewharton.rxbinding2.view.RxView.clicks(this.mCloseView).subscribe(o -> {
                    dismiss();
                });
        subscribeEvents();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter's and the fragment's subscriptions are cleared; new ones are made with the
        // next view.
        this.presenter.dispose();
        this.disposables.clear();
        // The listener is called only when coupons were claimed, so a plain close goes unreported.
        if (this.received && this.onDismissListener != null) {
            this.onDismissListener.onDismiss(null);
        }
    }

    /**
     * Rows of the claimed coupons: name, validity text, a background that is green when bgColor is
     * "money" and red otherwise, and the value sized by buildValueSpan.
     */
    static class CouponDialogAdapter extends BaseQuickAdapter {
        public CouponDialogAdapter() {
            super(R.layout.item_coupon_dialog);
        }

        protected void bindCoupon(BaseViewHolder holder, Coupon coupon) {
            holder.setText(R.id.item_coupon_dialog_name, coupon.couponName)
                    .setText(R.id.item_coupon_dialog_desc, coupon.validDesc)
                    .setImageResource(R.id._item_coupon_dialog_bg, ObjectUtils.equals(coupon.bgColor, "money") ? R.drawable.img_coupon_bg_green : R.drawable.img_coupon_bg_red)
                    .setText(R.id.item_coupon_dialog_value, CouponDialogFragment.buildValueSpan(coupon.couponValue));
        }

        @Override
        protected void convert(BaseViewHolder holder, Object o) {
            bindCoupon(holder, (Coupon) o);
        }
    }
}
