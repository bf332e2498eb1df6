/*
 * Lists recently read books from the repository's recent-books stream and opens the reader when a
 * row is tapped. onCreate builds the toolbar and the list, then subscribes to getRecentBooks on
 * the main thread. Each emission replaces the whole adapter contents and toggles the empty view.
 * The subscription is held in a CompositeDisposable that is cleared in onDestroy, and the adapter
 * fills each row with name, last chapter, relative read time and cover.
 */
package com.evbetor.app.ui.readlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.util.DateUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;

/**
 * Reading log: the books read so far, the most recently read first; a tap continues reading.
 */
public class ReadLogActivity extends AppCompatActivity {
    /**
     * Holds the repository subscription so onDestroy can drop it and stop updates to a destroyed
     * screen.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private ReadLogAdapter mAdapter;
    private View mEmptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReadLogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_log_act);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set on the toolbar itself, which is not installed as the action bar.
        toolbar.setTitle("最近阅读");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp);
        // The navigation icon closes the screen directly, so no options-menu handling is needed.
        toolbar.setNavigationOnClickListener(v -> finish());

        mEmptyView = findViewById(R.id.read_log_empty);
        RecyclerView list = findViewById(R.id.read_log_list);
        mAdapter = new ReadLogAdapter();
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips a position that has no book.
                Book book = (Book) adapter.getItem(position);
                if (book != null) ReaderActivity.start(ReadLogActivity.this, book.id, -1, true);
            }
        });

        // The finished-books query lists the books with a last-read chapter, latest read first,
        // and emits again whenever the reading progress changes.
        mDisposables.add(RepositoryProvider.getRepository(this).getRecentBooks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showBooks, Throwable::printStackTrace));
    }

    private void showBooks(List<Book> books) {
        // The emitted list is copied so the adapter keeps its own list of rows.
        mAdapter.setNewData(new ArrayList<>(books));
        // The empty view is shown only when the latest emission has no books.
        mEmptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes the subscription and leaves the container usable.
        mDisposables.clear();
    }

    static class ReadLogAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
        ReadLogAdapter() {
            // Starts with an empty list; rows arrive through setNewData.
            super(R.layout.book_list_item, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, Book book) {
            CharSequence time = "";
            // Books without a last-read time show an empty time field.
            if (!TextUtils.isEmpty(book.lastReadTime)) {
                // The stored time is text in yyyy-MM-dd HH:mm:ss form. It is parsed to epoch
                // millis and shown relative to now with minute resolution, e.g. a time 90 minutes
                // ago reads as about one hour ago.
                long ts = DateUtils2.parseTime(book.lastReadTime, "yyyy-MM-dd HH:mm:ss");
                time = DateUtils.getRelativeTimeSpanString(ts, System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS);
            }
            helper.setText(R.id.book_item_name, book.name)
                    .setText(R.id.book_item_chapter, String.format("读到: %s", book.lastReadChapterTitle))
                    .setText(R.id.book_item_status, "读过")
                    .setText(R.id.book_item_time, time);
            ImageView cover = helper.getView(R.id.book_item_cover);
            // The default cover shows as a placeholder until the book's cover loads.
            ImageLoader.with(mContext)
                    .load(book.cover)
                    .apply(new RequestOptions().placeholder(R.drawable.default_cover))
                    .into(cover);
        }
    }
}
