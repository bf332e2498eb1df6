/*
 * Shows one ranking's books as a pull-to-refresh list that loads more pages, and opens the reader
 * when a book is tapped. The presenter, adapter and disposable container are made once in onCreate
 * and outlive the view. The root view is inflated once and reused when the view is recreated. Each
 * view subscribes to the presenter's stream of Resource results, which handleResult routes to
 * showBooks, showError or showLoading. Refresh and load-more both call requestPage, and their
 * results come back through that same stream.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.evbetor.app.widget.StatusLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.utils.DensityUtil;

public class RankingDetailsFragment extends Fragment {
  @BindView(R.id.ranking_details_list)
  RecyclerView mViewList;
  @BindView(R.id.ranking_details_refresh)
  ScrollChildSwipeRefreshLayout mViewRefresh;
  @BindView(R.id.ranking_details_status)
  StatusLayout mViewStatus;

  /**
   * Kept across view recreation, so the loaded rows are reused instead of loaded again.
   */
  private View mRootView;
  private RankingDetailsAdapter mAdapter;
  private RankingDetailsPresenter mPresenter;
  private io.reactivex.disposables.CompositeDisposable mDisposables;
  private String mType;

  /**
   * The refreshing flag decides whether the page replaces or extends the list, so it must be read
   * before it is reset at the end.
   */
  private void showBooks(List<Book> books) {
    if (books != null) {
      mAdapter.loadMoreComplete();

      if (!books.isEmpty()) {
        mViewStatus.setStatus(3);

        // A pull-to-refresh asked for page 0, so its result replaces the rows. Otherwise this is a
        // load-more page and is appended.
        if (mViewRefresh.isRefreshing()) {
          mAdapter.setNewData((List) books);
        } else {
          mAdapter.addData(books);
        }
      } else {
        // An empty page on an empty list shows status 1. After earlier pages it only means there
        // is no more data: with 40 rows loaded, an empty reply to requestPage(40) ends load-more.
        if (mAdapter.getData().size() == 0) {
          mViewStatus.setStatus(1);
        } else {
          mViewStatus.setStatus(3);
          mAdapter.loadMoreEnd();
        }
      }
    } else {
      // A null page stops further load-more requests without changing the status view.
      mAdapter.loadMoreEnd();
    }
    // Cleared on every path, so the refresh spinner does not stay up after a result.
    mViewRefresh.setRefreshing(false);
  }

  /**
   * observeOnly is true when the view is recreated from the kept root; the value passed to skip()
   * then differs so an already delivered result is treated differently than on first creation.
   */
  private void loadData(boolean observeOnly) {
    // Observed on the main thread because handleResult updates views.
    io.reactivex.disposables.Disposable disposable = mPresenter.observeDetails()
        .skip(observeOnly ? 1L : 0L)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::handleResult);

    // Collected so onDestroyView() can drop the subscription when the view is torn down.
    mDisposables.add(disposable);
  }

  private void initViews() {
    // Starts the adapter with an empty, mutable list that addData can extend.
    mAdapter.setNewData(new ArrayList<>());

    mViewRefresh.setScollUpChild(mViewList);
    // Pull-to-refresh asks for the first page, 0, and showBooks then replaces the list with the
    // reply.
    mViewRefresh.setOnRefreshListener(() -> mPresenter.requestPage(0));

    mViewList.setAdapter(mAdapter);
    mViewList.setLayoutManager(new LinearLayoutManager(getContext()));
    mViewList.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each row is inset 13dp on both sides, and top and bottom keep the default offsets.
        outRect.left = outRect.right = DensityUtil.dpToPx(13);
      }
    });
    mViewList.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item id is narrowed to int and passed on as the book to open.
        ReaderActivity.start(getContext(), (int) mAdapter.getItemId(position), -1, true);
        MobclickAgent.onEvent(getContext(), "ranking_details");
      }
    });

    // Load-more asks from the current item count, so with 20 rows loaded it calls requestPage(20)
    // and the next page follows what is shown.
    mAdapter.setOnLoadMoreListener(() -> mPresenter.requestPage(mAdapter.getDataCount()), mViewList);
  }

  private void showLoading() {
    mViewStatus.setStatus(0);
  }

  public static RankingDetailsFragment newInstance(String type) {
    RankingDetailsFragment fragment = new RankingDetailsFragment();
    Bundle args = new Bundle();
    args.putString("type", type);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * SUCCESS, ERROR and LOADING each drive one view method, and any other state is ignored.
   */
  private void handleResult(Resource<List<Book>> resource) {
    switch (resource.getState()) {
      case SUCCESS:
        showBooks(resource.getData());
        break;
      case ERROR:
        showError(resource.getMsg());
        break;
      case LOADING:
        showLoading();
        break;
      default:
        break;
    }
  }

  /**
   * Must run after the presenter exists. With no arguments the presenter gets no type at all,
   * while a missing "type" key gives it "".
   */
  private void readArguments() {
    Bundle args = getArguments();
    if (args != null) {
      mType = args.getString("type", "");
      mPresenter.setType(mType);
    }
  }

  /**
   * Shows status 2, marks the pending load-more as failed, stops the spinner and toasts the
   * message.
   */
  private void showError(String msg) {
    mViewStatus.setStatus(2);
    mAdapter.loadMoreFail();
    mViewRefresh.setRefreshing(false);
    ToastUtils.show(getContext(), msg);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // On the first view this inflates, binds and wires the views once, then subscribes from the
    // start. Later views reuse the same root and resubscribe with one item skipped.
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.ranking_details_frag, container, false);
      ButterKnife.bind(this, mRootView);
      initViews();
      loadData(false);
    } else {
      loadData(true);
    }
    return mRootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here rather than in onCreateView so they survive view recreation. readArguments
    // comes last because it calls mPresenter.
    mAdapter = new RankingDetailsAdapter();
    mPresenter = new RankingDetailsPresenter(RepositoryProvider.getRepository(getContext()));
    mDisposables = new io.reactivex.disposables.CompositeDisposable();
    readArguments();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is released only with the fragment, since it outlives each view.
    mPresenter.dispose();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The kept root must be detached from its old container, because Android refuses to add a view
    // that still has a parent when onCreateView returns it again.
    ViewParent parent = mRootView.getParent();
    if (parent != null) {
      ((ViewGroup) parent).removeView(mRootView);
    }

    mViewRefresh.setRefreshing(false);
    // Calling clear() rather than dispose() keeps the container usable for the next view's
    // subscription.
    mDisposables.clear();
  }
}
