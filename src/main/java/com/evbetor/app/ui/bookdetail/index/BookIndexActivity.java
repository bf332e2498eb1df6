/*
 * Shows the chapter list of a book passed in the intent and lets the user sort it, download it and
 * open chapters. onCreate binds views, reads the book, shows a loading dialog, wires the sort and
 * download buttons, builds the list and subscribes to the presenter's user, limited-free and
 * chapter streams. onResume then asks the presenter to load chapters and limited-free status, so
 * the data is requested again each time the screen comes back to the front. A chapter tap chooses
 * between the login screen, the reader and a subscribe dialog. The choice depends on the chapter's
 * vip and subscribe fields, the user's vip expiry and the limited-free flag. The presenter reports
 * back through the callback methods.
 */
package com.evbetor.app.ui.bookdetail.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.util.CommonDialogs;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.IconTextView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.Collections;
import java.util.List;

import elritix.io.component.widget.FastScroller;

public class BookIndexActivity extends AppCompatActivity implements BookDetailPresenter.BookDetailCallback {

    @BindView(com.yanqingba.app.R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.book_index_list) RecyclerView mIndexList;
    @BindView(R.id.book_index_sort) IconTextView mSortView;
    @BindView(R.id.book_index_download) IconTextView mDownloadView;
    @BindView(R.id.fastscroller) FastScroller mFastScroller;

    /**
     * True when the list is shown reversed from the order the presenter delivers it; both the sort
     * click and the chapter stream read it.
     */
    private boolean ascending = false;

    private BookDetailPresenter presenter;
    private LoadingDialog loadingDialog;
    private BookIndexAdapter adapter;
    private int bookId;
    private Book book;
    /**
     * Stays null until the presenter's user stream emits, and while it is null the vip-expiry
     * check in the item click is false.
     */
    private User user;
    /**
     * Set from the limited-free stream; when true, vip chapters open in the reader without a
     * subscription.
     */
    private boolean hasFreeAccess = false;
    /**
     * Holds the presenter stream subscriptions, which are cleared in onDestroy.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void loadBookFromIntent() {
        book = (Book) getIntent().getSerializableExtra("book");
        // A missing extra gives bookId -1, and onResume then skips loading.
        bookId = (book != null) ? book.id : -1;
    }

    public static void start(Context context, Book book) {
        Intent starter = new Intent(context, BookIndexActivity.class);
        starter.putExtra("book", book);
        context.startActivity(starter);
    }

    private void  showLoadingDialog() {
        // The same dialog is reused for download progress and is dismissed by the chapter stream
        // and the callbacks. It must therefore exist before any of them run, which is why onCreate
        // creates it before the presenter starts.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("正在加载目录");
        loadingDialog.show();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("书籍目录");
    }

    private void showDownloadConfirm() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("即将下载本书的免费章节和全部已订阅过的章节，是否下载？")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即下载", (ignored1, ignored2) -> {
                    // The loading dialog is reused with a new message, and showMessage or
                    // onChaptersBought dismisses it once the presenter reports back.
                    loadingDialog.setMessage("正在下载免费和已订阅章节");
                    loadingDialog.show();
                    presenter.downloadBook(bookId);
                })
                .create()
                .show();
    }

    @Override
    public void onChaptersBought(int bookId, int chapterId) {
        // After a purchase, the matching row loses its lock, the dialog closes if it is open, and
        // the reader opens at the bought chapter.
        adapter.markSubscribed(chapterId);
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        ReaderActivity.start(this, bookId, chapterId);
    }

    @Override
    public void showMessage(String message) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(this, message);
    }

    @Override
    public void showDialog(String message) {
        // The message is not shown; a recharge hint dialog appears instead.
        CommonDialogs.showRechargeHint(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Init Views
        setContentView(R.layout.activity_book_index);
        ButterKnife.bind(this);

        // Init parameters
        loadBookFromIntent();

        // Setup ToolBar
        setupToolbar();

        // Show Progress Bar
        showLoadingDialog();

        // Add click action
        RxView.clicks(mSortView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<Object>) ignored -> {
                // The label and icon are chosen from the old value of ascending before it flips.
                // The adapter's backing list is then reversed in place and fully redrawn, so no
                // reload is needed.
                if (ascending) {
                    mSortView.setText("倒序");
                    mSortView.setIcon(R.drawable.ic_sort_reverse_gray);
                } else {
                    mSortView.setText("正序");
                    mSortView.setIcon(R.drawable.ic_sort_gray);
                }

                Collections.reverse(adapter.getData());
                adapter.notifyDataSetChanged();

                ascending = !ascending;
            });

        RxView.clicks(mDownloadView)
            .observeOn(AndroidSchedulers.mainThread())
            .filter((Predicate<Object>) ignored -> {
                // When not logged in, the click shows a message, opens the login screen and is
                // dropped by the filter; otherwise it leads to the download confirmation.
                if (!presenter.isLoggedIn()) {
                    showMessage("请登录后再执行操作");
                    LoginActivity.start(this);
                }
                return presenter.isLoggedIn();
            })
            .doOnNext((Consumer<Object>) ignored -> showDownloadConfirm())
            .subscribe();

        // Setup Adapter
        adapter = new BookIndexAdapter();

        // Setup Recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mIndexList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mIndexList.setLayoutManager(layoutManager);
        mIndexList.setAdapter(adapter);

        // Setup FastScroller
        mFastScroller.attachToRecyclerView(mIndexList);

        // Setup Presenter
        presenter = new BookDetailPresenter(RepositoryProvider.getRepository(this), this);
        // The presenter is started before the subscriptions below, while the chapter and
        // limited-free loads themselves are requested in onResume.
        presenter.start();

        // observe user
        Disposable userDisposable = presenter.getUser()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<User>) user -> this.user = user);
        disposables.add(userDisposable);

        // observe limited free
        Disposable limitedDisposable = presenter.getLimitedFree()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((Consumer<LimitedFree>) free -> hasFreeAccess = free.getFree());
        disposables.add(limitedDisposable);

        // observe chapters
        Disposable chapterDisposable = presenter.getChapters()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext((Consumer<List<Chapter>>) chapters -> loadingDialog.dismiss())
            .filter((Predicate<List<Chapter>>) chapters -> chapters != null && !chapters.isEmpty())
            .doOnNext((Consumer<List<Chapter>>) chapters -> {
                // The loading dialog closes on every chapter emission, even an empty one, and an
                // empty or null list is then dropped so the adapter keeps its old data. New data
                // arrives in the presenter's order, so it is reversed to match the current sort:
                // for example [1, 2, 3] is shown as [3, 2, 1] while ascending is true.
                if (ascending) {
                    Collections.reverse(chapters);
                }
            })
            .subscribe((Consumer<List<Chapter>>) chapters -> adapter.setNewData(chapters));
        disposables.add(chapterDisposable);

        // Item Click action
        mIndexList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter parameter shadows the field here; the data it holds are Chapter
                // objects.
                Chapter chapter = (Chapter) adapter.getData().get(position);
                // A vip chapter needs login first. An unsubscribed vip chapter opens directly when
                // the user's vip expiry, checked with the yyyy-MM-dd pattern, is not expired or
                // when the book is limited free; otherwise the subscribe dialog is shown. Free or
                // already subscribed chapters open directly.
                if (chapter.vip == 1 && !presenter.isLoggedIn()) {
                    LoginActivity.start(BookIndexActivity.this);
                } else if (chapter.vip == 1 && !chapter.subscribe) {
                    if ((user != null && !DateUtils2.isExpired(user.vipExpiry, "yyyy-MM-dd")) || hasFreeAccess) {
                        ReaderActivity.start(BookIndexActivity.this, chapter.bookId, chapter.chapterId);
                    } else {
                        SubscribeDialog dialog = new SubscribeDialog(BookIndexActivity.this, book.id, chapter.chapterId, false);
                        dialog.setListener((ignored, value) -> {
                            // The purchase result comes back through onChaptersBought or
                            // showMessage.
                            presenter.buyChapters(bookId, chapter.chapterId, value);
                        });
                        dialog.show();
                    }
                } else {
                    ReaderActivity.start(BookIndexActivity.this, chapter.bookId, chapter.chapterId);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter and disposes the stream subscriptions held in disposables.
        presenter.stop();
        disposables.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end and pause analytics calls mirror the resume and page-start calls in
        // onResume.
        MobclickAgent.onPageEnd("book_index");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("book_index");

        // Reloads on every resume, so returning from login or a purchase refreshes chapter lock
        // states and free access.
        if (bookId != -1) {
            presenter.loadChapters(bookId);
            presenter.loadLimitedFree(bookId);
        }
    }
}
