/*
 * Fragment that inflates the coupon layout and binds its list, refresh layout and status view
 * through ButterKnife. Once the view exists it gives the list a vertical LinearLayoutManager;
 * nothing here loads or shows data.
 */
package com.evbetor.app.ui.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class AbsCouponFragment extends Fragment {
  private View rootView;
  @BindView(R.id.coupon_list)
  RecyclerView mRecyclerView;
  @BindView(R.id.coupon_refresh)
  SwipeRefreshLayout mRefreshLayout;
  @BindView(R.id.coupon_status)
  StatusLayout mStatusLayout;

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    this.rootView = layoutInflater.inflate(R.layout.coupon_frag, viewGroup, false);
    // Binding has to happen before the view is returned so the annotated fields are already set
    // when onViewCreated uses mRecyclerView.
    ButterKnife.bind(this, this.rootView);
    return this.rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    super.onViewCreated(view, bundle);
    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detach the root view from its parent container
    ViewGroup viewGroup = (ViewGroup) this.rootView.getParent();
    if (viewGroup != null) {
      // This removes every child of the parent container, not only rootView, so anything else
      // placed in that container is removed too.
      viewGroup.removeAllViews();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }
}
