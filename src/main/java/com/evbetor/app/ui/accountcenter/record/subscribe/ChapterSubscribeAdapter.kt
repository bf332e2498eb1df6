/*
 * Renders a sectioned list of Record rows for a book's chapter payment history. Header rows show a
 * plain text label, and detail rows unpack a PaymentCostDetail into the name, date, time, coin and
 * premium views. convertHead and convert only hand off to bindHeader and bindItem.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.PaymentCostDetail
import com.evbetor.app.data.pojo.Record

class ChapterSubscribeAdapter : BaseSectionQuickAdapter<Record, BaseViewHolder>(R.layout.item_record_detail,
        R.layout.item_record_header, ArrayList()) {

    override fun convertHead(holder: BaseViewHolder?, entity: Record?) {
        bindHeader(holder, entity)
    }

    override fun convert(holder: BaseViewHolder, item: Record) {
        bindItem(holder, item)
    }

    protected fun bindHeader(holder: BaseViewHolder?, record: Record?) {
        // The header layout's root view is cast straight to TextView, so item_record_header must
        // be a bare TextView or this cast throws.
        val header = holder?.convertView as TextView
        header.setText(record?.header)
    }

    protected fun bindItem(helper: BaseViewHolder, item: Record) {
        val detail = item.t as PaymentCostDetail
        val context = helper.itemView.getContext()
        helper.setText(R.id.item_record_detail_name, detail.chapterTitle)
        // For a timestamp shaped yyyy-MM-dd HH:mm:ss, characters 5 to 10 give month-day plus the
        // separating space, and the next line keeps the clock time from character 11 on; strings
        // shorter than 11 characters throw.
        helper.setText(R.id.item_record_time_date, detail.time.substring(5, 11))
        helper.setText(R.id.item_record_time_second, detail.time.substring(11))
        helper.setText(R.id.item_record_detail_coin, detail.coin.toString() + context.getString(R.string.coin_unit))
        helper.setText(R.id.item_record_detail_premium, detail.premium.toString() + context.getString(R.string.premium_unit))
    }
}
