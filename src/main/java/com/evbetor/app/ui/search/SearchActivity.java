/*
 * Runs a keyword search. The hint fragment shows until a keyword is submitted from the keyboard,
 * the search button or a bus event, and then the result list takes its place. search() saves the
 * keyword, hides the keyboard, resets the presenter and asks it for the first page. Each page the
 * presenter emits arrives in showResults, which replaces the rows for a new keyword and appends
 * them otherwise. onDestroy releases the bus registration and the subscriptions made in onCreate.
 */
package com.evbetor.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.BusHolder;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.ToastUtils;
import com.squareup.otto.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen: a search box over the hints (hot keywords, history, recommended books) until a
 * keyword is submitted, then the result list with load-more.
 */
public class SearchActivity extends AppCompatActivity {
    private EditText mInput;
    private View mHintContainer;
    private RecyclerView mResultList;
    private TextView mResultEmpty;

    private SearchResultAdapter mAdapter;
    private SearchPresenter mPresenter;
    private AppRepository mRepository;
    /**
     * Holds the presenter's results subscription, which lives as long as the activity; page
     * requests are cleared through the presenter itself.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * True until the first result of a newly submitted keyword, which replaces the rows; load-more
     * pages are appended.
     */
    private boolean mNewSearch;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);

        mInput = findViewById(R.id.search_input);
        mHintContainer = findViewById(R.id.search_hint_container);
        mResultList = findViewById(R.id.search_result_list);
        mResultEmpty = findViewById(R.id.search_result_empty);

        // The hint fragment is added only if none exists under its tag, so a recreated activity
        // keeps the restored one instead of stacking another.
        if (getSupportFragmentManager().findFragmentByTag(SearchHintFragment.CLASS_NAME) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.search_hint_container, SearchHintFragment.newInstance(),
                            SearchHintFragment.CLASS_NAME)
                    .commit();
        }

        mRepository = RepositoryProvider.getRepository(this);
        // Starts with an empty keyword; nothing is searched until search() submits one.
        mPresenter = new SearchPresenter(mRepository, "");
        mAdapter = new SearchResultAdapter();
        mResultList.setLayoutManager(new LinearLayoutManager(this));
        mResultList.setAdapter(mAdapter);
        mResultList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Book book = (Book) adapter.getItem(position);
                if (book != null) BookDetailActivity.Launcher.start(SearchActivity.this, book.id);
            }
        });
        // Pages are requested by offset, the number of rows already shown.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadPage(mAdapter.getData().size()), mResultList);

        mInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // IME_NULL covers Enter on editors that send no search action; returning true consumes
            // the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                search(v.getText().toString());
                return true;
            }
            return false;
        });
        findViewById(R.id.search_action).setOnClickListener(v -> search(mInput.getText().toString()));
        findViewById(R.id.search_cancel).setOnClickListener(v -> finish());

        // Subscribed once for the activity's life and reused by every search, so results for every
        // keyword and page come through showResults.
        mDisposables.add(mPresenter.getSearchResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showResults));
        // Registered last so the bus cannot deliver a HistoryEvent before the views and the
        // presenter exist.
        BusHolder.getBus().register(this);
    }

    /**
     * A hot keyword or history entry tapped in the hint fragment searches for it.
     */
    @Subscribe
    public void onHistoryEvent(HistoryEvent event) {
        String keyword = event.getKeyword();
        if (keyword == null) return;
        mInput.setText(keyword);
        // The cursor is moved to the end of the filled-in text.
        mInput.setSelection(keyword.length());
        search(keyword);
    }

    private void search(String text) {
        String keyword = text.trim();
        // Input made only of whitespace does nothing: no save and no change to the views.
        if (keyword.isEmpty()) return;

        // saveSearchKeyword is called before the request is made, whatever the request's outcome.
        mRepository.saveSearchKeyword(keyword);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input service is returned, the keyboard is left as it is.
        if (imm != null) imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);

        // The hints are hidden and the list shown right away, before any result arrives; the empty
        // label waits for the first result.
        mHintContainer.setVisibility(View.GONE);
        mResultEmpty.setVisibility(View.GONE);
        mResultList.setVisibility(View.VISIBLE);
        // Set before the request so the first emission replaces the previous keyword's rows.
        mNewSearch = true;
        // Earlier page subscriptions are dropped first, so the new keyword only starts page 0.
        mPresenter.clear();
        mPresenter.submitKeyword(keyword);
        mPresenter.subscribeSearch();
    }

    private void showResults(Resource<List<Book>> resource) {
        switch (resource.getState()) {
            case SUCCESS:
                // A success without data is treated as an empty page.
                List<Book> books = resource.getData() == null ? new ArrayList<>() : resource.getData();
                if (mNewSearch) {
                    mNewSearch = false;
                    mAdapter.setNewData(new ArrayList<>(books));
                    // Scrolls back to the top so a new keyword's results start at their first row.
                    mResultList.scrollToPosition(0);
                } else {
                    mAdapter.addData(new ArrayList<>(books));
                }
                // An empty page marks the end and stops further load-more requests; a non-empty
                // page allows the next one.
                if (books.isEmpty()) {
                    mAdapter.loadMoreEnd();
                } else {
                    mAdapter.loadMoreComplete();
                }
                // The label depends on all rows shown, not only on this page, so an empty last
                // page after earlier rows keeps it hidden.
                mResultEmpty.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case ERROR:
                // mNewSearch stays set here, so if a keyword's first page fails, the next success
                // still replaces the rows.
                mAdapter.loadMoreFail();
                ToastUtils.show(this, resource.getMsg());
                break;
            // Any other state is ignored.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching the destroyed activity.
        BusHolder.getBus().unregister(this);
        mDisposables.clear();
        // Drops the presenter's outstanding page requests.
        mPresenter.clear();
    }

    /**
     * Posted on the bus with a keyword to search for; one shared instance, like the reader's
     * Brightness event.
     */
    public enum HistoryEvent {
        /**
         * One shared value: setKeyword overwrites the keyword on this single instance, so a
         * subscriber reads whatever value was set last before the post.
         */
        EVENT;

        private String keyword;

        public HistoryEvent setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
