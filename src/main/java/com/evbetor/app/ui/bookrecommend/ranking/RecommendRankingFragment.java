/*
 * Shows a list of ranking types beside a pager, and switches the pager's page when a type row is
 * tapped. The presenter is created and asked to refresh once in onCreate, so recreating the view
 * only resubscribes to its type stream instead of reloading. Each emitted type list reaches the
 * pager adapter first, then the row adapter, on the main thread. The root view is kept and
 * returned again across view recreation.
 */
package com.evbetor.app.ui.bookrecommend.ranking;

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
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.widget.NoScrollViewPager;

import java.util.List;

public class RecommendRankingFragment extends Fragment {
  @BindView(R.id.ranking_type_list)
  RecyclerView mTypeList;
  @BindView(R.id.ranking_details_viewpager)
  NoScrollViewPager mViewPager;

  private RecommendRankingTypeAdapter mTypeAdapter;
  private RankingTypePagerAdapter mPagerAdapter;
  /**
   * Loads the ranking types; it lives as long as the fragment, not its view.
   */
  private RankingTypePresenter mPresenter;
  private io.reactivex.disposables.CompositeDisposable mDisposables;
  /**
   * Inflated once and returned again by later onCreateView calls.
   */
  private View mRootView;

  public static Fragment newInstance() {
    return new RecommendRankingFragment();
  }

  /**
   * The same type list feeds both the pager (in doOnNext) and the side list (subscriber), so
   * the pager pages and list rows stay index-aligned.
   */
  private void loadTypes(boolean observeOnly) {
    io.reactivex.disposables.Disposable disposable = mPresenter.observeRankingTypes()
        // A re-created view skips only the types it already shows.
        .skip(observeOnly && !mTypeAdapter.getData().isEmpty() ? 1L : 0L)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .doOnNext(this::setPagerTypes)
        .subscribe(this::setTypeList);

    mDisposables.add(disposable);
  }

  private void initViews() {
    mViewPager.setAdapter(mPagerAdapter);
    mTypeList.setLayoutManager(new LinearLayoutManager(getContext()));
    mTypeList.setAdapter(mTypeAdapter);
    mTypeList.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row highlight and the page move together. Passing false switches pages without a
        // scroll animation.
        mTypeAdapter.setSelectedPosition(position);
        mViewPager.setCurrentItem(position, false);
      }
    });
  }

  private void setPagerTypes(List<RankingType> types) {
    mPagerAdapter.setTypes(types);
  }

  private void setTypeList(List<RankingType> types) {
    // Replaces the rows with the new type list and redraws every row.
    mTypeAdapter.setNewData((List) types);
    mTypeAdapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (mRootView == null) {
      mRootView = inflater.inflate(R.layout.recommend_ranking_frag, container, false);
      ButterKnife.bind(this, mRootView);
      initViews();
      loadTypes(false);
    } else {
      // A recreated view skips the wiring, because adapters and listeners are still attached to
      // the kept views.
      loadTypes(true);
    }
    return mRootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mTypeAdapter = new RecommendRankingTypeAdapter();
    mDisposables = new io.reactivex.disposables.CompositeDisposable();
    // Built on the child fragment manager, so any fragments the pager adapter manages belong to
    // this fragment.
    mPagerAdapter = new RankingTypePagerAdapter(getChildFragmentManager());
    mPresenter = new RankingTypePresenter(RepositoryProvider.getRepository(getContext()));
    // Requested once per fragment, and later views only observe what this request produced.
    mPresenter.refresh();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mPresenter.dispose();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the kept root, so onCreateView can return it again without it already having a
    // parent.
    ViewParent parent = mRootView.getParent();
    if (parent != null) {
      ((ViewGroup) parent).removeView(mRootView);
    }
    // Only view-scoped subscriptions are cleared here; the presenter is disposed in onDestroy().
    mDisposables.clear();
  }
}
