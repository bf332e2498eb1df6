/*
 * Lays out navigator entries directly as a five-column vlayout grid section, with no nested
 * RecyclerView. setNavigations stores the list and triggers a full rebind. onCreateViewHolder and
 * onBindViewHolder forward to createNavigatorHolder and bindNavigatorHolder, which show each
 * entry's title and icon.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Navigation;

import java.util.List;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.utils.DensityUtil;

public class StoreNavigatorAdapter2 extends DelegateAdapter.Adapter {

  private List<Navigation> navigations;

  /**
   * Sets the entries to lay out; the delegate binds them, so it is set before the delegate shows.
   */
  public void setNavigations(List<Navigation> navigations) {
    // Keeps the caller's list itself, not a copy.
    this.navigations = navigations;
    notifyDataSetChanged();
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // Five columns, the same count as the nested grid in StoreNavigatorAdapter, with 8dp below the
    // section.
    GridLayoutHelper gridHelper = new GridLayoutHelper(5);
    gridHelper.setAutoExpand(true);
    gridHelper.setMarginBottom(DensityUtil.dpToPx(8));
    return gridHelper;
  }

  public NavigatorHolder createNavigatorHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
                .inflate(R.layout.store_item_navigation, parent, false);
    view.setClickable(true);
    NavigatorHolder holder = new NavigatorHolder(view);
    // An empty listener: the cell takes taps, but a tap triggers no action.
    holder.itemView.setOnClickListener(v -> {});
    return holder;
  }

  public void bindNavigatorHolder(NavigatorHolder holder, int position) {
    Context context = holder.itemView.getContext();
    Navigation navigation = this.navigations.get(position);
    holder.name.setText(navigation.title);
    ImageLoader.with(context).load(navigation.icon).into(holder.icon);
  }

  @Override
  public int getItemCount() {
    // Reports one item, so only position 0 is bound and only the first entry of the list is shown.
    return 1;
  }

  @Override
  public long getItemId(int position) {
    // Same fixed id 1073741824 (2^30) and view type 8 as StoreNavigatorAdapter.
    return 1024 * 1024 * 1024;
  }

  @Override
  public int getItemViewType(int position) {
    return 8;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindNavigatorHolder((NavigatorHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createNavigatorHolder(parent, viewType);
  }

  static class NavigatorHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.store_item_navigation_icon) ImageView icon;
    @BindView(R.id.store_item_navigation_name) TextView name;

    NavigatorHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
