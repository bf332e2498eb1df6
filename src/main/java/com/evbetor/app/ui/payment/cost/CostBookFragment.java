/*
 * Lists the books the user has paid chapters for, page by page, and opens a book's subscription
 * records when its row is tapped. The CostBookPresenter is created and starts loading in
 * onCreateView. onViewCreated builds the adapter and then registers the click and load-more
 * listeners before subscribing to the presenter's items, page state and messages, plus
 * pull-to-refresh. Each page's list is appended to the adapter. Page states turn into status views
 * or load-more changes. onDestroyView clears the subscriptions and releases the presenter.
 */
package com.evbetor.app.ui.payment.cost;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import elritix.io.component.utils.DensityUtil;

@Deprecated
public class CostBookFragment extends Fragment {
    /**
     * PaymentCostActivity uses this canonical class name as the tag when it places the fragment.
     */
    public static final String TAG = CostBookFragment.class.getCanonicalName();
    @BindView(R.id.payment_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.payment_status)
    StatusLayout mStatusLayout;
    private PaymentCostAdapter adapter;
    private CostBookPresenter presenter;
    /**
     * This container is cleared rather than disposed in onDestroyView, so it can take new
     * subscriptions if the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment newInstance() {
        return new CostBookFragment();
    }

    private void bindObservers() {
        // Unlike the detail screen, lists are not filtered here. An empty page is still passed to
        // addData, which then adds nothing.
        Disposable items = presenter.getItems()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(list -> adapter.addData(list));

        Disposable pageState = presenter.getPageState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(state -> showState(state));

        Disposable message = presenter.getMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(msg -> ToastUtils.show(getContext(), msg));

        // A pull-to-refresh gesture runs reload(). showState later stops the spinner when the new
        // page state arrives.
        Disposable refresh = RxSwipeRefreshLayout.refreshes(mRefreshLayout)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> reload());

        disposables.add(items);
        disposables.add(pageState);
        disposables.add(message);
        disposables.add(refresh);
    }

    /**
     * Clears the list and resets the load-more state before presenter.reset() requests page 0
     * again.
     */
    private void reload() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        // Status 0 is the same loading status that LOADING shows.
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        presenter.reset();
    }

    private void showState(PageState state) {
        mRefreshLayout.setRefreshing(false);
        // The load-more row is reset before any state is handled, so every state arriving after a
        // load-more request ends that request.
        adapter.loadMoreComplete();
        switch (state) {
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case EMPTY:
                // An empty first page shows status 1. An empty later page turns load-more off,
                // because no further pages are expected.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.setEnableLoadMore(false);
                }
                break;
            case ERROR:
                // An error with rows already shown changes nothing beyond the reset above, so the
                // user can trigger load-more again.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                }
                break;
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
        }
    }

    private void setupListeners() {
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter hides the field, so the field is reached
                // through CostBookFragment.this. The position counts header views, so they are
                // subtracted to get the data index: with one header, position 3 maps to data index
                // 2.
                PaymentCost paymentCost = (PaymentCost) CostBookFragment.this.adapter.getData().get(position - CostBookFragment.this.adapter.getHeaderLayoutCount());
                RecordActivity.startSubscribe(CostBookFragment.this.getContext(), paymentCost.bookId);
            }
        });

        // The number of loaded items is used as the offset of the next page.
        adapter.setOnLoadMoreListener(() -> presenter.loadPage(adapter.getData().size()), mRecyclerView);
    }

    /**
     * Creating the presenter and calling reset() starts loading page 0 right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made on each view creation. The one from the previous view was
        // released in onDestroyView.
        presenter = new CostBookPresenter(RepositoryProvider.getRepository(getContext()));
        presenter.reset();
        View rootView = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists before setupListeners and bindObservers run, because both use it.
        adapter = new PaymentCostAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        int dimension = DensityUtil.dp2px(1, 8);
        divider.setDividerSize(dimension, dimension);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        setupListeners();
        bindObservers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // The subscriptions are cleared first, so nothing still in flight reaches the views after
        // this.
        presenter.release();
    }
}
