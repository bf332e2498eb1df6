package com.evbetor.app.ui.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

/**
 * Binds the dialog's button, progress, text, list, name, title, close view and gift image; plain
 * views use untyped lookups.
 */
public class CouponDialogFragment_ViewBinding implements Unbinder {
    private CouponDialogFragment target;

    public CouponDialogFragment_ViewBinding(CouponDialogFragment couponDialogFragment, View view) {
        this.target = couponDialogFragment;
        // mButtonView and mProgressView are separate views; the click flow swaps their visibility
        // while a claim runs.
        couponDialogFragment.mButtonView = Utils.a(view, R.id.coupon_dialog_button, "field 'mButtonView'");
        couponDialogFragment.mProgressView = Utils.a(view, R.id.coupon_dialog_button_progress, "field 'mProgressView'");
        couponDialogFragment.mButtonTextView = Utils.b(view, R.id.coupon_dialog_button_text,
                "field 'mButtonTextView'", TextView.class);
        couponDialogFragment.mRecyclerView = Utils.b(view, R.id.coupon_dialog_list, "field 'mRecyclerView'",
                RecyclerView.class);
        couponDialogFragment.mNameView = Utils.b(view, R.id.coupon_dialog_name, "field 'mNameView'",
                TextView.class);
        couponDialogFragment.mTitleView = Utils.b(view, R.id.coupon_dialog_title, "field 'mTitleView'",
                TextView.class);
        couponDialogFragment.mCloseView = Utils.a(view, R.id.coupon_dialog_close, "field 'mCloseView'");
        couponDialogFragment.mGiftImage = Utils.b(view, R.id.coupon_dialog_image, "field 'mGiftImage'",
                ImageView.class);
    }
}
