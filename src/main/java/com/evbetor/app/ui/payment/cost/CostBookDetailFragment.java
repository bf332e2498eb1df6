/*
 * Shows one book's cost records as a paged list with a month header before each month's first
 * record. onCreate reads the book id from the arguments. onCreateView builds a CostDetailPresenter
 * and starts the first load. onViewCreated sets up the adapter and then subscribes to the
 * presenter's items, page state and messages, plus the pull-to-refresh gesture. Load-more asks for
 * the page after the last record's id. A refresh clears the list and resets the presenter.
 * onDestroyView drops every subscription and releases the presenter.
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
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.DividerItemDecoration;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import elritix.io.component.utils.DensityUtil;

@Deprecated
public class CostBookDetailFragment extends Fragment {
    /**
     * CostDetailActivity uses this canonical class name as the tag when it places the fragment in
     * its container.
     */
    public static final String TAG = CostBookDetailFragment.class.getCanonicalName();
    @BindView(R.id.payment_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.payment_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.payment_status)
    StatusLayout mStatusLayout;
    private CostDetailAdapter adapter;
    private CostDetailPresenter presenter;
    /**
     * onDestroyView calls clear() rather than dispose() on this container, so the same instance
     * can take new subscriptions if the view is created again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept so onDestroyView can reach the inflated view's parent.
     */
    private View rootView;
    /**
     * Set in onCreate, which runs before onCreateView, so it is already in place when the
     * presenter is built there.
     */
    private String bookId;

    /**
     * Clearing the list and showing the loading status come before presenter.reset(), because
     * reset() requests the first page again and its result must land in an empty adapter.
     */
    private void reload() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        mStatusLayout.setStatus(0);
        adapter.setEnableLoadMore(true);
        presenter.reset();
    }

    /**
     * The book id travels in the arguments bundle under "book_id" and is read back in onCreate(Bundle);
     * bookId stays null if no arguments are present.
     */
    public static CostBookDetailFragment newInstance(String bookId) {
        CostBookDetailFragment fragment = new CostBookDetailFragment();
        Bundle args = new Bundle();

        args.putString("book_id", bookId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupLoadMore() {
        // The next page is requested after the id of the last loaded record.
        adapter.setOnLoadMoreListener(() -> {
            // The last entry is always a record and never a month header, because the presenter
            // adds each header just before the record that opens its month. The cast holds because
            // every entry the presenter emits is a CostDetailEntity. This assumes at least one
            // page is already in the list.
            CostDetailAdapter.CostDetailEntity lastItem =
                    (CostDetailAdapter.CostDetailEntity) adapter.getData().get(adapter.getData().size() - 1);
            presenter.loadPage(lastItem.t.id);
        }, mRecyclerView);
    }

    private void showState(PageState state) {
        // Every state stops the pull-to-refresh spinner, so a refresh that ends empty or with an
        // error does not keep spinning.
        mRefreshLayout.setRefreshing(false);
        switch (state) {
            case LOADING:
                mStatusLayout.setStatus(0);
                break;
            case EMPTY:
                // An empty page with nothing loaded shows status 1. If records are already shown,
                // it only ends load-more, so the list stays visible.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(1);
                } else {
                    adapter.loadMoreEnd();
                }
                break;
            case ERROR:
                // Errors follow the same rule. Status 2 is shown only when the list is empty;
                // otherwise the failure is marked on the load-more row.
                if (adapter.getItemCount() == 0) {
                    mStatusLayout.setStatus(2);
                } else {
                    adapter.loadMoreFail();
                }
                break;
            case COMPLETE:
                mStatusLayout.setStatus(3);
                break;
        }
    }

    private void subscribe() {
        // Only non-empty lists reach the adapter. loadMoreComplete runs after addData, so the
        // load-more row resets only once the new entries are in place.
        Disposable items = presenter.getItems()
            .filter(list -> !list.isEmpty())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(list -> adapter.addData(list))
            .doOnNext(list -> adapter.loadMoreComplete())
            .subscribe();

        Disposable pageState = presenter.getPageState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(state -> showState(state));

        Disposable messages = presenter.getMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(message -> ToastUtils.show(getContext(), message));

        Disposable refresh = RxSwipeRefreshLayout.refreshes(mRefreshLayout)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(v -> reload());

        // All four go into one container, so onDestroyView can drop them in a single call.
        disposables.add(items);
        disposables.add(pageState);
        disposables.add(messages);
        disposables.add(refresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // presenter.reset() here both resets the presenter and starts loading the first page
        // before the view exists; results are buffered until subscribe() attaches in
        // onViewCreated.
        presenter = new CostDetailPresenter(RepositoryProvider.getRepository(getContext()), bookId);
        presenter.reset();
        rootView = inflater.inflate(R.layout.payment_frag, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created here and subscribe() runs last. This ensures the adapter and the
        // load-more listener exist before any presenter emission reaches addData or showState.
        adapter = new CostDetailAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration divider =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The same computed size is used for both divider dimensions.
        int dimension = DensityUtil.dp2px(1, 8);
        divider.setDividerSize(dimension, dimension);
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        setupLoadMore();
        subscribe();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString("book_id");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        // The subscriptions are cleared before the presenter is released, so nothing released can
        // still reach the view.
        presenter.release();
        // removeAllViews empties the whole parent, not only rootView, which leaves the container
        // free for the next inflate.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
    }
}
