/*
 * Shows the book store screen: a swipe-to-refresh list assembled from sub-adapters (banner header,
 * navigation row, then a titled book section per recommendation), under a top panel whose gradient
 * fades in with scrolling. onAttach creates the data source and starts the first fetch before any
 * view exists. loadData then subscribes to its replaying streams, so results that arrived earlier
 * are still shown. The inflated root view is kept and reattached across view destruction. View
 * subscriptions live in a CompositeDisposable cleared in onDestroyView, while the data source's
 * fetches end in onDestroy.
 */
package com.evbetor.app.ui.bookstore;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.evbetor.app.R;
import com.evbetor.app.util.WobbleInterpolator;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookstore.adapter.BookAdapterBase;
import com.evbetor.app.ui.bookstore.adapter.BookAdapterFactory;
import com.evbetor.app.ui.bookstore.adapter.StoreHeaderAdapter;
import com.evbetor.app.ui.bookstore.adapter.StoreNavigatorAdapter;
import com.evbetor.app.ui.bookstore.adapter.TitleAdapter;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import elritix.io.component.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BookStoreFragment extends Fragment implements MainActivity.Refreshable {
    @BindView(R.id.book_store_search_box)
    IconTextView mSearchBox;
    @BindView(R.id.book_store_recommends)
    RecyclerView mRecommends;
    @BindView(R.id.book_store_refresh)
    ScrollChildSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.book_store_top_panel)
    View mTopPanel;
    @BindView(R.id.book_store_sign)
    View mViewSign;

    private BookStoreDataSource dataSource;
    private CompositeDisposable disposables;
    /**
     * True while the panel shows a partial fade; lets the scrolled-past branch apply the full
     * colors once instead of on every scroll event.
     */
    private boolean topPanelScrolled = false;
    private int[] gradientColors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT};
    private GradientDrawable topPanelBackground = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
    private VirtualLayoutManager layoutManager;
    private VirtualStoreAdapter recommendAdapter;
    private StoreHeaderAdapter headerAdapter;
    private StoreNavigatorAdapter navigatorAdapter;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private ObjectAnimator signAnimator;
    /**
     * Kept across onDestroyView so a returning fragment reuses the inflated, already configured
     * list instead of rebuilding it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First creation binds the views and sets up in this order, because initHeaderAndNavigator
        // adds to the adapter that initRecommendList creates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.book_store_frag, container, false);
            ButterKnife.bind(this, rootView);
            // Together these make the refresh spinner travel from the top down to 72dp.
            mRefreshLayout.setProgressViewEndTarget(true, DensityUtil.dpToPx(72));
            mRefreshLayout.setProgressViewOffset(true, 0, DensityUtil.dpToPx(72));
            mTopPanel.setBackground(topPanelBackground);
            initRefresh();
            initRecommendList();
            initHeaderAndNavigator();
            initSignClick();
            loadData(false);
        } else {
            mRefreshLayout.setRefreshing(false);
            loadData(true);
        }
        return rootView;
    }

    /**
     * With forceRefresh, the replayed latest value of each list is skipped because the reused view
     * already displays it; only later fetch results rebuild the list. Messages and user are never
     * skipped. Each list emission also stops the refresh spinner, and all results are observed on
     * the main thread because they touch views.
     */
    private void loadData(boolean forceRefresh) {
        Disposable d1 = dataSource.banners()
                .skip(forceRefresh ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(banners -> hideRefreshing())
                .subscribe(this::showBanners);
        disposables.add(d1);

        Disposable d2 = dataSource.navigations()
                .skip(forceRefresh ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(navigations -> hideRefreshing())
                .subscribe(this::showNavigations);
        disposables.add(d2);

        Disposable d3 = dataSource.recommends()
                .skip(forceRefresh ? 1L : 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(recommends -> hideRefreshing())
                .subscribe(this::showRecommends);
        disposables.add(d3);

        Disposable d4 = dataSource.messages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRefreshError);
        disposables.add(d4);

        Disposable d5 = dataSource.user()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSignView);
        disposables.add(d5);
    }

    private void updateSignView(User user) {
        if (user.signIn) {
            mViewSign.setVisibility(View.GONE);
        } else {
            mViewSign.setVisibility(View.VISIBLE);
            startSignAnimation();
        }
    }

    private void startSignAnimation() {
        // Created once and reused: it animates rotation from 0 to 10 degrees, shaped by
        // WobbleInterpolator, repeating every 1200 ms until cancelled in onPause.
        if (signAnimator == null) {
            signAnimator = ObjectAnimator.ofFloat(mViewSign, "rotation", 0, 10);
            signAnimator.setInterpolator(new WobbleInterpolator());
            signAnimator.setDuration(1200);
            signAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        signAnimator.start();
    }

    private void initRefresh() {
        // Each pull gesture triggers a full refetch; the spinner is stopped by the first list
        // result or by an error message.
        com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout.refreshes(mRefreshLayout)
                .subscribe(ignored -> dataSource.refreshAll());
        mRefreshLayout.setScollUpChild(mRecommends);
    }

    private void initHeaderAndNavigator() {
        com.jakewharton.rxbinding2.view.RxView.clicks(mSearchBox).subscribe(aVoid -> {
            SearchActivity.start(getContext());
            MobclickAgent.onEvent(getContext(), "bookstore_search");
        });

        // Added here so the header and navigation row appear before any recommendations arrive;
        // showRecommends later re-adds the same instances first.
        headerAdapter = new StoreHeaderAdapter();
        navigatorAdapter = new StoreNavigatorAdapter();
        recommendAdapter.addAdapter(headerAdapter);
        recommendAdapter.addAdapter(navigatorAdapter);
    }

    private void initRecommendList() {
        layoutManager = new VirtualLayoutManager(getContext());
        mRecommends.setLayoutManager(layoutManager);
        recommendAdapter = new VirtualStoreAdapter(layoutManager, true);
        mRecommends.setAdapter(recommendAdapter);
        mRecommends.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only the last item of the whole list gets an extra 56dp below it; all other
                // items keep the default offsets.
                if (position == parent.getLayoutManager().getItemCount() - 1) {
                    outRect.bottom = DensityUtil.dpToPx(56);
                }
            }
        });

        mRecommends.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            protected void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // The position spans all sub-adapters; getItemIdAt maps it to the owning adapter's
                // item id, which is narrowed to int for ReaderActivity.
                long itemId = recommendAdapter.getItemIdAt(position);
                ReaderActivity.start(getActivity(), (int) itemId, -1, true);
                MobclickAgent.onEvent(getContext(), "bookstore_book_read");
            }
        });

        // Fades the top panel gradient in while the first item scrolls through its first 120dp
        mRecommends.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View firstView = layoutManager.findViewByPosition(0);
                int threshold = DensityUtil.dpToPx(120);
                // Within the threshold the colors track the first item's offset. Past it, or once
                // the first item is recycled and findViewByPosition returns null, the full colors
                // apply.
                if (firstView != null && firstView.getTop() >= -threshold) {
                    // Example: with a 360px threshold and the first item at y = -180, fraction is
                    // 0.5, so both gradient ends sit halfway between transparent and their target
                    // colors.
                    float fraction = (float) Math.abs(firstView.getY()) / threshold;
                    int startColor = (int) argbEvaluator.evaluate(fraction, Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.top_panel_start_color));
                    int endColor = (int) argbEvaluator.evaluate(fraction, Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.top_panel_end_color));
                    setGradientColors(startColor, endColor);
                    topPanelScrolled = true;
                } else if (topPanelScrolled) {
                    topPanelScrolled = false;
                    int startColor = ContextCompat.getColor(getContext(), R.color.top_panel_start_color);
                    int endColor = ContextCompat.getColor(getContext(), R.color.top_panel_end_color);
                    setGradientColors(startColor, endColor);
                }
            }
        });
    }

    private void hideRefreshing() {
        mRefreshLayout.setRefreshing(false);
    }

    public static Fragment newInstance() {
        return new BookStoreFragment();
    }

    private void setGradientColors(int left, int right) {
        gradientColors[0] = left;
        gradientColors[1] = right;
        topPanelBackground.setColors(gradientColors);
        topPanelBackground.invalidateSelf();
    }

    @Override
    public void refresh() {
        mRecommends.smoothScrollToPosition(0);
    }

    private void onRefreshError(String s) {
        // The message text is ignored; any list fetch failure just stops the spinner.
        mRefreshLayout.setRefreshing(false);
    }

    private void showBanners(List<Banner> banners) {
        // fromIterable has no scheduler here, so the mapping runs synchronously on the main thread
        // that calls this.
        Observable.fromIterable(banners)
                .map(BannerItem::new)
                .toList()
                .subscribe(bannerItems -> headerAdapter.setBanners(bannerItems));
    }

    private void showNavigations(List<Navigation> navs) {
        navigatorAdapter.setNavigations(navs);
    }

    private void showRecommends(List<Recommend> list) {
        // Rebuilds the whole adapter chain on each call: header, navigator, then a title plus a
        // type-specific book adapter per recommendation. For example, two recommendations yield
        // six sub-adapters, and the whole list then redraws through notifyDataSetChanged.
        recommendAdapter.clear();
        List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
        adapters.add(headerAdapter);
        adapters.add(navigatorAdapter);
        for (Recommend recommend : list) {
            adapters.add(new TitleAdapter(recommend.name, recommend.limitFree, recommend.limitTime));
            BookAdapterBase adapter = BookAdapterFactory.createAdapter(recommend.type);
            adapter.setBooks(recommend.books);
            adapters.add(adapter);
        }
        recommendAdapter.setAdapters(adapters);
        recommendAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        // Runs before onCreateView, so the data source exists and its first fetch is already under
        // way when loadData subscribes; each new attach creates a new data source and fetches
        // again.
        super.onAttach(context);
        disposables = new CompositeDisposable();
        dataSource = new BookStoreDataSource(RepositoryProvider.getRepository(context));
        dataSource.refreshAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the data source's fetches; the view subscriptions were already cleared in
        // onDestroyView.
        dataSource.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the retained root view from its old container, so the next onCreateView can
        // return it without a child-already-has-a-parent error.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        // Clear rather than dispose, so loadData can add new subscriptions when the view returns.
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (signAnimator != null && mViewSign.getVisibility() == View.VISIBLE) {
            startSignAnimation();
        }
        MobclickAgent.onPageStart("bookStore");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bookStore");
        // Forces the next scroll past the threshold to reapply the full gradient colors.
        topPanelScrolled = true;
        // Stops the infinite rotation while paused; onResume restarts it.
        if (signAnimator != null && mViewSign.isShown()) signAnimator.cancel();
    }

    private void initSignClick() {
        mViewSign.setOnClickListener(view -> LotteryActivity.start(getContext(), false));
    }
}
