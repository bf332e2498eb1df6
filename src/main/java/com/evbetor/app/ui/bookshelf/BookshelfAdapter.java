/*
 * Binds Book items into rows for the bookshelf RecyclerView, either as a grid cell (cover, title,
 * update badge, read progress) or as a list row (cover, title, chapter, a status label and a
 * relative time). The mode set through setViewMode serves both as the item view type and as the
 * layout choice, and changing it rebinds every row. Book lookups subtract the header count from
 * the position, and setNewData swaps in a copy of the given list without notifying.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.bookstore.widget.RoundBackgroundSpan;
import com.evbetor.app.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;

public class BookshelfAdapter extends BaseQuickAdapter {
    /**
     * 1 means list and 2 means grid; it stays 0 until setViewMode is called, and 0 falls through
     * to the grid layout.
     */
    private int viewMode;

    public BookshelfAdapter() {
        super(new ArrayList<>());
    }

    /**
     * The viewType argument is not consulted; the layout follows viewMode alone, which matches
     * because getDefItemViewType returns that same viewMode.
     */
    private int getLayoutRes(int viewType) {
        if (viewMode == 2) {
            return R.layout.book_grid_item;
        }

        if (viewMode == 1) {
            return R.layout.book_list_item;
        }

        return R.layout.book_grid_item;
    }

    public void setViewMode(int mode) {
        // Any value other than 1 or 2 throws before the field changes; a valid value triggers a
        // full rebind so existing rows switch layouts.
        if (mode != 2 && mode != 1) {
            throw new IllegalArgumentException("类型不正确");
        }
        viewMode = mode;
        notifyDataSetChanged();
    }

    public void bindItem(BaseViewHolder holder, int pos, List<Object> list) {
        int type = getItemViewType(pos);
        // Types 0, 1 and 2 are the values viewMode can hold, so every book row is bound here; any
        // other view type is left untouched and the payload list is ignored.
        switch (type) {
            case 0:
            case 1:
            case 2:
                bindBook(holder, getBook(pos));
                return;
        }
    }

    protected void bindBook(BaseViewHolder holder, Book book) {
        if (viewMode == 2) {
            holder.setText(R.id.book_item_name, book.name)
                    .setGone(R.id.book_item_update, book.newUpdate == 1)
                    .setGone(R.id.book_item_checkbox, false);

            ImageView view = holder.getView(R.id.book_item_cover);

            ImageLoader.with(mContext)
                    .load(book.cover)
                    .apply(new RequestOptions().placeholder(R.drawable.default_cover).fallback(R.drawable.default_cover))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(view);

            // A null or empty last-read title shows the unread label instead of the formatted
            // last-read chapter.
            holder.setText(R.id.book_item_chapter, TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读" : String.format("已读: %s", book.lastReadChapterTitle));

            return;
        }

        // The chapter text set here is overwritten in every branch below.
        holder.setText(R.id.book_item_name, book.name)
                .setText(R.id.book_item_chapter, TextUtils.isEmpty(book.lastChapterTitle) ? "" : String.format("最新: %s", book.lastChapterTitle));


        ImageView view = holder.getView(R.id.book_item_cover);

        ImageLoader.with(mContext)
                .load(book.cover)
                .apply(new RequestOptions().placeholder(R.drawable.default_cover).fallback(R.drawable.default_cover))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(view);

        CharSequence time;
        // Three cases pick status and time: a pending update shows a red rounded badge and the
        // update time, a book never read shows the added label with no time, otherwise the
        // last-read chapter and last-read time; newUpdate == 1 wins even when a last-read chapter
        // exists.
        if (book.newUpdate == 1) {
            long ts = DateUtils2.parseTime(book.updateTime, "yyyy-MM-dd HH:mm:ss");


            SpannableString reason = new SpannableString("更新");
            reason.setSpan(new RoundBackgroundSpan(0xffee382f), 0, reason.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            time = DateUtils.getRelativeTimeSpanString(ts,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);

            holder
                    .setText(R.id.book_item_chapter, String.format("最新: %s", book.lastChapterTitle))
                    .setText(R.id.book_item_status, reason);
        } else if (TextUtils.isEmpty(book.lastReadChapterTitle)) {
            holder
                    .setText(R.id.book_item_chapter, String.format("最新: %s", book.lastChapterTitle))
                    .setText(R.id.book_item_status, "加入");

            time = "";
        } else {
            long ts = DateUtils2.parseTime(book.lastReadTime, "yyyy-MM-dd HH:mm:ss");

            time = DateUtils.getRelativeTimeSpanString(ts,
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS);

            holder
                    .setText(R.id.book_item_chapter, String.format("读到: %s", book.lastReadChapterTitle))
                    .setText(R.id.book_item_status, "读过");
        }

        holder.setText(R.id.book_item_time, time);
    }

    public Book getBook(int pos) {
        // Adapter positions include header rows, so the header count is subtracted to index mData;
        // with one header, position 1 reads mData[0].
        return (Book) mData.get(pos - getHeaderLayoutCount());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBook(helper, (Book) item);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return viewMode;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutRes(viewType));
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public long getItemId(int position) {
        return ((Book) mData.get(position)).id;
    }

    @Override
    public void setNewData(List data) {
        // A null list becomes empty, otherwise the list is copied so later changes to the caller's
        // list do not reach the adapter; nothing is notified here, so callers must do it.
        this.mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Every bind goes through bindItem without calling the base implementation.
        bindItem((BaseViewHolder) holder, position, payloads);
    }
}
