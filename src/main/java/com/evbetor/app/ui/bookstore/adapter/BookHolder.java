/*
 * Holds the views of one book cell for the book section adapters; BookHolder_ViewBinding fills the
 * fields optionally, so any view whose id is missing from the inflated layout stays null.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

public class BookHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.store_item_book_cover) ImageView cover;
  @BindView(R.id.store_item_book_name) TextView name;
  @BindView(R.id.store_item_book_tag) TextView tag;
  @BindView(R.id.store_item_book_status) TextView status;
  @BindView(R.id.store_item_book_desc) TextView desc;
  @BindView(R.id.store_item_book_category) TextView category;
  @BindView(R.id.store_item_book_words) TextView words;

  public BookHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
