/*
 * Shows the paged payment list. onCreate builds the presenter and starts the first load.
 * setupViews runs once, on first inflation, and subscribes on the main thread to the presenter's
 * item lists, page states and messages. Lists are appended to the adapter, and page states drive
 * the spinner, the load-more footer and the status layout. Pull-to-refresh empties the list and
 * reloads from the start, while load-more requests the page after the last shown order's id.
 * onDetach disposes the subscriptions and releases the presenter.
 */
package com.evbetor.app.ui.payment.log;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout;
import com.evbetor.app.R;
import com.evbetor.app.common.config.PageState;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class PaymentLogFragment extends Fragment {

  @BindView(R.id.payment_refresh)
  SwipeRefreshLayout mRefreshLayout;

  @BindView(R.id.payment_list)
  RecyclerView mRecyclerView;

  @BindView(R.id.payment_status)
  StatusLayout mStatusLayout;

  private View rootView;

  private PaymentLogPresenter presenter;

  private PaymentOrderAdapter adapter;

  /**
   * Holds the presenter subscriptions. clear() in onDetach disposes them but leaves the container
   * usable.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  public static PaymentLogFragment newInstance() {
    return new PaymentLogFragment();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    compositeDisposable.clear();
    // release cancels any page request the presenter still has running.
    presenter.release();
  }


  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // rootView is kept across view re-creation. Binding, adapter setup and subscriptions therefore
    // happen only on the first inflation, and later calls return the same view.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.payment_frag, container, false);
      ButterKnife.bind(this, rootView);
      setupViews(savedInstanceState);
    }
    return rootView;
  }

  public void setupViews(final Bundle savedInstanceState) {
    final LinearLayoutManager manager =
        new LinearLayoutManager(getContext());
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
          RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each row gets d above and below it and twice d on the left and right. d comes from
        // DimensionUtils.toPx.
        final int d = elritix.io.component.utils.DimensionUtils.toPx(1, 8);
        outRect.set(d * 2, d, d * 2, d);
      }
    });

    adapter = new PaymentOrderAdapter();
    mRecyclerView.setAdapter(adapter);

    // addData appends each list, so pages build up in the order they arrive until a refresh clears
    // them.
    final Disposable itemsSub = presenter.getItems()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(data -> {
          adapter.addData(data);
        }).subscribe();
    compositeDisposable.add(itemsSub);

    final Disposable statusSub = presenter.getPageState()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showState);
    compositeDisposable.add(statusSub);

    // Failure messages from loadPage are printed to standard output and are not shown in the UI.
    final Disposable messageSub = presenter.getMessages()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(PrintStreamConsumer.of(System.out));
    compositeDisposable.add(messageSub);

    // Refresh drops pending pages and reloads with a null id, which the presenter turns into "0".
    RxSwipeRefreshLayout.refreshes(mRefreshLayout)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
          adapter.getData().clear();
          adapter.notifyDataSetChanged();
          presenter.reset();
        });

    adapter.bindToRecyclerView(mRecyclerView);
    adapter.disableLoadMoreIfNotFullPage();
    adapter.setEnableLoadMore(true);
    adapter.setOnLoadMoreListener(() -> {
      // The last shown order's id is the cursor for the next page. For example, with orders a, b
      // and c shown, loadPage receives c's id.
      final List<PaymentOrder> data = adapter.getData();
      final String id = data.get(data.size() - 1).id;
      presenter.loadPage(id);
    }, mRecyclerView);
  }

  /**
   * Every state first stops the refresh spinner and the load-more footer. EMPTY and ERROR change
   * the status layout only when the list has no items. When items are shown, EMPTY ends load-more
   * instead, and ERROR leaves the list as it is.
   */
  private void showState(PageState status) {
    mRefreshLayout.setRefreshing(false);
    adapter.loadMoreComplete();
    switch (status) {
      case EMPTY:
        if (adapter.getItemCount() == 0) {
          mStatusLayout.setStatus(1);
        } else {
          adapter.loadMoreEnd();
        }
        break;
      case ERROR:
        if (adapter.getItemCount() == 0) {
          mStatusLayout.setStatus(2);
        }
        break;
      // LOADING and COMPLETE set the status layout whatever the item count.
      case LOADING:
        mStatusLayout.setStatus(0);
        break;
      case COMPLETE:
        mStatusLayout.setStatus(3);
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // reset here clears requests and immediately loads the first page, so loading starts before
    // the view exists.
    presenter = new PaymentLogPresenter(RepositoryProvider.getRepository(getContext()));
    presenter.reset();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // This detaches the cached rootView from its old parent so the next onCreateView can return it
    // into a new container. It removes every child of that parent, not only rootView.
    final ViewGroup parent = (ViewGroup) rootView.getParent();
    if (parent != null) {
      parent.removeAllViews();
    }
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("payment log");
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("payment log");
  }
}
