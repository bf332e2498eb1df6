/*
 * Supplies book rows to a vlayout delegate list. onCreateLayoutHelper lays the rows out as one
 * padded linear section, and onCreateViewHolder inflates the same row layout for every item.
 * onBindViewHolder fills a row's name, cover, intro and subcategory from the book at that
 * position. The list given to setBooks drives the item count, the ids and the binding, so all
 * three read the same backing list.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;

class BookAdapter extends BookAdapterBase {

  /**
   * Starts as an empty list so getItemCount returns 0 before setBooks is first called.
   */
  private List<Book> books = new ArrayList<>();

  public BookAdapter() {}

  /**
   * Gives the section 16dp of left and right padding and an 8dp bottom margin, converted to pixels
   * when the helper is created.
   */
  @Override public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
    com.alibaba.android.vlayout.layout.LinearLayoutHelper helper = new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    helper.setPaddingLeft(DensityUtil.dpToPx(16));
    helper.setPaddingRight(DensityUtil.dpToPx(16));
    helper.setMarginBottom(DensityUtil.dpToPx(8));
    return helper;
  }

  /**
   * Every row reports the same type, so all rows share one view type and one layout.
   */
  @Override public int getItemViewType(int i) {
    return 2;
  }

  public BookHolder createBookHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_book_2, parent, false);
    view.setClickable(true);
    return new BookHolder(view);
  }

  public void bindBook(BookHolder holder, int position) {
    Context context = holder.itemView.getContext();
    Book book = books.get(position);

    assert holder.name != null;
    holder.name.setText(book.name);

    assert holder.cover != null;
    // Glide shows the default cover drawable when book.cover is null; otherwise the loaded image
    // cross-fades in.
    ImageLoader.with(context)
        .load(book.cover)
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .apply(
            new com.bumptech.glide.request.RequestOptions().fallback(R.drawable.default_cover))
        .into(holder.cover);

    assert holder.desc != null;
    holder.desc.setText(book.intro);

    assert holder.category != null;
    holder.category.setText(book.subcategory);
  }

  @Override public void setBooks(List<Book> books) {
    // Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
    // list appear only after another notifyDataSetChanged.
    this.books = books;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return books.size();
  }

  @Override public long getItemId(int position) {
    // Each id comes from the book at that position, so an id follows its book rather than its row
    // index.
    return books.get(position).id;
  }

  @Override public void onBindViewHolder(BookHolder holder, int position) {
    bindBook((BookHolder) holder, position);
  }

  @Override public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createBookHolder(parent, viewType);
  }
}
