/*
 * Binds month-grouped purchase records into a sectioned list: header rows show the month text, and
 * detail rows show a book package's name, its cost time split into two parts, its coin cost and
 * its premium cost. The list library calls convertHead for header entries and convert for all
 * other entries. Each of those delegates to a helper that fills the row's views.
 */
package com.evbetor.app.ui.accountcenter.record.bookpackage

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record

class BookPackageAdapter :
        BaseSectionQuickAdapter<Record, BaseViewHolder>(R.layout.item_record_detail, R.layout.item_record_header, ArrayList()) {
    override fun convertHead(helper: BaseViewHolder?, item: Record?) {
        convertHeader(helper, item)
    }

    override fun convert(helper: BaseViewHolder?, item: Record?) {
        // Both casts fail fast: a null holder or a null item throws here instead of binding an
        // empty row.
        convertItem(helper as BaseViewHolder, item!!)
    }

    protected fun convertHeader(holder: BaseViewHolder?, record: Record?) {
        // The cast requires the root of item_record_header to be a TextView; any other root type
        // throws.
        val view = holder?.convertView as TextView
        view.text = record?.header
    }

    protected fun convertItem(helper: BaseViewHolder, record: Record) {
        // Only detail rows reach this point, and their payload must be a BookPackage; any other
        // payload type throws ClassCastException.
        val bookPackage = record.t as BookPackage
        val ctx = helper.getConvertView().context
        // costTime must be at least 11 characters long: indexes 5 to 10 go to the date view and
        // everything from index 11 on goes to the time view, so a shorter string throws.
        helper
                .setText(R.id.item_record_detail_name, bookPackage.packageName)
                .setText(R.id.item_record_time_date, bookPackage.costTime.substring(5, 11))
                .setText(R.id.item_record_time_second, bookPackage.costTime.substring(11))
                .setText(
                        R.id.item_record_detail_coin,
                        bookPackage.costCoin.toString() +
                                ctx.getString(R.string.coin_unit)
                )
                .setText(
                        R.id.item_record_detail_premium,
                        bookPackage.costPremium.toString() + ctx.getString(R.string.premium_unit)
                )
    }
}
