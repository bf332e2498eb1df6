/*
 * Supplies the entry cells of the navigator grid, each showing its title and an icon loaded from
 * its icon address. setNavigations replaces the list as a whole. getNavigation is also read by the
 * click handler that StoreNavigatorAdapter attaches, so clicks and cells resolve the same entry by
 * position.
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

import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Navigation;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;

class NavigatorAdapter extends RecyclerView.Adapter {
  /**
   * Starts empty, so getItemCount is zero before any data arrives; 6 is only the starting
   * capacity.
   */
  private List<Navigation> navigations = new ArrayList<>(6);

  public NavigatorAdapter() {}

  public Navigation getNavigation(int index) {
    return navigations.get(index);
  }

  public NavigatorHolder createNavigatorHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.store_item_navigation, parent, false);
    view.setClickable(true);
    return new NavigatorHolder(view);
  }

  public void bindNavigatorHolder(NavigatorHolder holder, int position) {
    Context context = holder.itemView.getContext();
    Navigation navigation = getNavigation(position);
    holder.name.setText(navigation.title);
    ImageLoader.with(context)
        .load(navigation.icon)
        .into(holder.icon);
  }

  public void setNavigations(List<Navigation> navigations) {
    // StoreNavigatorAdapter passes its own list here on every bind, so both adapters share one
    // list object.
    this.navigations = navigations;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return navigations.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids come from the entries, which StoreNavigatorAdapter relies on when it turns on stable
    // ids.
    return getNavigation(position).id;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindNavigatorHolder((NavigatorHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createNavigatorHolder(parent, viewType);
  }

  class NavigatorHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.store_item_navigation_icon) ImageView icon;
    @BindView(R.id.store_item_navigation_name) TextView name;

    NavigatorHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
