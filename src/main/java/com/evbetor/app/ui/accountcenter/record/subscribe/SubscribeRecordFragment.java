/*
 * Shows paged subscription records with pull-to-refresh and load-more. onCreateView builds the
 * presenter and starts the first page; onViewCreated builds the adapter and list, then
 * setListeners and observeData subscribe to the presenter's item, page-state and message streams,
 * which append rows, switch the status layout and show toasts. Load-more asks for the page
 * starting at the current row count, while a refresh empties the list and resets the presenter.
 * onDestroyView drops all subscriptions and releases the presenter.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.graphics.Rect;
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
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import elritix.io.component.utils.DensityUtil;

public class SubscribeRecordFragment extends Fragment {

    public static final String TAG = SubscribeRecordFragment.class.getName();
    private SubscribeRecordAdapter adapter;
    private SubscribeRecordPresenter presenter;
    /**
     * Holds every subscription made in observeData; onDestroyView calls clear, which keeps the
     * container usable if the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    @BindView(R.id.payment_list) RecyclerView mRecyclerView;
    @BindView(R.id.payment_refresh) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_status) StatusLayout mStatusLayout;

    public static Fragment newInstance() {
        return new SubscribeRecordFragment();
    }

    private void observeData() {
        // Every stream is observed on the main thread because each consumer touches views or the
        // adapter.
        Disposable d1 = this.presenter.getItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SubscribeRecord>>() {
                    public void accept(List<SubscribeRecord> data) {
                        // Pages are appended, not replaced, so each result extends the list; only
                        // refreshList empties it.
                        SubscribeRecordFragment.this.adapter.addData(data);
                    }
                });

        Disposable d2 = this.presenter.getPageState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageState>() {
                    public void accept(PageState pageState) {
                        SubscribeRecordFragment.this.updateStatus(pageState);
                    }
                });

        Disposable d3 = this.presenter.getMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    public void accept(String msg) {
                        ToastUtils.show(SubscribeRecordFragment.this.getContext(), msg);
                    }
                });

        // Fires once per pull-to-refresh gesture.
        Disposable d4 = RxSwipeRefreshLayout.refreshes(this.mRefreshLayout)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    public void accept(Object o) {
                        SubscribeRecordFragment.this.refreshList();
                    }
                });

        this.disposables.add(d1);
        this.disposables.add(d2);
        this.disposables.add(d3);
        this.disposables.add(d4);
    }

    private void refreshList() {
        // Emptying the data first matters: later load-more offsets come from the data size, so
        // they restart from 0 after the refresh.
        this.adapter.getData().clear();
        this.adapter.notifyDataSetChanged();
        this.mStatusLayout.setStatus(0);
        this.adapter.setEnableLoadMore(true);
        // The presenter's reset restarts loading at offset 0, so this line triggers the new
        // first page.
        this.presenter.reset();
    }

    // Status codes: 0 loading, 1 empty, 2 error, 3 content.
    private void updateStatus(PageState pageState) {
        // Every state ends the refresh spinner and the current load-more round, whichever one
        // started the request.
        this.mRefreshLayout.setRefreshing(false);
        this.adapter.loadMoreComplete();
        switch (pageState) {
            // An error changes the status layout only on an empty list; with rows already shown
            // the toast from the message stream is the only feedback and load-more stays usable
            // for a retry.
            case ERROR:
                if (this.adapter.getItemCount() == 0) {
                    this.mStatusLayout.setStatus(2);
                    return;
                }
                return;
            case LOADING:
                this.mStatusLayout.setStatus(0);
                return;
            case COMPLETE:
                this.mStatusLayout.setStatus(3);
                return;
            case EMPTY:
                // EMPTY with rows present means a later page came back with nothing, so load-more
                // is switched off as the end of the list; refreshList turns it on again.
                if (this.adapter.getItemCount() == 0) {
                    this.mStatusLayout.setStatus(1);
                    return;
                } else {
                    this.adapter.setEnableLoadMore(false);
                    return;
                }
            default:
                return;
        }
    }

    private void setListeners() {
        this.mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position counts header views, so the header count is subtracted to
                // index the data; only records with getWholeSubscribe() equal to 0 open the detail
                // screen for their book id.
                SubscribeRecord record = (SubscribeRecord) SubscribeRecordFragment.this.adapter.getData()
                        .get(position - SubscribeRecordFragment.this.adapter.getHeaderLayoutCount());
                if (record.getWholeSubscribe() == 0) {
                    RecordActivity.startSubscribe(SubscribeRecordFragment.this.getContext(), record.getBookId());
                }
            }
        });
        this.adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            public void onLoadMoreRequested() {
                // The offset is the number of rows already loaded: with 20 rows shown the next
                // request is loadPage(20).
                SubscribeRecordFragment.this.presenter.loadPage(SubscribeRecordFragment.this.adapter.getData().size());
            }
        }, this.mRecyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the view exists, and reset immediately starts loading the first page.
        this.presenter = new SubscribeRecordPresenter(RepositoryProvider.getRepository(getContext()));
        this.presenter.reset();
        View view = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.adapter = new SubscribeRecordAdapter();
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 12dp above and 16dp on each side; only the row at the adapter's
                // last position also gets 16dp below.
                outRect.top = DensityUtil.dpToPx(12);
                outRect.left = DensityUtil.dpToPx(16);
                outRect.right = DensityUtil.dpToPx(16);
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = DensityUtil.dpToPx(16);
                }
            }
        });
        this.mRecyclerView.setAdapter(this.adapter);
        // The adapter keeps a reference to the list, which its load-more handling uses.
        this.adapter.bindToRecyclerView(this.mRecyclerView);
        this.adapter.disableLoadMoreIfNotFullPage();
        this.adapter.setEnableLoadMore(true);
        setListeners();
        observeData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subscriptions go first so no consumer touches the views being torn down.
        this.disposables.clear();
        this.presenter.release();
    }
}
