/*
 * Binds Book items into list rows of the store_item_book_1 layout, showing each book's name and
 * cover. convert delegates to bindBook, which is protected so a subclass can change the row
 * binding. getItemId reports each book's id as the item id.
 */
package com.evbetor.app.ui.lottery;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;

import elritix.io.component.graphic.ImageLoader;

public class LotteryRecommendAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    LotteryRecommendAdapter() {
        // Starts with an empty mutable list; data is supplied later through the base adapter.
        super(R.layout.store_item_book_1, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        bindBook(helper, item);

    }

    @Override
    public long getItemId(int position) {
        // The item id follows the book rather than its position, so a book keeps its id when the
        // list shifts.
        return mData.get(position).id;
    }

    protected void bindBook(BaseViewHolder holder, Book book) {
        holder.setText(R.id.store_item_book_name, book.name);
        ImageLoader.with(mContext)
                .load(book.cover)
                .apply(new RequestOptions().error(R.drawable.default_cover))
                .into((ImageView) holder.getView(R.id.store_item_book_cover));
    }
}
