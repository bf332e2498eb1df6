/*
 * The screen shown when a reader reaches the end of a book. It reads the book id from the
 * launching intent, builds an EndPagePresenter and renders what it emits: the book's title, status
 * and cover, the author's other books, a recommended list, and toast messages. onCreate binds
 * views, reads the id, creates and starts the presenter, wires the listeners, and only then
 * subscribes to the streams. Clicks open the reader, share, comment, like and reward actions and
 * log analytics events. onDestroy stops the presenter and clears the subscriptions.
 */
package com.evbetor.app.ui.reader.endpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.ui.comment.CommentActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.RewardDialog;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;
import elritix.io.component.widget.GridFlowLayout;

public class EndPageActivity extends AppCompatActivity {
    /**
     * Holds -1 when the intent carries no book_id extra.
     */
    private int bookId;
    private EndPagePresenter presenter;
    @BindView(R.id.end_page_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.end_page_author_book_container)
    View mAuthorBookContainer;
    @BindView(R.id.end_page_author_books)
    GridFlowLayout mAuthorBookList;
    @BindView(R.id.end_page_choice)
    RecyclerView mChoiceList;
    @BindView(R.id.end_page_title)
    TextView mTitleView;
    @BindView(R.id.end_page_status)
    TextView mStatusView;
    @BindView(R.id.end_page_cover)
    ImageView mCoverView;
    @BindView(R.id.end_page_prise)
    View mPriseView;
    @BindView(R.id.end_page_reward)
    View mRewardView;
    @BindView(R.id.end_page_comment)
    View mCommentView;
    @BindView(R.id.end_page_share)
    View mShareView;
    /**
     * Only creates and binds item views that are added by hand to the GridFlowLayout; it is never
     * set as a list adapter.
     */
    private BookItemBinder authorAdapter;
    private ChoiceAdapter choiceAdapter;
    private CompositeDisposable disposables = new CompositeDisposable();

    private void readBookId() {
        bookId = getIntent().getIntExtra("book_id", -1);
    }

    /**
     * Writes the same book_id key that readBookId reads back.
     */
    public static void start(Context context, int bookId) {
        Intent intent = new Intent(context, EndPageActivity.class);
        intent.putExtra("book_id", bookId);
        context.startActivity(intent);
    }

    private void initViews() {
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());

        authorAdapter = new BookItemBinder(this);
        choiceAdapter = new ChoiceAdapter(this);

        // Stays hidden until a non-empty author list arrives, at which point showAuthorBooks
        // reveals it.
        mAuthorBookContainer.setVisibility(View.GONE);

        mChoiceList.setLayoutManager(new LinearLayoutManager(this));
        mChoiceList.setNestedScrollingEnabled(false);
        mChoiceList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every recommended item gets an 8dp left and right inset, converted to pixels.
                outRect.left = outRect.right = (int) DensityUtil.dp2px(8.0F);
            }
        });
        mChoiceList.setAdapter(choiceAdapter);

        mAuthorBookList.setItemClickListener((viewGroup, view, i) -> {
            // A null result from getAuthorBook makes the click do nothing.
            Book book = presenter.getAuthorBook(i);
            if (book != null) {
                ReaderActivity.start(this, book.id, -1, true);
                MobclickAgent.onEvent(this, "end_page_author_book");
            }
        });

        mChoiceList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's item id is used as the book id and is cast to int for the reader.
                ReaderActivity.start(EndPageActivity.this, (int) adapter.getItemId(position), -1, true);
                MobclickAgent.onEvent(EndPageActivity.this, "end_page_jingxuan");
            }
        });

        mShareView.setOnClickListener(view -> {
            // Share and reward both need the loaded book, so they do nothing until the presenter
            // holds one.
            Book book = presenter.getBook();
            if (book != null) {
                ShareDialog dialog = new ShareDialog(this);
                // The share link is built by filling the book id into a format resource.
                dialog.setShareContent(book.name, "这本书真是太好看了，分享给你",
                        String.format(getString(R.string.share_book_url_pattern), book.id),
                        book.cover);
                dialog.show();
                MobclickAgent.onEvent(this, "end_page_share");
            }
        });
        mCommentView.setOnClickListener(view -> {
            CommentActivity.Launcher.start(this, bookId);
            MobclickAgent.onEvent(this, "end_page_comment");
        });
        mPriseView.setOnClickListener(view -> {
            presenter.sendLikes();
            MobclickAgent.onEvent(this, "end_page_prise");
        });
        mRewardView.setOnClickListener(view -> {
            showRewardDialog();
            MobclickAgent.onEvent(this, "end_page_reward");
        });
    }

    private void showBook(Book book) {
        mTitleView.setText(book.name);
        mStatusView.setText(
                book.status == 1 ? "作品连载中,感谢您的支持!" : "作品已完结,感谢您的支持!");
        ImageLoader.with(this).load(book.cover).transition(DrawableTransitionOptions.withCrossFade()).into(mCoverView);
        mToolbar.setTitle(book.status == 1 ? "未完待续" : "已完结");
    }

    private void showToast(String message) {
        ToastUtils.showToast(this, message);
    }

    private void showRewardDialog() {
        Book book = presenter.getBook();
        if (book != null) {
            RewardDialog dialog = new RewardDialog();
            dialog.show(getSupportFragmentManager(), book);
        }
    }

    private void loadData() {
        Disposable disposable =
                presenter.observeBook().observeOn(AndroidSchedulers.mainThread()).subscribe(book -> showBook(book));
        disposables.add(disposable);
        // Empty author lists are filtered out, so the container stays hidden when the author has
        // no other books.
        disposable = presenter.observeAuthorBooks()
                .filter(bookList -> !bookList.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(books -> {
                    showAuthorBooks(books);
                });
        disposables.add(disposable);
        disposable = presenter.observeChoiceBooks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainRecommends -> {
                    showRecommends(mainRecommends);
                });
        disposables.add(disposable);
        disposable =
                presenter.observeMessage().observeOn(AndroidSchedulers.mainThread()).subscribe(message -> showToast(message));
        disposables.add(disposable);
    }

    private void showRecommends(List<MainRecommends> values) {
        choiceAdapter.setNewData(values);
    }

    /**
     * Rebuilds the grid from scratch: it removes the old views, then creates, adds and binds one
     * view per book in list order.
     */
    private void showAuthorBooks(List<Book> books) {
        mAuthorBookContainer.setVisibility(View.VISIBLE);
        mAuthorBookList.removeAllViews();
        for (Book book : books) {
            BookItemBinder.BookItemViewHolder viewHolder =
                    authorAdapter.createViewHolder(mAuthorBookList);
            mAuthorBookList.addView(viewHolder.getItemView());
            authorAdapter.bindViewHolder(viewHolder, book);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.end_page_act);
        ButterKnife.bind(this);
        readBookId();
        // Created after readBookId so that it receives the id, and before initViews and loadData,
        // because both of those call into it.
        presenter = new EndPagePresenter(bookId, RepositoryProvider.getRepository(this));
        presenter.start();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Stopping the presenter and clearing the subscriptions stops the stream handlers from
        // touching views after destruction.
        super.onDestroy();
        presenter.stop();
        disposables.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page session that onResume starts under the same page name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("reader_end_page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("reader_end_page");
        MobclickAgent.onResume(this);
    }
}
