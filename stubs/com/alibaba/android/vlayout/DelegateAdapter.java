// Stand-in for vlayout (alibaba/vlayout): one adapter showing its sub-adapters' items one after
// another, in the order they were added; each sub-adapter brings its LayoutHelper (asked once,
// when it is added) for the range of positions its items take. A change a sub-adapter announces
// is passed on at the positions of its range.
package com.alibaba.android.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sub-adapters are kept in order with their observers, and each start position and helper range is
 * recomputed whenever the list of sub-adapters changes or a sub-adapter announces a change other
 * than an item-range change. When types are kept apart, each new (sub-adapter index, sub-adapter
 * type) pair gets the next number from a counter as its global view type. mItemTypeAry maps each
 * global type to the sub-adapter that last reported it, which lets onCreateViewHolder and
 * onViewRecycled pass the call to that sub-adapter.
 */
public class DelegateAdapter extends VirtualLayoutAdapter<RecyclerView.ViewHolder> {
  private final boolean mHasConsistItemType;
  private final List<Pair<AdapterDataObserver, Adapter>> mAdapters = new ArrayList<>();
  private final List<LayoutHelper> mHelpers = new ArrayList<>();
  private final SparseArray<Adapter> mItemTypeAry = new SparseArray<>();
  private final SparseArray<int[]> mTypeToLocal = new SparseArray<>();
  private int mTotal = 0;
  private int mIndexGen = 0;
  private int mTypeGen = 0;

  public DelegateAdapter(VirtualLayoutManager layoutManager) {
    this(layoutManager, false);
  }

  /**
   * @param hasConsistItemType true if all sub-adapters use one set of view types (so holders are
   *     shared among them); false to keep each sub-adapter's view types apart.
   */
  public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
    super(layoutManager);
    this.mHasConsistItemType = hasConsistItemType;
  }

  /** A sub-adapter: a RecyclerView adapter that also says how its items are laid out. */
  public abstract static class Adapter<VH extends RecyclerView.ViewHolder>
      extends RecyclerView.Adapter<VH> {
    public abstract LayoutHelper onCreateLayoutHelper();
  }

  /** Passes a sub-adapter's changes on at the positions of its range. */
  protected class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
    int mStartPosition;
    int mIndex;
    LayoutHelper mHelper;

    AdapterDataObserver(int startPosition, int index, LayoutHelper helper) {
      this.mStartPosition = startPosition;
      this.mIndex = index;
      this.mHelper = helper;
    }

    @Override
    public void onChanged() {
      updateRanges();
      notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      notifyItemRangeChanged(mStartPosition + positionStart, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      notifyItemRangeChanged(mStartPosition + positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      int start = mStartPosition;
      updateRanges();
      notifyItemRangeInserted(start + positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      int start = mStartPosition;
      updateRanges();
      notifyItemRangeRemoved(start + positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      int start = mStartPosition;
      updateRanges();
      notifyItemMoved(start + fromPosition, start + toPosition);
    }
  }

  public void addAdapter(Adapter adapter) {
    addAdapters(Collections.singletonList(adapter));
  }

  public void addAdapters(List<Adapter> adapters) {
    List<Adapter> all = new ArrayList<>();
    for (Pair<AdapterDataObserver, Adapter> pair : mAdapters) {
      all.add(pair.second);
    }
    all.addAll(adapters);
    setAdapters(all);
  }

  /** Replaces the sub-adapters; one already shown keeps its layout helper. */
  public void setAdapters(List<Adapter> adapters) {
    List<Pair<AdapterDataObserver, Adapter>> old = new ArrayList<>(mAdapters);
    for (Pair<AdapterDataObserver, Adapter> pair : old) {
      pair.second.unregisterAdapterDataObserver(pair.first);
    }
    mAdapters.clear();
    mItemTypeAry.clear();
    if (adapters != null) {
      for (Adapter adapter : adapters) {
        LayoutHelper helper = null;
        for (Pair<AdapterDataObserver, Adapter> pair : old) {
          if (pair.second == adapter) {
            helper = pair.first.mHelper;
          }
        }
        if (helper == null) {
          helper = adapter.onCreateLayoutHelper();
        }
        AdapterDataObserver observer = new AdapterDataObserver(0, mIndexGen++, helper);
        adapter.registerAdapterDataObserver(observer);
        mAdapters.add(Pair.create(observer, adapter));
      }
    }
    updateRanges();
    notifyDataSetChanged();
  }

  public void removeAdapter(Adapter adapter) {
    List<Adapter> rest = new ArrayList<>();
    for (Pair<AdapterDataObserver, Adapter> pair : mAdapters) {
      if (pair.second != adapter) {
        rest.add(pair.second);
      }
    }
    setAdapters(rest);
  }

  /** Removes all sub-adapters. */
  public void clear() {
    setAdapters(null);
  }

  public int getAdaptersCount() {
    return mAdapters.size();
  }

  private void updateRanges() {
    mTotal = 0;
    mHelpers.clear();
    for (Pair<AdapterDataObserver, Adapter> pair : mAdapters) {
      AdapterDataObserver observer = pair.first;
      int count = pair.second.getItemCount();
      observer.mStartPosition = mTotal;
      observer.mHelper.setItemCount(count);
      observer.mHelper.setRange(mTotal, mTotal + count - 1);
      mHelpers.add(observer.mHelper);
      mTotal += count;
    }
    setLayoutHelpers(mHelpers);
  }

  /** The sub-adapter showing a (global) position, with its observer; null past the end. */
  public Pair<AdapterDataObserver, Adapter> findAdapterByPosition(int position) {
    for (Pair<AdapterDataObserver, Adapter> pair : mAdapters) {
      int start = pair.first.mStartPosition;
      if (position >= start && position < start + pair.second.getItemCount()) {
        return pair;
      }
    }
    return null;
  }

  /** A global position as a position within its sub-adapter; -1 past the end. */
  public int findOffsetPosition(int absolutePosition) {
    Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(absolutePosition);
    if (pair == null) {
      return -1;
    }
    return absolutePosition - pair.first.mStartPosition;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    recyclerView.removeItemDecoration(mLayoutManager.getHelperOffsets());
    recyclerView.addItemDecoration(mLayoutManager.getHelperOffsets());
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    recyclerView.removeItemDecoration(mLayoutManager.getHelperOffsets());
  }

  @Override
  public int getItemCount() {
    return mTotal;
  }

  @Override
  public int getItemViewType(int position) {
    Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
    if (pair == null) {
      return -1;
    }
    int subItemType = pair.second.getItemViewType(position - pair.first.mStartPosition);
    if (mHasConsistItemType) {
      mItemTypeAry.put(subItemType, pair.second);
      return subItemType;
    }
    // keep each sub-adapter's own types apart: one global type per (adapter, type)
    for (int i = 0; i < mTypeToLocal.size(); i++) {
      int[] local = mTypeToLocal.valueAt(i);
      if (local[0] == pair.first.mIndex && local[1] == subItemType) {
        int type = mTypeToLocal.keyAt(i);
        mItemTypeAry.put(type, pair.second);
        return type;
      }
    }
    int type = mTypeGen++;
    mTypeToLocal.put(type, new int[] {pair.first.mIndex, subItemType});
    mItemTypeAry.put(type, pair.second);
    return type;
  }

  @Override
  @SuppressWarnings("unchecked")
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Adapter adapter = mItemTypeAry.get(viewType);
    if (adapter == null) {
      return null;
    }
    int subItemType = mHasConsistItemType ? viewType : mTypeToLocal.get(viewType)[1];
    return (RecyclerView.ViewHolder) adapter.onCreateViewHolder(parent, subItemType);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
    if (pair == null) {
      return;
    }
    pair.second.onBindViewHolder(holder, position - pair.first.mStartPosition);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
      List<Object> payloads) {
    Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
    if (pair == null) {
      return;
    }
    pair.second.onBindViewHolder(holder, position - pair.first.mStartPosition, payloads);
  }

  @Override
  public long getItemId(int position) {
    Pair<AdapterDataObserver, Adapter> pair = findAdapterByPosition(position);
    if (pair == null) {
      return -1;
    }
    return pair.second.getItemId(position - pair.first.mStartPosition);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    Adapter adapter = mItemTypeAry.get(holder.getItemViewType());
    if (adapter != null) {
      adapter.onViewRecycled(holder);
    }
  }
}
