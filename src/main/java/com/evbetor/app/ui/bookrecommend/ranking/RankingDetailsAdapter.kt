/*
 * Binds the books of one ranking into numbered rows with category, formatted read count, trimmed
 * intro, name and cover. The top three ranks get their own badge backgrounds.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.NumberFormatUtils
import elritix.io.component.graphic.ImageLoader

internal class RankingDetailsAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_ranking_details) {
    fun getDataCount(): Int = data.size

    private fun bindItem(helper: BaseViewHolder, item: Book) {
        helper.setText(R.id.ranking_item_book_category, item.subcategory)
                .setText(R.id.ranking_item_book_words, String.format("%s人追读", NumberFormatUtils.formatCount(item.readNum)))
                .setText(R.id.ranking_item_book_desc, item.intro.trim())
                .setText(R.id.ranking_item_book_name, item.name)
                .setText(R.id.ranking_details_position, (helper.layoutPosition + 1).toString())
        val image = helper.getView<ImageView>(R.id.ranking_item_book_cover)

        ImageLoader.with(helper.itemView.context)
                .load(item.cover)
                .placeholder(R.drawable.default_cover)
                .into(image)
        // Positions 0, 1 and 2 get distinct backgrounds, and every later row shares the remaining
        // one.
        val background = when (helper.layoutPosition) {
            0 -> R.drawable.bg_detail_ranking_one
            1 -> R.drawable.bg_detail_ranking_two
            2 -> R.drawable.bg_detail_ranking_three
            else -> R.drawable.bg_detail_ranking_other
        }
        helper.setBackgroundRes(R.id.ranking_details_position, background)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        bindItem(helper, item as Book)
    }

    /**
     * The cast is to a nullable Book, so a missing item or a null id gives 0 rather than throwing.
     */
    override fun getItemId(position: Int): Long = (getItem(position) as Book?)?.id?.toLong() ?: 0L
}
