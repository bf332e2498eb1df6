/*
 * ButterKnife binding for CouponDialogFragment. The constructor looks up eight views in the
 * inflated dialog layout and assigns them to the fragment's fields; unbind() sets all eight back
 * to null.
 */
package com.evbetor.app.ui.coupon;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class CouponDialogFragment_ViewBinding implements Unbinder {
    private CouponDialogFragment target;

    public CouponDialogFragment_ViewBinding(CouponDialogFragment couponDialogFragment, View view) {
        // The target is remembered so unbind() clears the same fragment. unbind() nulls it, so a
        // second unbind() throws.
        this.target = couponDialogFragment;
        // The button, progress and close views are only toggled, enabled or clicked, so they are
        // looked up as plain View without a cast.
        couponDialogFragment.mButtonView = Utils.findRequiredView(view, R.id.coupon_dialog_button, "field 'mButtonView'");
        couponDialogFragment.mProgressView = Utils.findRequiredView(view, R.id.coupon_dialog_button_progress, "field 'mProgressView'");
        // Typed lookups cast on the spot. A missing id or a view of another type makes binding
        // throw before onViewCreated runs.
        couponDialogFragment.mButtonTextView = Utils.findRequiredViewAsType(view, R.id.coupon_dialog_button_text,
                "field 'mButtonTextView'", TextView.class);
        couponDialogFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.coupon_dialog_list, "field 'mRecyclerView'",
                RecyclerView.class);
        couponDialogFragment.mNameView = Utils.findRequiredViewAsType(view, R.id.coupon_dialog_name, "field 'mNameView'",
                TextView.class);
        couponDialogFragment.mTitleView = Utils.findRequiredViewAsType(view, R.id.coupon_dialog_title, "field 'mTitleView'",
                TextView.class);
        couponDialogFragment.mCloseView = Utils.findRequiredView(view, R.id.coupon_dialog_close, "field 'mCloseView'");
        couponDialogFragment.mGiftImage = Utils.findRequiredViewAsType(view, R.id.coupon_dialog_image, "field 'mGiftImage'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        CouponDialogFragment couponDialogFragment = this.target;
        if (couponDialogFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // No click listeners are attached by this binding, so unbind() only has to drop
        // references.
        this.target = null;
        couponDialogFragment.mButtonView = null;
        couponDialogFragment.mProgressView = null;
        couponDialogFragment.mButtonTextView = null;
        couponDialogFragment.mRecyclerView = null;
        couponDialogFragment.mNameView = null;
        couponDialogFragment.mTitleView = null;
        couponDialogFragment.mCloseView = null;
        couponDialogFragment.mGiftImage = null;
    }
}
