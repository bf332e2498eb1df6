/*
 * List page driven by a presenter that lives as long as the fragment, not its view: onCreate
 * starts the first load, each created view subscribes to the presenter's results, and load-more
 * asks for the next page by the number of rows shown. showItems turns each result into a replace
 * or an append, and two flags carry over between results, one making the next load-more restart
 * after an error and one making the next result replace the rows.
 */
package com.evbetor.app.ui.bookrecommend.boutique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The boutique page: cards of BoutiquePresenter's accumulated pages, with pull-to-refresh, load-more
 * by offset and a status layout for loading, empty and error.
 */
public class BoutiqueFragment extends Fragment {
    private BoutiquePresenter mPresenter;
    private BoutiqueAdapter mAdapter;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private ScrollChildSwipeRefreshLayout mViewRefresh;
    private RecyclerView mViewList;
    private StatusLayout mViewStatus;
    /**
     * An error ends the presenter's page chain, so the next load-more starts over with refresh().
     */
    private boolean mFailed;
    /**
     * Set until the first result after a (re)start, which replaces the rows instead of appending.
     */
    private boolean mReplace = true;

    public static Fragment newInstance() {
        return new BoutiqueFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new BoutiqueAdapter();
        // Created here rather than with the view, so loaded pages survive when the pager destroys
        // and recreates this fragment's view.
        mPresenter = new BoutiquePresenter(RepositoryProvider.getRepository(getContext()));
        mPresenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.boutique_frag, container, false);
        mViewRefresh = view.findViewById(R.id.boutique_refresh);
        mViewList = view.findViewById(R.id.boutique_list);
        mViewStatus = view.findViewById(R.id.boutique_status);

        mViewRefresh.setScollUpChild(mViewList);
        mViewRefresh.setOnRefreshListener(this::refresh);
        mViewList.setLayoutManager(new LinearLayoutManager(getContext()));
        mViewList.setAdapter(mAdapter);
        mViewList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MainRecommends item = (MainRecommends) adapter.getItem(position);
                if (item != null && item.id != null) {
                    // The item's id is a string; it is parsed to the int the detail screen takes.
                    BookDetailActivity.Launcher.start(getContext(), Integer.parseInt(item.id));
                }
            }
        });
        mAdapter.setOnLoadMoreListener(() -> {
            if (mFailed) {
                refresh();
            } else {
                // The offset is the number of rows already shown; e.g. with 20 rows the next
                // request starts at 20.
                mPresenter.requestPage(mAdapter.getDataCount());
            }
        }, mViewList);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter replays its latest result, so a recreated view shows the pages at once.
        mDisposables.add(mPresenter.observeRecommends()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResource));
    }

    private void refresh() {
        mFailed = false;
        mReplace = true;
        mPresenter.refresh();
    }

    private void showResource(Resource<List<MainRecommends>> resource) {
        List<MainRecommends> data = resource.getData();
        switch (resource.getState()) {
            case LOADING:
                // Status 0 is set only while the list is empty, so a load with rows already listed
                // leaves the status layout as it is.
                if (mAdapter.getDataCount() == 0) mViewStatus.setStatus(0);
                return;
            case ERROR:
                mFailed = true;
                mViewRefresh.setRefreshing(false);
                // Marks the load-more footer as failed; with mFailed set, the next load-more
                // restarts from the first page.
                mAdapter.loadMoreFail();
                if (mAdapter.getDataCount() == 0) mViewStatus.setStatus(2);
                ToastUtils.show(getContext(), resource.getMsg());
                return;
            default:
                break;
        }
        showItems(data == null ? new ArrayList<>() : data);
        mViewRefresh.setRefreshing(false);
        if (mAdapter.getDataCount() == 0) {
            mViewStatus.setStatus(1);
        } else {
            mViewStatus.setStatus(3);
        }
        // COMPLETE ends load-more for good; any other non-error state leaves it open for the next
        // page.
        switch (resource.getState()) {
            case COMPLETE:
                mAdapter.loadMoreEnd();
                break;
            default:
                mAdapter.loadMoreComplete();
                break;
        }
    }

    /**
     * Each result holds every page so far: the first one after a (re)start replaces the rows, later
     * ones append only their new tail.
     */
    private void showItems(List<MainRecommends> items) {
        int shown = mAdapter.getDataCount();
        // A list shorter than the rows shown also replaces, e.g. 10 items against 20 rows after
        // the data shrank; equal sizes change nothing.
        if (mReplace || items.size() < shown) {
            mReplace = false;
            mAdapter.setNewData(new ArrayList<>(items));
        } else if (items.size() > shown) {
            // E.g. 20 rows shown and 40 items received append items 20 to 39; the copy keeps the
            // adapter from holding a view into the presenter's list.
            mAdapter.addData(new ArrayList<>(items.subList(shown, items.size())));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the subscription with the views it updates; the presenter keeps running until
        // onDestroy.
        mDisposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter's work for good, once no view can return.
        mPresenter.dispose();
    }
}
