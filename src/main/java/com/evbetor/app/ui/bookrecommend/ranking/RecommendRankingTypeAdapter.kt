/*
 * Shows ranking types as checkable rows where only the row at selectedPosition is checked and
 * unclickable. selectedPosition starts at 0.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.RankingType

internal class RecommendRankingTypeAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_ranking_type, ArrayList()) {
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every row is rebound so the old selection is unchecked as well as the new one checked.
        notifyDataSetChanged()
    }

    private var selectedPosition = 0

    private fun bindItem(helper: BaseViewHolder, item: RankingType) {
        if (helper.adapterPosition == selectedPosition) {
            helper.setChecked(R.id.item_type_name, true)
            // With the selected row unclickable, tapping the current type does nothing.
            helper.itemView.isClickable = false
        } else {
            helper.setChecked(R.id.item_type_name, false)
            helper.itemView.isClickable = true
        }

        helper.setText(R.id.item_type_name, item.name)

    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindItem(helper, item as RankingType)
    }

}
