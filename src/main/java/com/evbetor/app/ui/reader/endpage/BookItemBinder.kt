/*
 * Inflates and fills book item views outside an adapter: createViewHolder inflates the item layout
 * into a plain holder, and bindViewHolder looks up the name and cover views in it and fills them
 * from a book.
 */
package com.evbetor.app.ui.reader.endpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Book
import elritix.io.component.graphic.ImageLoader

class BookItemBinder(private val context: Context) {

    fun createViewHolder(parent: ViewGroup): BookItemViewHolder {
        // Passing false attaches nothing to parent; the parent only supplies layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.store_item_book_1, parent, false)
        return BookItemViewHolder(view)
    }

    fun bindViewHolder(holder: BookItemViewHolder, book: Book) {
        val view = holder.getItemView()
        val name = view.findViewById<TextView>(R.id.store_item_book_name)!!
        name.text = book.name
        val cover = view.findViewById<ImageView>(R.id.store_item_book_cover)!!
        ImageLoader.with(context)
            .load(book.cover)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(cover)
    }

    /**
     * Only wraps the item view, so views are looked up again on every bind.
     */
    class BookItemViewHolder(private val itemView: View) {
        fun getItemView(): View {
            return itemView
        }
    }
}
