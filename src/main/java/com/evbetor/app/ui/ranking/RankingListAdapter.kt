/*
 * Binds Book items to ranking rows. convert forwards each row to bindItem, which fills in the
 * category, formatted word count, trimmed intro, name and cover, while getItemId exposes the book
 * id that click handling reads.
 */
package com.evbetor.app.ui.ranking

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.NumberFormatUtils
import elritix.io.component.graphic.ImageLoader

class RankingListAdapter :
    BaseQuickAdapter<Book, BaseViewHolder>(R.layout.item_ranking_book) {

  val bookCount: Int
    get() = data.size

  override fun convert(helper: BaseViewHolder, item: Book) {
    bindItem(helper, item)
  }

  /**
   * Returns the book's id for the position, or 0 when getItem yields no item.
   */
  override fun getItemId(position: Int): Long {
    val item = getItem(position)
    return if (item != null) {
      item.id.toLong()
    } else 0
  }

  protected fun bindItem(helper: BaseViewHolder, item: Book) {
    // A missing subcategory falls back to a fixed default label.
    helper.setText(R.id.ranking_item_book_category, item.subcategory ?: "言情")
        .setText(R.id.ranking_item_book_words,
            String.format("%s字", NumberFormatUtils.formatCount(item.wordsCount)))
        .setText(R.id.ranking_item_book_desc, item.intro.trim())
        .setText(R.id.ranking_item_book_name, item.name)

    val imageView = helper.getView<ImageView>(R.id.ranking_item_book_cover)
    ImageLoader.with(imageView.context).load(item.cover).placeholder(R.drawable.default_cover).into(imageView)
  }
}
