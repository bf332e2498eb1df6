/*
 * Shows a paged list of valid coupons with pull-to-refresh and load-more, fed by a
 * ValidCouponViewModel built for each view. onCreateView starts page 0, and onViewCreated creates
 * the adapter, wires load-more and subscribes to coupons, page states, messages and refresh
 * gestures. The adapter's data size serves as the paging offset for every later page. When the
 * list runs out, or when it is empty, the footer or the empty view link replaces this fragment
 * with InvalidCouponFragment on the back stack.
 */
package com.evbetor.app.ui.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.util.DisplayUtils;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ValidCouponFragment extends AbsCouponFragment {

    private ValidCouponViewModel viewModel;
    private View emptyView;
    private ValidCouponAdapter adapter;
    /**
     * Holds the UI subscriptions made in subscribeData(); they are cleared together in
     * onDestroyView(), and the container stays usable for the next view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static ValidCouponFragment newInstance() {
        return new ValidCouponFragment();
    }

    private void subscribeData() {
        Disposable coupons = viewModel.observeCoupons()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<Coupon>>) results -> {
                    // The link footer is added once, with the first rows into an empty list. The
                    // count check stops a duplicate after a refresh, because refreshData() empties
                    // the data but leaves the footer attached.
                    if (results.size() > 0 && adapter.getData().size() == 0) {
                        if (adapter.getFooterLayoutCount() == 0)
                            addInvalidLinkFooter();
                    }
                    // Batches are appended in arrival order; 20 rows plus a batch of 10 makes the
                    // next load-more offset 30.
                    adapter.addData(results);
                });

        Disposable state = viewModel.observePageStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<PageState>) this::handlePageState);

        Disposable events = viewModel.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) s -> ToastUtils.show(getContext(), s));

        Disposable refresh = RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) o -> refreshData());

        disposables.add(coupons);
        disposables.add(state);
        disposables.add(events);
        disposables.add(refresh);
    }

    /**
     * Clear the adapter first, because viewModel.reset() reloads page 0 and later pages are offset
     * by the adapter's data size.
     */
    private void refreshData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        viewModel.reset();
    }

    private void showEmptyView() {
        emptyView = mStatusLayout.getEmptyView();
        View linkTv = emptyView.findViewById(R.id.coupon_empty_recharge);
        // Only the empty view's link is wired here; it opens the same invalid-coupon screen as the
        // footer.
        linkTv.setOnClickListener(view -> navigateToInvalidCoupons());
    }

    private void addInvalidLinkFooter() {
        TextView footLayout = new TextView(getContext());
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParam.setMargins(0, 0, 0, DisplayUtils.px2dp(200));
        footLayout.setLayoutParams(mLayoutParam);
        footLayout.setGravity(Gravity.CENTER);
        footLayout.setText("没有更多有效券了 | 查看无效券>>");
        footLayout.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the footer leaves this list for the invalid coupons.
        footLayout.setOnClickListener(view -> navigateToInvalidCoupons());
        adapter.addFooterView(footLayout);
    }

    private void navigateToInvalidCoupons() {
        android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.container, InvalidCouponFragment.newInstance());
        // Adding the replace to the back stack lets Back return here. The returning view runs
        // onCreateView() again, so a new view model reloads page 0.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // status codes: 0 loading, 1 empty, 2 error, 3 content
    private void handlePageState(PageState pageState) {
        mRefreshLayout.setRefreshing(false);
        adapter.loadMoreComplete();
        switch (pageState) {
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
            case EMPTY:
                // With rows already on screen, EMPTY only ends load-more; the empty screen and its
                // link appear only when nothing was loaded.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                    showEmptyView();
                } else
                    adapter.setEnableLoadMore(false);
                break;
            case ERROR:
                // Failures after some rows keep the list; the error text arrives separately
                // through the events subject.
                if (adapter.getItemCount() == 0)
                    mStatusLayout.setStatus(2);
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
        }
    }

    private void setupLoadMore() {
        // Each load-more request starts where the loaded rows end, for example loadPage(40) after
        // 40 coupons.
        adapter.setOnLoadMoreListener(() -> viewModel.loadPage(adapter.getData().size()), mRecyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating the view model and calling reset() here starts page 0 before the subscribers
        // attach in onViewCreated(View, Bundle).
        viewModel = new ValidCouponViewModel(RepositoryProvider.getRepository(getContext()));
        viewModel.reset();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be in place before load-more is set up and the subscriptions start,
        // since both write to it.
        adapter = new ValidCouponAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        setupLoadMore();
        subscribeData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        viewModel.dispose();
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
