/*
 * Binds Book items to a grid cell showing the book name and the cover image, which is loaded with
 * a cross-fade and no transformation. The adapter is raw, so convert casts each item to Book.
 * getItemId returns the Book's id, which SearchHintFragment uses to open the detail screen.
 */
package com.evbetor.app.ui.search;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;

import elritix.io.component.graphic.ImageLoader;

public class SearchRecommendAdapter extends BaseQuickAdapter {
    public SearchRecommendAdapter() {
        super(R.layout.book_grid_item, new ArrayList());
    }

    protected void convertBook(BaseViewHolder holder, Book item) {
        final Context context = holder.itemView.getContext();
        ImageView coverImage = (ImageView) holder.getView(R.id.book_item_cover);
        ImageLoader.with(context).load(item.cover)
                .apply(new RequestOptions().dontTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(coverImage);
        holder.setText(R.id.book_item_name, item.name);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertBook(helper, (Book) item);
    }

    @Override
    public long getItemId(int position) {
        // Throws ClassCastException if any non-Book item was put in the list.
        return ((Book) getItem(position)).id;
    }
}
