/*
 * Shows a section of books in a three-column vlayout grid. The first book takes a whole row and
 * uses a detailed layout (view type 2) with intro, subcategory and word count; every later book is
 * a compact one-column cell (type 1). setBooks swaps the list and redraws the section.
 * getItemViewType picks the layout, createBookHolder inflates it and bindBookHolder fills it from
 * the book at that position.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.util.NumberFormatUtils
import elritix.io.component.graphic.ImageLoader
import elritix.io.component.utils.DensityUtil

class BookListAdapter : BookAdapterBase() {

    private var books: List<Book> = emptyList()

    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(3).apply {
        setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            // The first item of the section fills the whole row.
            override fun getSpanSize(position: Int): Int {
                // position counts across the whole vlayout list, so the section's start is
                // subtracted; with startPosition 5, position 5 gets span 3 and position 6 gets
                // span 1.
                val pos = position - startPosition
                if (pos == 0) {
                    return this@apply.getSpanCount()
                }
                return 1
            }
        })
        setPaddingLeft(DensityUtil.dpToPx(16))
        setPaddingRight(DensityUtil.dpToPx(16))
        setMarginBottom(DensityUtil.dpToPx(8))
        setVGap(DensityUtil.dpToPx(22))

        // Keeps a short last row at one column per cell rather than stretching its cells to fill
        // the row.
        setAutoExpand(false)
    }

    fun createBookHolder(parent: ViewGroup, viewType: Int): BookHolder {
        // Type 1 gets the compact cell; any other type gets the detailed layout.
        val layoutRes = when (viewType) {
            1 -> R.layout.store_item_book_1
            else -> R.layout.store_item_book_2
        }
        val v = LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false)
        v.isClickable = true
        return BookHolder(v)
    }

    fun bindBookHolder(holder: BookHolder, position: Int) {
        val context = holder.itemView.context
        val book = books[position]
        holder.name?.text = book.name
        // Both layouts must contain a cover view, because the !! throws if the holder has none.
        ImageLoader.with(context)
            .load(book.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .apply(RequestOptions().fallback(R.drawable.default_cover))
            .into(holder.cover!!)

        // Only the first, full-width row shows the extra text fields.
        if (holder.itemViewType == 2) {
            holder.desc?.text = book.intro
            holder.category?.text = book.subcategory
            // The formatted count is followed by a fixed suffix.
            holder.words?.text = "%s字".format(
                NumberFormatUtils.formatNumber(book.wordsCount)
            )
        }
    }

    override fun setBooks(books: List<Book>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return books.size
    }

    /**
     * Item ids come from the book ids, so two books with the same id give two items the same id.
     */
    override fun getItemId(position: Int): Long {
        return books[position].id.toLong()
    }

    /**
     * This matches the span lookup: position 0 is the full-width row and also the detailed layout.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 2 else 1

    override fun onBindViewHolder(holder: BookHolder, position: Int) =
        bindBookHolder(holder as BookHolder, position)

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) = createBookHolder(group, viewType)

}
