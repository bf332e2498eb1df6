/*
 * Renders month-grouped reward records in a sectioned list: header entries show the month label,
 * and detail entries show a book name, a split cost time, a coin amount and a premium amount. The
 * list library sends headers to convertHead and all other entries to convert. Each of those
 * forwards to a helper that writes the row's text views.
 */
package com.evbetor.app.ui.accountcenter.record.reward

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.data.pojo.Reward

class RewardAdapter :
        BaseSectionQuickAdapter<Record, BaseViewHolder>(R.layout.item_record_detail, R.layout.item_record_header, ArrayList()) {
    override fun convertHead(helper: BaseViewHolder?, item: Record?) {
        convertHeader(helper, item)
    }

    override fun convert(helper: BaseViewHolder?, item: Record?) {
        // A null helper makes this cast throw, while a null item is passed on and fails in
        // convertItem.
        convertItem(helper as BaseViewHolder, item)
    }

    protected fun convertHeader(holder: BaseViewHolder?, record: Record?) {
        // The header layout's root view must be a TextView, otherwise this cast throws.
        val view = holder?.convertView as TextView
        view.text = record?.header
    }

    protected fun convertItem(helper: BaseViewHolder, record: Record?) {
        // A null record gives null here, and casting null to the non-null Reward type throws, as
        // does any payload of another type.
        val reward = record?.t as Reward
        val ctx = helper.getConvertView().context
        // costTime needs at least 11 characters: characters 5 to 10 fill the date view and the
        // remainder from index 11 fills the time view; shorter input throws.
        helper
                .setText(R.id.item_record_detail_name, reward.bookName)
                .setText(R.id.item_record_time_date, reward.costTime.substring(5, 11))
                .setText(R.id.item_record_time_second, reward.costTime.substring(11))
                .setText(
                        R.id.item_record_detail_coin,
                        reward.costCoin.toString() + ctx.getString(R.string.coin_unit)
                )
                .setText(
                        R.id.item_record_detail_premium,
                        reward.costPremium.toString() + ctx.getString(R.string.premium_unit)
                )
    }
}
