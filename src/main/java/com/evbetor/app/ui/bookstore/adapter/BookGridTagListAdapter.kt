/*
 * Shows books in a three-column vlayout grid section. The first three positions use a cover
 * layout, one column each, so they share a row, and every later position uses a text layout that
 * fills a whole row. setBooks replaces the list and rebinds everything. Binding branches on the
 * holder's view type: cover rows load an image, and text rows fill the intro, a label tag drawn
 * with a rounded background span, and a status text.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.bookstore.widget.RoundBackgroundSpan
import elritix.io.component.graphic.ImageLoader
import elritix.io.component.utils.DensityUtil

class BookGridTagListAdapter : BookAdapterBase() {

  /**
   * Replaced as a whole by setBooks and starts empty, so the adapter reports no items until data
   * arrives.
   */
  private var books: List<Book> = listOf()

  override fun setBooks(books: List<Book>) {
    this.books = books
    notifyDataSetChanged()
  }

  override fun getItemId(position: Int): Long {
    // Ids come from the book's own id, so two positions holding books with the same id report the
    // same item id.
    return books[position].id.toLong()
  }

  // The first three books use the cover layout, the rest the text layout.
  override fun getItemViewType(position: Int): Int {
    return if (position < 3) 1 else 3
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookHolder {
    return createBookHolder(parent, viewType)
  }

  fun createBookHolder(parent: ViewGroup, viewType: Int): BookHolder {
    // Any view type other than 1 inflates the text layout.
    val resId = if (viewType == 1) R.layout.store_item_book_1 else R.layout.store_item_book_3
    val view = LayoutInflater.from(parent.context).inflate(resId, parent, false)
    view.isClickable = true
    return BookHolder(view)
  }

  override fun getItemCount(): Int {
    return books.size
  }

  override fun onBindViewHolder(holder: BookHolder, position: Int) {
    bindBookHolder(holder, position)
  }

  fun bindBookHolder(holder: BookHolder, position: Int) {
    val context = holder.itemView.context
    val book = books[position]
    // The name is set for both layouts; each ?. skips a view the inflated layout does not have.
    holder.name?.text = book.name
    if (holder.itemViewType == 1) {
      // Only cover rows load an image, and cover is forced non-null with !!, so the cover layout
      // has to contain that view.
      ImageLoader.with(context)
        .load(book.cover)
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .apply(com.bumptech.glide.request.RequestOptions().fallback(R.drawable.default_cover))
        .into(holder.cover!!)
    }
    if (holder.itemViewType == 3) {
      holder.desc?.text = book.intro
      // A null or empty label falls back to a fixed tag text, set without the rounded span.
      if (book.label == null || book.label.isEmpty()) {
        holder.tag?.setText("言情")
      } else {
        val spannableString = SpannableString(book.label)
        val span = RoundBackgroundSpan(placeholderColor, placeholderColor)
        val paddingLeftRight = DensityUtil.dpToPx(4)
        val paddingTopBottom = DensityUtil.dpToPx(1)
        span.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom)
        // The span covers the whole label, from 0 to its length, with 4dp horizontal and 1dp
        // vertical padding around the text.
        spannableString.setSpan(
          span,
          0,
          spannableString.length,
          Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        holder.tag?.text = spannableString
      }
      // Status 1 hides the status view and any other value shows it; the text is still set in both
      // cases.
      holder.status?.visibility = if (book.status == 1) View.GONE else View.VISIBLE
      holder.status?.text = if (book.status == 1) "连载" else "完结"
    }
  }

  override fun onCreateLayoutHelper(): com.alibaba.android.vlayout.LayoutHelper {
    // With three columns, the lookup gives each of the first three items one span, so they share a
    // row, and later items take all three spans, one per row.
    val gridHelper = GridLayoutHelper(3)
    gridHelper.setSpanSizeLookup(BookSpanSizeLookup(gridHelper))
    gridHelper.setPaddingLeft(DensityUtil.dpToPx(16))
    gridHelper.setPaddingRight(DensityUtil.dpToPx(16))
    gridHelper.setVGap(DensityUtil.dpToPx(22))
    gridHelper.setMarginBottom(DensityUtil.dpToPx(8))
    gridHelper.setAutoExpand(false)
    return gridHelper
  }

  // The first three items take a single span each; later ones take the helper's value.
  internal class BookSpanSizeLookup(private val gridHelper: GridLayoutHelper) : GridLayoutHelper.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
      // startPosition is where this section begins in the whole vlayout list, so subtracting it
      // gives the local index. With a start of 5, position 7 gives 2 and takes 1 span, while
      // position 8 gives 3 and takes 3 spans.
      val realPosition = position - startPosition
      return if (realPosition < 3) {
        1
      } else gridHelper.getSpanCount()
    }
  }
}
