/*
 * Shows a list of books as a three-column grid section inside a vlayout DelegateAdapter, with a
 * cover and a name in each cell. setBooks swaps in the list and triggers a full rebind. The
 * RecyclerView then calls onCreateViewHolder and onBindViewHolder, which forward to
 * createBookHolder and bindBookHolder.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.request.RequestOptions;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;

class BookGridAdapter extends BookAdapterBase {
  private List<Book> books = new ArrayList<>();

  public BookGridAdapter() {}

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // Three columns with 16dp of side padding, 22dp between rows and 8dp below the section;
    // DensityUtil turns each dp value into pixels for the current screen density.
    GridLayoutHelper gridHelper = new GridLayoutHelper(3);
    gridHelper.setPaddingLeft(DensityUtil.dpToPx(16));
    gridHelper.setPaddingRight(DensityUtil.dpToPx(16));
    gridHelper.setMarginBottom(DensityUtil.dpToPx(8));
    gridHelper.setVGap(DensityUtil.dpToPx(22));
    gridHelper.setIgnoreExtra(true);
    gridHelper.setAutoExpand(false);
    return gridHelper;
  }

  public BookHolder createBookHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.store_item_book_1, parent, false);
    view.setClickable(true);
    return new BookHolder(view);
  }

  public void bindBookHolder(BookHolder holder, int position) {
    Context context = holder.itemView.getContext();
    Book book = books.get(position);

    // BookHolder binds its views optionally, so name and cover are null when the inflated layout
    // lacks those ids; these asserts state that this layout has both.
    assert holder.name != null;
    holder.name.setText(book.name);

    assert holder.cover != null;
    // When book.cover is null, Glide shows the default cover drawable as the fallback; loaded
    // images fade in with a cross-fade.
    ImageLoader.with(context)
        .load(book.cover)
        .apply(new RequestOptions().fallback(R.drawable.default_cover))
        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
        .into(holder.cover);
  }

  @Override
  public void setBooks(List<Book> books) {
    // The caller's list is kept by reference rather than copied, so later edits to it show only
    // after another notify.
    this.books = books;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return books.size();
  }

  @Override
  public long getItemId(int position) {
    return books.get(position).id;
  }

  @Override
  public int getItemViewType(int position) {
    return 1;
  }

  @Override
  public void onBindViewHolder(BookHolder holder, int position) {
    bindBookHolder(holder, position);
  }

  @Override
  public BookHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createBookHolder(parent, viewType);
  }
}
