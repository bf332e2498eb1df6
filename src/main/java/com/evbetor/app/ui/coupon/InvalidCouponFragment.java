/*
 * Shows a paged list of invalid coupons with pull-to-refresh and load-more, driven by an
 * InvalidCouponViewModel that is built anew for each view. onCreateView starts the first load, and
 * onViewCreated builds the adapter and subscribes. Coupons, page states and messages from the view
 * model then flow into the adapter, the status layout and toasts. The adapter's data size is the
 * shared paging offset: refreshData resets it, the load-more listener reads it, and the coupons
 * subscriber grows it. onDestroyView drops the subscriptions and disposes the view model.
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

public class InvalidCouponFragment extends AbsCouponFragment {

    private InvalidCouponViewModel viewModel;
    private View emptyView;
    private InvalidCouponAdapter adapter;
    /**
     * Holds the four UI subscriptions; clear() in onDestroyView() drops them but leaves the
     * container usable, so a recreated view can add new ones to it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static InvalidCouponFragment newInstance() {
        return new InvalidCouponFragment();
    }

    /**
     * All four streams are observed on the main thread because each subscriber touches views or
     * the adapter. Every disposable goes into one composite so that onDestroyView() can drop them together.
     */
    private void subscribeData() {
        Disposable coupons = viewModel.observeCoupons()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<List<Coupon>>) results -> {
                    // The footer goes in with the first batch that lands in an empty list, and the
                    // footer-count check keeps it single: after a refresh the data is empty again
                    // but the old footer is still attached, so a second one is not added.
                    if (results.size() > 0 && adapter.getData().size() == 0) {
                        if (adapter.getFooterLayoutCount() == 0)
                            addNoMoreFooter();
                    }
                    // addData appends, so a page of 10 after 20 loaded rows gives 30 rows and
                    // makes 30 the next load-more offset.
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
     * The list must be cleared before viewModel.reset() runs. reset() reloads page 0, and the
     * load-more offset comes from adapter.getData().size().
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
        TextView linkTv = (TextView) emptyView.findViewById(R.id.coupon_empty_recharge);
        linkTv.setText("\n" + "没有更多无效券了");
    }

    private void addNoMoreFooter() {
        TextView footLayout = new TextView(getContext());
        LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParam.setMargins(0, 0, 0, DisplayUtils.px2dp(200));
        footLayout.setLayoutParams(mLayoutParam);
        footLayout.setGravity(Gravity.CENTER);
        footLayout.setText("没有更多无效券了");
        footLayout.setBackgroundColor(Color.TRANSPARENT);
        adapter.addFooterView(footLayout);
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
                // EMPTY with rows already shown means the list has run out, so load-more is
                // switched off and the rows stay; only an empty list gets the empty screen.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                    showEmptyView();
                } else
                    adapter.setEnableLoadMore(false);
                break;
            case ERROR:
                // An error after some rows leaves them visible; the message itself reaches the
                // user through the events toast, not through this state.
                if (adapter.getItemCount() == 0)
                    mStatusLayout.setStatus(2);
                break;
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
        }
    }

    private void setupLoadMore() {
        // The offset is a count of loaded coupons, not a page number: with 20 rows loaded,
        // reaching the end calls loadPage(20).
        adapter.setOnLoadMoreListener(() -> viewModel.loadPage(adapter.getData().size()), mRecyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is created per view. reset() starts the first load before the view and
        // subscribers exist, so the first result reaches the adapter only if the subjects replay
        // it.
        viewModel = new InvalidCouponViewModel(RepositoryProvider.getRepository(getContext()));
        viewModel.reset();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created and bound before setupLoadMore() and subscribeData(), because the
        // load-more listener and every subscriber write to it.
        adapter = new InvalidCouponAdapter();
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
