/*
 * Shows the search hint screen: a history list, a row of hot keywords and a three-column grid of
 * recommended books, all fed by SearchHintModel. onCreate builds the model and a
 * CompositeDisposable, and onCreateView inflates and wires the layout once, then reuses it. Each
 * onResume asks the model to load and then subscribes to its three streams on the main thread;
 * onPause cancels both. Tapping a history row or a hot keyword posts that keyword on the shared
 * bus. Delete and clear taps go back to the model, and tapping a book opens its detail screen.
 */
package com.evbetor.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.BusHolder;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.search.history.SearchHistoryView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.utils.DisplayUtils;
import elritix.io.component.widget.FlowLayout;

public class SearchHintFragment extends Fragment {
    public static final String CLASS_NAME = SearchHintFragment.class.getName();

    @BindView(R.id.search_hint_hot_container)
    FlowLayout mHotContainer;

    @BindView(R.id.search_history_container)
    LinearLayoutCompat mHistoryContainer;
    @BindView(R.id.search_hint_history)
    View mHistoryArea;

    @BindView(R.id.search_history_clear)
    View mHistoryClear;

    @BindView(R.id.search_hint_recommend_list)
    RecyclerView mRecommendList;
    private SearchRecommendAdapter recommendAdapter;

    private View rootView;

    /**
     * Copy of the last hot keyword list. A hot keyword tap looks up its text here by the tapped
     * position, so this list must stay in the same order as the children of mHotContainer.
     */
    private List<String> hotKeywords = new ArrayList<>();

    private SearchHintModel model;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public static Fragment newInstance() {
        return new SearchHintFragment();
    }

    private void initRecommendList() {
        // Three columns scrolling vertically; cells of different heights pack into the shortest
        // column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecommendList.setLayoutManager(layoutManager);
        recommendAdapter = new SearchRecommendAdapter();
        mRecommendList.setAdapter(recommendAdapter);
    }

    private void initListeners() {
        mRecommendList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItemId is overridden by SearchRecommendAdapter to return the Book id, which
                // is narrowed here to int for the launcher.
                BookDetailActivity.Launcher.start(getContext(), (int) adapter.getItemId(position));
                // umeng event
                MobclickAgent.onEvent(getContext(), "search_recomment");
            }
        });
        mHotContainer.setItemClickListener((parent, view, position) -> {
            // Position indexes the children added by showHotKeywords, which are built in the same
            // order as hotKeywords, so position 0 is the first keyword.
            String keyword = hotKeywords.get(position);
            BusHolder.getBus().post(SearchActivity.HistoryEvent.EVENT.setKeyword(keyword));
            // umeng event
            MobclickAgent.onEvent(getContext(), "search_hot_keyword");
        });
        // Clears stored history through the repository; the rows on screen change only when the
        // history stream emits again.
        mHistoryClear.setOnClickListener(v -> model.clearCache());
    }


    private void showHistory(List<String> historyData) {
        // Rows are rebuilt from scratch on every emission. Everything in the container, including
        // the clear view if an earlier call appended it, is dropped here, and the clear view is
        // appended again after the rows.
        mHistoryContainer.removeAllViews();
        // An empty list hides the whole history area rather than showing only the clear view.
        if (historyData.isEmpty()) {
            mHistoryArea.setVisibility(View.GONE);
            return;
        }
        mHistoryArea.setVisibility(View.VISIBLE);
        // Each row is full width with a fixed height of 36 dp converted to pixels.
        final int height = DisplayUtils.toPx(TypedValue.COMPLEX_UNIT_DIP, 36);
        // show history list
        for (final String keyword : historyData) {
            SearchHistoryView view = new SearchHistoryView(getContext());
            view.setKeyword(keyword);
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(params);
            // keyword is captured per loop iteration, so each row posts and deletes its own text.
            view.setOnClickListener(v -> BusHolder.getBus().post(SearchActivity.HistoryEvent.EVENT.setKeyword(keyword)));
            view.setOnDeleteClickListener(v -> model.removeHistory(keyword));
            mHistoryContainer.addView(view, -1);
        }
        mHistoryContainer.addView(mHistoryClear);
    }

    private void showHotKeywords(List<String> keywords) {
        mHotContainer.removeAllViews();
        // show hot list
        final int size = DisplayUtils.toPx(TypedValue.COMPLEX_UNIT_DIP, 12);
        for (int i = 0; i < keywords.size(); i++) {
            TextView view = new TextView(getContext());
            // Only indexes 0 and 1 get the hot icon and opaque red text; with three keywords, the
            // third is a plain TextView.
            if (i < 2) {
                // first 2 items to be hot items
                Drawable draw = ContextCompat.getDrawable(getContext(), R.drawable.ic_hot);
                draw.setBounds(0, 0, size, size);
                view.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
                // The gap between icon and text is a third of the icon size: if 12 dp converts to
                // 36 px, the gap is 12 px.
                view.setCompoundDrawablePadding(size / 3);
                view.setTextColor(0xffff0000);
            }
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setText(keywords.get(i));
            mHotContainer.addView(view);
        }
    }

    /**
     * Subscribes the view to the model's streams on the main thread; every subscription goes into
     * disposables so onPause() can cancel them together.
     */
    private void subscribeData() {
        final io.reactivex.disposables.Disposable historyDisposable = model.observeHistory()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showHistory);
        final io.reactivex.disposables.Disposable hotKeywordsDisposable = model.observeHotKeywords()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // hotKeywords is refreshed before the views are rebuilt, so a tap always
                    // resolves against the list now on screen.
                    hotKeywords.clear();
                    hotKeywords.addAll(data);
                    showHotKeywords(data);
                });
        final io.reactivex.disposables.Disposable recommendDisposable = model.observeRecommends()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data-> recommendAdapter.setNewData(data));
        disposables.add(historyDisposable);
        disposables.add(hotKeywordsDisposable);
        disposables.add(recommendDisposable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives onDestroyView, so inflation, binding and listener setup run only on
        // the first call; later calls hand back the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_hint_frag, container, false);
            ButterKnife.bind(this, rootView);
            initRecommendList();
            initListeners();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onResume() can use it in subscribeData.
        disposables = new io.reactivex.disposables.CompositeDisposable();

        this.model = new SearchHintModel(RepositoryProvider.getRepository(getContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the root view is kept for reuse, so detach it from its old parent
        final ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // load() fills the model's BehaviorSubjects. Because those subjects replay their latest
        // value, subscribeData still receives data that was emitted before it subscribed.
        model.load();
        subscribeData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // clear() rather than dispose() keeps this CompositeDisposable usable for new
        // subscriptions on the next onResume; model.clear() likewise stops the repository loads.
        disposables.clear();
        model.clear();
    }
}
