package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Holder for one book cell; the fields are filled by the binding class when the constructor runs,
 * so they are null until then.
 */
public class BookHolder extends RecyclerView.ViewHolder {

  @BindView ImageView cover;
  @BindView TextView name;
  @BindView TextView tag;
  @BindView TextView status;
  @BindView TextView desc;
  @BindView TextView category;
  @BindView TextView words;

  public BookHolder(View itemView) {
    super(itemView);
    // Must run after super so itemView is set; it fills every annotated field from this view.
    ButterKnife.bind(this, itemView);
  }
}
