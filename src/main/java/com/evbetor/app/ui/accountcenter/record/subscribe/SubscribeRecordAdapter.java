/*
 * Turns SubscribeRecord items into item_subscribe_record rows through BaseQuickAdapter, which
 * calls convert for each row shown; convert hands off to bindRecord. The list starts empty and the
 * fragment fills it page by page with addData.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.SubscribeRecord;

import java.util.ArrayList;

import elritix.io.component.graphic.ImageLoader;

class SubscribeRecordAdapter extends BaseQuickAdapter<SubscribeRecord, BaseViewHolder> {

  SubscribeRecordAdapter() {
    super(R.layout.item_subscribe_record, new ArrayList<>());
  }

  @Override protected void convert(final BaseViewHolder helper, SubscribeRecord item) {
    bindRecord(helper, item);
  }

  protected void bindRecord(BaseViewHolder holder, final SubscribeRecord subscribeRecord) {
    String coinUnit, premiumUnit;
    final Context context = holder.itemView.getContext();
    coinUnit = context.getString(R.string.coin_unit);
    premiumUnit = context.getString(R.string.premium_unit);
    // The record's book must be non-null, since its cover and name are read directly.
    final Book book = subscribeRecord.getBook();
    ImageView coverView = holder.getView(com.yanqingba.app.R.id.item_subscribe_record_cover);
    // The cover is loaded center-cropped with a cross-fade into the row's image view.
    ImageLoader.with(context)
        .load(book.cover)
        .apply(new RequestOptions().centerCrop())
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .into(coverView);
    // The detail view is hidden only when getWholeSubscribe() is 1 and shown for any other value;
    // the fragment opens details only when it is 0.
    if (subscribeRecord.getWholeSubscribe() == 1) {
      holder.setVisible(R.id.item_subscribe_record_detail, false);
    } else {
      holder.setVisible(R.id.item_subscribe_record_detail, true);
    }
    String countStr = subscribeRecord.getWholeSubscribe() == 1 ? "订阅全本"
        : String.format("订阅了%s章", subscribeRecord.getChapterCount());
    // A zero total leaves that part empty, and the plus sign appears only when both parts are
    // present: coin 30, premium 5 gives "30" + coinUnit + "+5" + premiumUnit; coin 0, premium 5
    // gives "5" + premiumUnit; both 0 give empty text.
    String coinStr = subscribeRecord.getTotalCoin() == 0 ? "" : subscribeRecord.getTotalCoin() + coinUnit;
    String premiumStr = subscribeRecord.getTotalPremium() == 0 ? ""
        : (coinStr.equals("") ? "" : "+") + subscribeRecord.getTotalPremium() + premiumUnit;
    holder.setText(R.id.item_subscribe_record_title, book.name)
        .setText(R.id.item_subscribe_record_time, subscribeRecord.getTime().split("\\s+")[0])
        .setText(R.id.item_subscribe_record_count, countStr)
        .setText(R.id.item_subscribe_record_coin, coinStr + premiumStr);
  }
}
