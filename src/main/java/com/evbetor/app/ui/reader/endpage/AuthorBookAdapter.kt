/*
 * Binds books to list items showing each book's name and its cover image, loaded with a cross-fade
 * at a requested 300 by 400 size.
 */
package com.evbetor.app.ui.reader.endpage

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import elritix.io.component.graphic.ImageLoader

class AuthorBookAdapter protected constructor() :
    BaseQuickAdapter<Book, BaseViewHolder>(0) {

    private var context: Context? = null

    override fun convert(helper: BaseViewHolder, book: Book) {
        bindBook(helper, book)
    }

    override fun getItemId(position: Int): Long {
        // Adapter positions count header views first, so headerLayoutCount is subtracted to index
        // the data; with one header, position 3 reads mData[2]. The book id becomes the stable
        // item id.
        return mData[position - headerLayoutCount].id.toLong()
    }

    protected fun bindBook(helper: BaseViewHolder, book: Book) {
        helper.setText(R.id.store_item_book_name, book.name)
        val imageView = helper.getView<ImageView>(R.id.store_item_book_cover)
        ImageLoader.with(context).load(book.cover)
            .override(300, 400)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }
}
