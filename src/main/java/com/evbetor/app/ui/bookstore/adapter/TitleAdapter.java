/*
 * Shows one header row in a vlayout list: a title and, when requested, a countdown with a hint.
 * All three values come from the constructor and are never changed afterwards, so bindTitle
 * produces the same row each time it runs.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.DelegateAdapter;

public class TitleAdapter extends DelegateAdapter.Adapter {

  private String title;
  private boolean showCountdown;
  /**
   * Passed straight to LimitChronometer.setElapseTime, which treats it as an absolute end time in
   * seconds; 0 means no countdown runs.
   */
  private long elapseTime;

  public TitleAdapter(String title, boolean showCountdown, long elapseTime) {
    this.title = title;
    this.showCountdown = showCountdown;
    this.elapseTime = elapseTime;
  }

  @Override public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
    SingleLayoutHelper helper = new SingleLayoutHelper();
    return helper;
  }

  @Override public int getItemViewType(int i) {
    return 5;
  }

  public TitleHolder createTitleHolder(ViewGroup parent, int i) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(TitleHolder.getLayoutId(), parent, false);
    return new TitleHolder(view);
  }

  public void bindTitle(TitleHolder holder, int position) {
    holder.name.setText(title);
    // The chronometer and the hint are shown or hidden together from the same flag.
    holder.chronometer.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
    holder.hint.setVisibility(showCountdown ? View.VISIBLE : View.GONE);
    // bindTitle does not start the ticker; the chronometer starts it when it is attached to a
    // window and its end time is non-zero.
    if (showCountdown) {
      holder.chronometer.setStyled(true);
      holder.chronometer.setElapseTime(elapseTime);
    }
  }

  @Override public int getItemCount() {
    // Always exactly one row, whatever the title or flag.
    return 1;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindTitle((TitleHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
    return createTitleHolder(parent, i);
  }
}
