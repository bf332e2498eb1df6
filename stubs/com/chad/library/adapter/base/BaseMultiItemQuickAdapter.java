// Stand-in for BaseRecyclerViewAdapterHelper (2.9.x): items of several view types, each type
// with its own layout (addItemType), the type read from the item (MultiItemEntity).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
    extends BaseQuickAdapter<T, K> {
  private static final int TYPE_NOT_FOUND = -404;

  private SparseIntArray layouts;

  public BaseMultiItemQuickAdapter(List<T> data) {
    super(data);
  }

  @Override
  protected int getDefItemViewType(int position) {
    T item = mData.get(position);
    return item != null ? item.getItemType() : TYPE_NOT_FOUND;
  }

  /** The layout the items of a view type are shown with. */
  protected void addItemType(int type, int layoutResId) {
    if (layouts == null) {
      layouts = new SparseIntArray();
    }
    layouts.put(type, layoutResId);
  }

  @Override
  protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
    int layoutResId = layouts == null ? 0 : layouts.get(viewType, 0);
    // An unregistered type throws here; the library fails inflating layout id -404.
    if (layoutResId == 0) {
      throw new IllegalStateException("no layout was added for view type " + viewType);
    }
    return createBaseViewHolder(parent, layoutResId);
  }
}
