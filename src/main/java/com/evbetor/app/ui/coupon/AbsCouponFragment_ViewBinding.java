/*
 * ButterKnife binding that fills AbsCouponFragment's refresh layout, list and status fields from
 * the inflated view and clears them in unbind(). The constructor throws if any of the three ids is
 * missing or has the wrong type.
 */
package com.evbetor.app.ui.coupon;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class AbsCouponFragment_ViewBinding implements Unbinder {
    private AbsCouponFragment target;

    public AbsCouponFragment_ViewBinding(AbsCouponFragment absCouponFragment, View view) {
        this.target = absCouponFragment;
        absCouponFragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.coupon_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        absCouponFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.coupon_list, "field 'mRecyclerView'", RecyclerView.class);
        absCouponFragment.mStatusLayout = Utils.findRequiredViewAsType(view, R.id.coupon_status, "field 'mStatusLayout'", StatusLayout.class);
    }

    @Override
    public void unbind() {
        AbsCouponFragment absCouponFragment = this.target;
        // The target is nulled on the first unbind(), so a second call reaches this branch and
        // throws.
        if (absCouponFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing the fields lets the fragment outlive its view without keeping the old views
        // referenced.
        absCouponFragment.mRefreshLayout = null;
        absCouponFragment.mRecyclerView = null;
        absCouponFragment.mStatusLayout = null;
    }
}
