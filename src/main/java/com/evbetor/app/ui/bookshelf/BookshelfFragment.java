/*
 * Shows the user's bookshelf as a list or a three-column grid, plus a last-read banner, a daily
 * tip, a sign-in icon and pushed-book dialogs. onAttach builds the presenter and the subscription
 * container; onCreateView inflates the layout once, runs the one-time setup in onViewCreated, then
 * calls subscribeData on every view creation, which routes each presenter stream onto the main
 * thread into a UI method. onDestroyView detaches the cached root and clears those subscriptions,
 * and onDestroy disposes the presenter. The layout mode lives in viewMode, reaches the adapter
 * through applyLayout, and persists in shared preferences.
 */
package com.evbetor.app.ui.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.image.IconTransformation;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.readlog.ReadLogActivity;
import com.evbetor.app.ui.search.SearchActivity;
import com.evbetor.app.util.Preconditions;
import com.evbetor.app.widget.EmptyView;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.PopupBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;

public class BookshelfFragment extends Fragment implements MainActivity.Refreshable {
    BookshelfPresenter presenter;
    BookshelfAdapter adapter;

    IconTextView modeToggleView;
    IconTextView managerView;
    IconTextView latestView;
    @BindView(R.id.book_shelf_title)
    TextView mTitleView;
    @BindView(com.yanqingba.app.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bookshelf_shelf_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.bookshelf_latest_read)
    View mLatestReadView;
    @BindView(R.id.bookshelf_latest_read_title)
    TextView mLatestBookView;
    @BindView(R.id.bookshelf_daily_tips)
    TextView mDailyTips;

    private EmptyView emptyView;
    /**
     * Current layout mode, 1 list or 2 grid; set to 2 during setup and then overwritten by
     * applyLayout with the stored preference.
     */
    private int viewMode;
    private View rootView;
    /**
     * Id of the book in the last-read banner; it stays 0 until showLatestBook runs, so a banner
     * click before that opens the reader with 0.
     */
    private int latestBookId;
    /**
     * Holds the per-view subscriptions from subscribeData; created in onAttach and cleared in
     * onDestroyView so the next view's subscriptions do not stack on old ones.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private PopupBuilder popup;

    private void initToolbar() {
        mToolbar.setTitle("");
        mToolbar.inflateMenu(R.menu.bookshelf);
        mToolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            String event;

            // Search and overflow fall through to record an analytics event after the switch;
            // sign-in and unknown items return early without one.
            switch (id) {
                case R.id.bookshelf_search:
                    SearchActivity.start(getContext());
                    event = "bookshelf_search";
                    break;
                case R.id.bookshelf_overflow:
                    popup.showAsDropDown(mToolbar);
                    event = "bookshelf_more";
                    break;
                case R.id.bookshelf_signin:
                    LotteryActivity.start(getContext(), false);
                    return true;
                default:
                    return true;
            }

            MobclickAgent.onEvent(getContext(), event);
            return true;
        });

        // Until the user stream delivers, the sign-in icon is drawn as not signed in.
        updateSignInIcon(false);
    }

    private void updateSignInIcon(boolean signIn) {
        RequestBuilder<Drawable> rb = ImageLoader.with(this)
                .load(R.drawable.ic_lottery);

        // Not signed in: the icon goes through IconTransformation before replacing the menu icon;
        // signed in: the plain drawable is used.
        if (!signIn) {
            rb
                    .apply(new RequestOptions().transform(new IconTransformation()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mToolbar.getMenu().findItem(R.id.bookshelf_signin).setIcon(resource);

                        }
                    });
        } else {
            rb.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    mToolbar.getMenu().findItem(R.id.bookshelf_signin).setIcon(resource);
                }
            });
        }
    }

    private void initPopup() {
        popup = new PopupBuilder.Builder(getContext())
                .setFocusable(true)
                .setAnimationStyle(R.style.PopupAnimationStyle)
                .setContentView(R.layout.popup_bookshelf)
                .setOutsideTouchable(true)
                .build();

        View view = popup.getContentView();

        managerView = (IconTextView) view.findViewById(R.id.popup_action_manager);
        modeToggleView = (IconTextView) view.findViewById(R.id.popup_action_mode);
        latestView = (IconTextView) view.findViewById(R.id.popup_action_latest);

        int colorAccent = getResources().getColor(R.color.colorAccent);
        modeToggleView.setIconFilterColor(colorAccent);
        managerView.setIconFilterColor(colorAccent);
        latestView.setIconFilterColor(colorAccent);

        SharedPreferences prefs = getActivity().getSharedPreferences("preference", Context.MODE_PRIVATE);
        // The stored mode defaults to 2, grid; updateModeView also applies the layout, so the
        // adapter must already exist when initPopup runs.
        int viewMode = prefs.getInt("book_shelf_mode", 2);
        updateModeView(viewMode);

        com.jakewharton.rxbinding2.view.RxView.clicks(modeToggleView).subscribe(o -> {
            int m = getViewMode();
            // XOR with 3 flips between the two modes: 2 (binary 10) gives 1 (01), and 1 gives 2.
            m = m ^ 3;

            updateModeView(m);
            prefs.edit().putInt("book_shelf_mode", m).apply();
            popup.dismiss();

            if (m == 1)
                MobclickAgent.onEvent(getContext(), "bookshelf_mode_list");
        });

        com.jakewharton.rxbinding2.view.RxView.clicks(managerView).subscribe(o -> {
            BookshelfManagerActivity.start(getContext());
            popup.dismiss();

            Map<String, String> map = new HashMap<>();
            map.put("type", "manager");
            MobclickAgent.onEvent(getContext(), "bookshelf_menu", map);
        });

        com.jakewharton.rxbinding2.view.RxView.clicks(latestView).subscribe(o -> {
            ReadLogActivity.start(getContext());
            popup.dismiss();

            Map<String, String> map = new HashMap<>();
            map.put("type", "latest");
            MobclickAgent.onEvent(getContext(), "bookshelf_readlog", map);
        });
    }

    public static BookshelfFragment newInstance() {
        return new BookshelfFragment();
    }

    private void showLatestBook(Book book) {
        latestBookId = book.id;
        mLatestReadView.setVisibility(View.VISIBLE);
        mLatestBookView.setText(String.format("《%s》 %s", book.name, book.lastReadChapterTitle));
    }

    private void onUserSignIn(User user) {
        updateSignInIcon(user.signIn);
    }

    private void updateModeView(int mode) {
        // The toggle offers the other mode: in list mode it shows the grid icon and label, and the
        // reverse in grid mode.
        if (mode == 1) {
            modeToggleView.setIcon(R.drawable.ic_action_view_grid_24dp);
            modeToggleView.setText("网格模式");
        } else {
            modeToggleView.setIcon(R.drawable.ic_action_view_list_24dp);
            modeToggleView.setText("列表模式");
        }

        applyLayout(mode);
    }

    private void showEmptyState(int status) {
        Preconditions.requireNonNull(status, "status 不能为空");
        // 1 is error, 2 empty, 3 loading; any other value leaves the empty view as it was.
        switch (status) {
            case 1:
                emptyView.setStatus(EmptyView.Status.ERROR, R.drawable.hint_error, "加载失败");
                break;
            case 2:
                emptyView.setStatus(EmptyView.Status.EMPTY, R.drawable.hint_nothing, "书架里竟然一本书都木有噢~");
                break;
            case 3:
                emptyView.setStatus(EmptyView.Status.LOADING, 0, "加载中");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and bound only once and reused when the fragment's view is
        // recreated; onDestroyView removes it from its old parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bookshelf_shelf_frag, container, false);
            ButterKnife.bind(this, rootView);
            emptyView = new EmptyView(getContext());

            disposables.clear();
            // This direct call does the one-time setup; the framework's own later onViewCreated
            // call is stopped by the adapter check.
            onViewCreated(rootView, savedInstanceState);
        }

        // Runs on every view creation, pairing with the clear in onDestroyView.
        subscribeData();
        return rootView;
    }

    @Override
    public void refresh() {
        // Does nothing when the fragment is not added or the shelf has no items.
        if (!isAdded() || adapter.getItemCount() <= 0) return;
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The container is created here, before onCreateView first uses it.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        presenter = new BookshelfPresenter(RepositoryProvider.getRepository(getContext()));
        presenter.subscribe();
    }

    public void showBooks(List<Book> books) {
        // The first delivery into an empty adapter is inserted with addData; later ones replace
        // the data, and since setNewData does not notify, a full rebind follows.
        if (adapter.getData().isEmpty()) {
            adapter.addData(books);
        } else {
            adapter.setNewData(books);
            adapter.notifyDataSetChanged();
        }
        // The empty view is set to the empty-shelf status after each delivery.
        showEmptyState(2);
    }

    public int getViewMode() {
        return viewMode;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState); if (adapter != null) return; // set up once, on the direct call from onCreateView

        adapter = new BookshelfAdapter();
        adapter.setEmptyView(emptyView);

        // Default mode that initPopup replaces with the stored preference.
        viewMode = 2;

        initPopup();
        initToolbar();

        mRecyclerView.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setHeaderAndEmpty(true);

        mRecyclerView.addItemDecoration(new BookshelfItemDecoration(DensityUtil.dp2px(16)));
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item id is the book id, narrowed from long to int for the reader.
                ReaderActivity.start(getContext(), (int) adapter.getItemId(position), -1, true);
                MobclickAgent.onEvent(getContext(), "bookshelf_book_read");
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<Book> books = adapter.getData();
                // A long press past the end of the data opens no dialog but still records the
                // event.
                if (books.size() > position)
                    new BookInfoDialog(getContext()).showBook(books.get(position), null);

                MobclickAgent.onEvent(getContext(), "bookshelf_book_info");
            }
        });
    }

    public void showPushDialog(List<Book> books) {
        new BookPushBottomDialog()
                .showDialog(getFragmentManager(), books);
    }

    void subscribeData() {
        // User updates arrive on the main thread, null users are dropped, and each remaining one
        // refreshes the sign-in icon.
        io.reactivex.disposables.Disposable disposable = presenter.getUser()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(user -> user != null)
                .doOnNext(user -> onUserSignIn(user))
                .subscribe();
        disposables.add(disposable);

        disposable = presenter.getLastRead()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(book -> showLatestBook(book))
                .subscribe();
        disposables.add(disposable);

        disposable = presenter.getBookshelf()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showBooks);
        disposables.add(disposable);

        // Banner clicks within 300 ms of the last accepted one are dropped, so a quick double tap
        // opens the reader once.
        disposable = com.jakewharton.rxbinding2.view.RxView.clicks(mLatestReadView)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .doOnNext(o -> {
                    ReaderActivity.start(getContext(), latestBookId, -1, true);
                    MobclickAgent.onEvent(getContext(), "bookshelf_book_latest");
                }).subscribe();
        disposables.add(disposable);

        disposable = presenter.getDailyTips()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tips -> mDailyTips.setText(tips.getDesc().trim()));
        disposables.add(disposable);

        disposable = presenter.getBookshelfPush()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showPushDialog);
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with presenter.subscribe in onAttach.
        presenter.dispose();
    }

    public void applyLayout(int mode) {
        // Returns early when the views are not bound yet.
        if (mRecyclerView == null) return;

        viewMode = mode;
        // List mode uses a linear layout and grid a three-column grid; list also records a bare
        // menu event besides the one with parameters. Other modes still set viewMode but change
        // neither the layout manager nor the adapter.
        if (mode == 1) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter.setViewMode(1);

            MobclickAgent.onEvent(getContext(), "bookshelf_menu");

            Map<String, String> map = new HashMap<>();
            map.put("type", "layout");
            map.put("mode", "list");
            MobclickAgent.onEvent(getContext(), "bookshelf_menu", map);
        } else if (mode == 2) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter.setViewMode(2);

            Map<String, String> map = new HashMap<>();
            map.put("type", "layout");
            map.put("mode", "grid");
            MobclickAgent.onEvent(getContext(), "bookshelf_menu", map);
        }

        // Passing true removes and recycles the existing views, so rows are recreated under the
        // new layout manager.
        mRecyclerView.swapAdapter(adapter, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its parent lets the next onCreateView return it into a
        // new container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("bookshelf");

        // nudge the nested scrolling parent, then scroll the list back to the top
        mRecyclerView.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        // The -24 is passed as unconsumed vertical scroll to the nested scrolling parent.
        mRecyclerView.dispatchNestedScroll(0, -24, 0,
                0, null);
        mRecyclerView.stopNestedScroll();
        // The jump to the top waits 300 ms, after the nested scroll has been dispatched.
        mRecyclerView.postOnAnimationDelayed(() -> mRecyclerView.scrollToPosition(0), 300);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bookshelf");
    }
}
