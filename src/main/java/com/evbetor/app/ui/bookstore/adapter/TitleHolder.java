/*
 * Holds the views of a section title row: the name, a LimitChronometer and a hint view.
 * getLayoutId names the layout these ids come from, and TitleHolder_ViewBinding fills the fields
 * with required lookups.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.ui.bookstore.widget.LimitChronometer;

public class TitleHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.store_item_title_name) TextView name;
  @BindView(R.id.store_item_title_chronometer) LimitChronometer chronometer;
  @BindView(R.id.store_item_title_hint) View hint;

  TitleHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  static int getLayoutId() {
    return R.layout.store_item_title;
  }
}
