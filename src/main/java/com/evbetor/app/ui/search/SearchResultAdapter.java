/*
 * Binds Book items to a search result row: a cover image with a cross-fade, then title, intro,
 * category, author and a status label. Like the recommend adapter it is raw, so convert casts each
 * item to Book, and a non-Book item throws ClassCastException.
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

public class SearchResultAdapter extends BaseQuickAdapter {
    public SearchResultAdapter() {
        super(R.layout.item_search_result, new ArrayList());
    }

    protected void convertBook(BaseViewHolder helper, Book item) {
        final Context context = helper.itemView.getContext();
        ImageView cover = (ImageView) helper.getView(R.id.item_search_result_cover);
        // dontTransform skips Glide's resizing transformations such as center-crop.
        ImageLoader.with(context).load(item.cover)
                .apply(new RequestOptions().dontTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(cover);
        helper.setText(R.id.item_search_result_title, item.name)
                .setText(R.id.item_search_result_desc, item.intro)
                .setText(R.id.item_search_result_category, item.category)
                .setText(R.id.item_search_result_author, item.authorName)
                .setText(R.id.item_search_result_status, item.status  == 1 ? "连载作品" : "完结作品");
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertBook(helper, (Book) item);
    }
}
