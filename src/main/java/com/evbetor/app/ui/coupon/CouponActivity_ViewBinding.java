/*
 * ButterKnife binding for CouponActivity. It finds the toolbar and the recharge text view and
 * wires the recharge view's click to toRecharge. unbind() clears both fields and removes that
 * listener.
 */
package com.evbetor.app.ui.coupon;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanqingba.app.R;

public class CouponActivity_ViewBinding implements Unbinder {
    private CouponActivity target;
    private View rechargeView;

    public CouponActivity_ViewBinding(CouponActivity couponActivity) {
        // Without an explicit root the window's decor view is searched, so setContentView must
        // already have run.
        this(couponActivity, couponActivity.getWindow().getDecorView());
    }

    public CouponActivity_ViewBinding(final CouponActivity couponActivity, View view) {
        this.target = couponActivity;
        couponActivity.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View rechargeButton = Utils.findRequiredView(view, com.evbetor.app.R.id.coupon_recharge, "field 'mRecharge' and method 'toRecharge'");
        couponActivity.mRecharge = Utils.castView(rechargeButton, com.evbetor.app.R.id.coupon_recharge, "field 'mRecharge'", TextView.class);
        // The view is kept so unbind() can remove its click listener later.
        this.rechargeView = rechargeButton;
        // The debouncing listener ignores clicks that arrive before its reset, posted to the main
        // thread after each handled click, has run. A fast double tap therefore starts PayActivity
        // once.
        rechargeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                couponActivity.toRecharge(view2);
            }
        });
    }

    @Override
    public void unbind() {
        CouponActivity couponActivity = this.target;
        if (couponActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        couponActivity.mToolbar = null;
        couponActivity.mRecharge = null;
        this.rechargeView.setOnClickListener(null);
        this.rechargeView = null;
    }
}
