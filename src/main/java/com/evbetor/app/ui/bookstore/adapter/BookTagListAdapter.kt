/*
 * Shows a section of books as a single padded vlayout column. The first book uses the detailed
 * layout (view type 2) with cover, subcategory and word count. Every later book uses layout 3,
 * which shows no cover; it shows a label chip and a status text instead. setBooks replaces the
 * list and redraws everything, getItemViewType picks the layout, createBookHolder inflates it and
 * bindBookHolder fills it.
 */
package com.evbetor.app.ui.bookstore.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.LayoutHelper
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.ui.bookstore.widget.RoundBackgroundSpan
import com.evbetor.app.util.NumberFormatUtils
import elritix.io.component.graphic.ImageLoader
import elritix.io.component.utils.DensityUtil

class BookTagListAdapter : BookAdapterBase() {

    private var books: List<Book> = emptyList()

    override fun onCreateLayoutHelper(): LayoutHelper = com.alibaba.android.vlayout.layout.LinearLayoutHelper().apply {
        setPaddingLeft(DensityUtil.dpToPx(16))
        setPaddingRight(DensityUtil.dpToPx(16))
        setMarginBottom(DensityUtil.dpToPx(8))
    }

    fun createBookHolder(parent: ViewGroup, viewType: Int): BookHolder {
        // Type 3 gets the list row; any other type gets the detailed layout.
        val layoutRes = when (viewType) {
            3 -> R.layout.store_item_book_3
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
        // Name and intro are set on every row; the safe calls skip any view that a layout lacks.
        holder.name?.text = book.name
        holder.desc?.text = book.intro
        // Branches on the type that getItemViewType gave this holder, so only position 0 loads a
        // cover.
        when (holder.itemViewType) {
            2 -> {
                ImageLoader.with(context)
                    .load(book.cover)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions().fallback(R.drawable.default_cover))
                    .into(holder.cover!!)

                holder.category?.text = book.subcategory
                holder.words?.text = "%s字".format(
                    NumberFormatUtils.formatNumber(book.wordsCount)
                )
            }
            else -> {
                // A non-empty label is drawn as a rounded chip in the theme color, padded 4dp on
                // each side and 1dp above and below. A null or empty label falls back to fixed
                // plain text with no span.
                if (!book.label.isNullOrEmpty()) {
                    val span = SpannableString(book.label)
                    val textSpanNew = RoundBackgroundSpan(
                        themeColor(),
                        themeColor()
                    )
                    textSpanNew.setPadding(
                        DensityUtil.dpToPx(4), DensityUtil.dpToPx(1), DensityUtil.dpToPx(4), DensityUtil
                            .dpToPx(1)
                    )
                    // The span covers the whole label, from 0 to its length.
                    span.setSpan(textSpanNew, 0, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    holder.tag?.text = span
                } else holder.tag?.text = "言情"

                // Only a status of 1 hides the status view; any other value shows it.
                holder.status?.visibility = if (book?.status == 1) View.GONE else View.VISIBLE
                holder.status?.text = if (book.status == 1) "连载" else "完结"
            }
        }

    }

    override fun setBooks(books: List<Book>) {
        this.books = books
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return books.size
    }

    override fun getItemId(position: Int): Long {
        return books[position].id.toLong()
    }

    /**
     * Position 0 is the detailed row; every other position uses layout 3.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 2 else 3

    override fun onBindViewHolder(holder: BookHolder, position: Int) =
        bindBookHolder(holder as BookHolder, position)

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int) = createBookHolder(group, viewType)

}
