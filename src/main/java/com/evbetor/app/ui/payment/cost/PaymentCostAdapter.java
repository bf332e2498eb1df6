/*
 * Adapter for the paid-books list. Each row shows a PaymentCost's book cover, book name, time,
 * chapter count and a coin total, built from a single item layout. The list starts empty and grows
 * through addData.
 */
package com.evbetor.app.ui.payment.cost;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.PaymentCost;

import java.util.ArrayList;

import elritix.io.component.graphic.ImageLoader;

@Deprecated
class PaymentCostAdapter extends BaseQuickAdapter {
    PaymentCostAdapter() {
        super(R.layout.item_payment_cost, new ArrayList<>());
    }

    protected void bindItem(BaseViewHolder helper, PaymentCost item) {
        // The row's own context is used for the image loader and for string resources.
        Context context = helper.convertView.getContext();
        Book book = item.book;
        ImageView cover = (ImageView) helper.getView(R.id.item_payment_cost_cover);
        // The cover is center-cropped and faded in, and it loads into the row's ImageView.
        ImageLoader.with(context).load(book.cover)
                .apply(new RequestOptions().centerCrop()).transition(DrawableTransitionOptions.withCrossFade())
                .into(cover);
        // The chapter count goes through %d, so chapterCount must be an integer type. totalCoin
        // and totalPremium are joined with + and filled into the payment_cost_coin format string.
        helper.setText(R.id.item_payment_cost_title, book.name)
                .setText(R.id.item_payment_cost_time, item.time)
                .setText(R.id.item_payment_cost_chapter_count, String.format("订阅了%d章", item.chapterCount))
                .setText(R.id.item_payment_cost_coin, String.format(context.getString(R.string.payment_cost_coin), item.totalCoin + item.totalPremium));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every adapter entry must be a PaymentCost, or this cast fails.
        bindItem(helper, (PaymentCost)item);
    }
}
