// Stand-in for BaseRecyclerViewAdapterHelper (CymChad/BaseRecyclerViewAdapterHelper 2.9.x): a
// RecyclerView adapter over a list of items, each bound by convert() into a BaseViewHolder of one
// layout, with optional header and footer views, an empty view shown while there are no items,
// and a load-more row at the end that asks its listener for the next page.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  public static final int HEADER_VIEW = 0x00000111;
  public static final int LOADING_VIEW = 0x00000222;
  public static final int FOOTER_VIEW = 0x00000333;
  public static final int EMPTY_VIEW = 0x00000555;

  private static final int LOAD_MORE_DEFAULT = 1;
  private static final int LOAD_MORE_LOADING = 2;
  private static final int LOAD_MORE_FAIL = 3;
  private static final int LOAD_MORE_END = 4;

  protected Context mContext;
  protected int mLayoutResId;
  protected LayoutInflater mLayoutInflater;
  protected List<T> mData;

  private LinearLayout mHeaderLayout;
  private LinearLayout mFooterLayout;
  private FrameLayout mEmptyLayout;
  private boolean mIsUseEmpty = true;
  private boolean mHeadAndEmptyEnable;
  private boolean mFootAndEmptyEnable;

  private RequestLoadMoreListener mRequestLoadMoreListener;
  private boolean mNextLoadEnable = false;
  private boolean mLoadMoreEnable = false;
  private boolean mLoading = false;
  private boolean mLoadMoreEndGone = false;
  private int mLoadMoreStatus = LOAD_MORE_DEFAULT;

  private boolean mOpenAnimationEnable = false;
  private int mLastAnimatedPosition = -1;

  private SpanSizeLookup mSpanSizeLookup;
  private RecyclerView mRecyclerView;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    this.mData = data == null ? new ArrayList<T>() : data;
    if (layoutResId != 0) {
      this.mLayoutResId = layoutResId;
    }
  }

  public BaseQuickAdapter(List<T> data) {
    this(0, data);
  }

  public BaseQuickAdapter(int layoutResId) {
    this(layoutResId, null);
  }

  /** Fills the holder's views from the item. */
  protected abstract void convert(K helper, T item);

  // ---- data ----

  public List<T> getData() {
    return mData;
  }

  /** The item at a position of the data list, or null past its end. */
  public T getItem(int position) {
    if (position >= 0 && position < mData.size()) {
      return mData.get(position);
    }
    return null;
  }

  /** Replaces the items (and re-arms load-more, if a listener is set), then redraws. */
  public void setNewData(List<T> data) {
    this.mData = data == null ? new ArrayList<T>() : data;
    if (mRequestLoadMoreListener != null) {
      mNextLoadEnable = true;
      mLoadMoreEnable = true;
      mLoading = false;
      mLoadMoreStatus = LOAD_MORE_DEFAULT;
    }
    mLastAnimatedPosition = -1;
    notifyDataSetChanged();
  }

  public void addData(T data) {
    mData.add(data);
    notifyItemInserted(mData.size() + getHeaderLayoutCount());
    compatibilityDataSizeChanged(1);
  }

  public void addData(int position, T data) {
    mData.add(position, data);
    notifyItemInserted(position + getHeaderLayoutCount());
    compatibilityDataSizeChanged(1);
  }

  public void addData(Collection<? extends T> newData) {
    mData.addAll(newData);
    notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(),
        newData.size());
    compatibilityDataSizeChanged(newData.size());
  }

  public void addData(int position, Collection<? extends T> newData) {
    mData.addAll(position, newData);
    notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
    compatibilityDataSizeChanged(newData.size());
  }

  public void remove(int position) {
    mData.remove(position);
    int internalPosition = position + getHeaderLayoutCount();
    notifyItemRemoved(internalPosition);
    compatibilityDataSizeChanged(0);
    notifyItemRangeChanged(internalPosition, mData.size() - position);
  }

  public void setData(int index, T data) {
    mData.set(index, data);
    notifyItemChanged(index + getHeaderLayoutCount());
  }

  /** When the list turns from empty to filled (or back) the whole list is redrawn. */
  private void compatibilityDataSizeChanged(int size) {
    final int dataSize = mData == null ? 0 : mData.size();
    if (dataSize == size) {
      notifyDataSetChanged();
    }
  }

  // ---- header, footer, empty view ----

  public int addHeaderView(View header) {
    if (mHeaderLayout == null) {
      mHeaderLayout = new LinearLayout(header.getContext());
      mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
      mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    mHeaderLayout.addView(header);
    if (mHeaderLayout.getChildCount() == 1) {
      // This stub always notifies position 0; the library skips that notice while the empty view
      // is shown without setHeaderAndEmpty.
      notifyItemInserted(0);
    }
    return mHeaderLayout.getChildCount() - 1;
  }

  public int addFooterView(View footer) {
    if (mFooterLayout == null) {
      mFooterLayout = new LinearLayout(footer.getContext());
      mFooterLayout.setOrientation(LinearLayout.VERTICAL);
      mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    mFooterLayout.addView(footer);
    if (mFooterLayout.getChildCount() == 1) {
      notifyDataSetChanged();
    }
    return mFooterLayout.getChildCount() - 1;
  }

  /** 1 while header views are added, else 0. */
  public int getHeaderLayoutCount() {
    return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
  }

  /** 1 while footer views are added, else 0. */
  public int getFooterLayoutCount() {
    return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
  }

  /** The view shown in place of the items while there are none. */
  public void setEmptyView(View emptyView) {
    boolean insert = false;
    if (mEmptyLayout == null) {
      mEmptyLayout = new FrameLayout(emptyView.getContext());
      RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      ViewGroup.LayoutParams given = emptyView.getLayoutParams();
      if (given != null) {
        params.width = given.width;
        params.height = given.height;
      }
      mEmptyLayout.setLayoutParams(params);
      insert = true;
    }
    mEmptyLayout.removeAllViews();
    ViewParent parent = emptyView.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(emptyView);
    }
    mEmptyLayout.addView(emptyView);
    mIsUseEmpty = true;
    if (insert && getEmptyViewCount() == 1) {
      notifyDataSetChanged();
    }
  }

  public View getEmptyView() {
    return mEmptyLayout;
  }

  public void isUseEmpty(boolean isUseEmpty) {
    mIsUseEmpty = isUseEmpty;
  }

  /** Whether the header (and footer) stay shown beside the empty view. */
  public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
    setHeaderFooterEmpty(isHeadAndEmpty, false);
  }

  public void setHeaderFooterEmpty(boolean isHeadAndEmpty, boolean isFootAndEmpty) {
    mHeadAndEmptyEnable = isHeadAndEmpty;
    mFootAndEmptyEnable = isFootAndEmpty;
  }

  /** 1 while the empty view is shown (one is set, in use, and there are no items), else 0. */
  public int getEmptyViewCount() {
    if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
      return 0;
    }
    return mData.isEmpty() ? 1 : 0;
  }

  // ---- load more ----

  /** Called when the list is scrolled to its load-more row. */
  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }

  public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener,
      RecyclerView recyclerView) {
    mRequestLoadMoreListener = requestLoadMoreListener;
    mNextLoadEnable = true;
    mLoadMoreEnable = true;
    mLoading = false;
    if (getRecyclerView() == null) {
      setRecyclerView(recyclerView);
    }
  }

  /** 1 while the load-more row is shown, else 0. */
  public int getLoadMoreViewCount() {
    if (mRequestLoadMoreListener == null || !mLoadMoreEnable) {
      return 0;
    }
    if (!mNextLoadEnable && mLoadMoreEndGone) {
      return 0;
    }
    return mData.isEmpty() ? 0 : 1;
  }

  private int getLoadMoreViewPosition() {
    return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
  }

  public boolean isLoading() {
    return mLoading;
  }

  public boolean isLoadMoreEnable() {
    return mLoadMoreEnable;
  }

  /** Turns the load-more row on or off. */
  public void setEnableLoadMore(boolean enable) {
    int oldLoadMoreCount = getLoadMoreViewCount();
    mLoadMoreEnable = enable;
    int newLoadMoreCount = getLoadMoreViewCount();
    if (oldLoadMoreCount == 1) {
      if (newLoadMoreCount == 0) {
        notifyItemRemoved(getLoadMoreViewPosition());
      }
    } else if (newLoadMoreCount == 1) {
      mLoadMoreStatus = LOAD_MORE_DEFAULT;
      notifyItemInserted(getLoadMoreViewPosition());
    }
  }

  /** The page asked for has arrived; scrolling to the end may ask for the next one. */
  public void loadMoreComplete() {
    if (getLoadMoreViewCount() == 0) {
      return;
    }
    mLoading = false;
    mNextLoadEnable = true;
    mLoadMoreStatus = LOAD_MORE_DEFAULT;
    notifyItemChanged(getLoadMoreViewPosition());
  }

  /** There are no more pages: the row says so and asks no more. */
  public void loadMoreEnd() {
    loadMoreEnd(false);
  }

  /** There are no more pages; with gone the row disappears instead of saying so. */
  public void loadMoreEnd(boolean gone) {
    if (getLoadMoreViewCount() == 0) {
      return;
    }
    mLoading = false;
    mNextLoadEnable = false;
    mLoadMoreEndGone = gone;
    if (gone) {
      notifyItemRemoved(getLoadMoreViewPosition());
    } else {
      mLoadMoreStatus = LOAD_MORE_END;
      notifyItemChanged(getLoadMoreViewPosition());
    }
  }

  /** Loading the page failed: the row says so, and a tap on it asks again. */
  public void loadMoreFail() {
    if (getLoadMoreViewCount() == 0) {
      return;
    }
    mLoading = false;
    mLoadMoreStatus = LOAD_MORE_FAIL;
    notifyItemChanged(getLoadMoreViewPosition());
  }

  /** Once laid out, turns load-more off if the items do not fill the list's height. */
  public void disableLoadMoreIfNotFullPage() {
    checkNotNull();
    disableLoadMoreIfNotFullPage(getRecyclerView());
  }

  public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
    setEnableLoadMore(false);
    if (recyclerView == null) {
      return;
    }
    final RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) recyclerView.getLayoutManager();
    // With a StaggeredGridLayoutManager this stub leaves load-more off; the library also checks
    // that manager before turning load-more back on.
    if (!(manager instanceof LinearLayoutManager)) {
      return;
    }
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        int last = linear.findLastCompletelyVisibleItemPosition();
        int first = linear.findFirstCompletelyVisibleItemPosition();
        boolean fullPage = last + 1 != getItemCount() || first != 0;
        if (fullPage) {
          setEnableLoadMore(true);
        }
      }
    });
  }

  private void autoLoadMore(int position) {
    // This stub asks for the next page only at the very last row; the library's setPreLoadNumber
    // (default one) can move that point earlier.
    if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1) {
      return;
    }
    if (mLoadMoreStatus != LOAD_MORE_DEFAULT || mLoading || !mNextLoadEnable) {
      return;
    }
    mLoadMoreStatus = LOAD_MORE_LOADING;
    mLoading = true;
    Runnable request = new Runnable() {
      @Override
      public void run() {
        if (mRequestLoadMoreListener != null) {
          mRequestLoadMoreListener.onLoadMoreRequested();
        }
      }
    };
    if (getRecyclerView() != null) {
      getRecyclerView().post(request);
    } else {
      request.run();
    }
  }

  // ---- animation ----

  /** Items fade in the first time they come into view. */
  public void openLoadAnimation() {
    mOpenAnimationEnable = true;
  }

  @Override
  public void onViewAttachedToWindow(K holder) {
    super.onViewAttachedToWindow(holder);
    // This stub gives fixed rows no full-span layout params; the library gives them a whole row in
    // a StaggeredGridLayoutManager. It also animates only first showings, which the library does
    // only while isFirstOnly stays on, its default.
    if (!isFixedViewType(holder.getItemViewType()) && mOpenAnimationEnable && holder.getLayoutPosition() > mLastAnimatedPosition) {
      ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
      mLastAnimatedPosition = holder.getLayoutPosition();
    }
  }

  // ---- recycler view ----

  public void bindToRecyclerView(RecyclerView recyclerView) {
    if (getRecyclerView() != null) {
      throw new RuntimeException("Don't bind twice");
    }
    setRecyclerView(recyclerView);
    getRecyclerView().setAdapter(this);
  }

  protected RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  private void setRecyclerView(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
  }

  private void checkNotNull() {
    if (getRecyclerView() == null) {
      throw new RuntimeException("please bind recyclerView first!");
    }
  }

  /** The span an item takes in a GridLayoutManager. */
  public interface SpanSizeLookup {
    int getSpanSize(GridLayoutManager gridLayoutManager, int position);
  }

  public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
    this.mSpanSizeLookup = spanSizeLookup;
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      final GridLayoutManager gridManager = (GridLayoutManager) manager;
      gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int type = getItemViewType(position);
          if (isFixedViewType(type)) {
            return gridManager.getSpanCount();
          }
          if (mSpanSizeLookup == null) {
            return 1;
          }
          return mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount());
        }
      });
    }
  }

  // ---- adapter ----

  @Override
  public int getItemCount() {
    if (getEmptyViewCount() == 1) {
      int count = 1;
      if (mHeadAndEmptyEnable) {
        count += getHeaderLayoutCount();
      }
      if (mFootAndEmptyEnable) {
        count += getFooterLayoutCount();
      }
      return count;
    }
    return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount()
        + getLoadMoreViewCount();
  }

  @Override
  public int getItemViewType(int position) {
    if (getEmptyViewCount() == 1) {
      boolean header = mHeadAndEmptyEnable && getHeaderLayoutCount() != 0;
      if (position == 0) {
        return header ? HEADER_VIEW : EMPTY_VIEW;
      }
      if (position == 1 && header) {
        return EMPTY_VIEW;
      }
      return FOOTER_VIEW;
    }
    int numHeaders = getHeaderLayoutCount();
    if (position < numHeaders) {
      return HEADER_VIEW;
    }
    int adjPosition = position - numHeaders;
    int dataSize = mData.size();
    if (adjPosition < dataSize) {
      return getDefItemViewType(adjPosition);
    }
    adjPosition = adjPosition - dataSize;
    if (adjPosition < getFooterLayoutCount()) {
      return FOOTER_VIEW;
    }
    return LOADING_VIEW;
  }

  /** The view type of the item at a data position; 0 unless a subclass says otherwise. */
  protected int getDefItemViewType(int position) {
    return 0;
  }

  protected boolean isFixedViewType(int type) {
    return type == EMPTY_VIEW || type == HEADER_VIEW || type == FOOTER_VIEW
        || type == LOADING_VIEW;
  }

  @Override
  public K onCreateViewHolder(ViewGroup parent, int viewType) {
    this.mContext = parent.getContext();
    this.mLayoutInflater = LayoutInflater.from(mContext);
    K holder;
    switch (viewType) {
      case LOADING_VIEW:
        holder = createBaseViewHolder(createLoadMoreView(parent));
        break;
      case HEADER_VIEW:
        holder = createBaseViewHolder(detach(mHeaderLayout));
        break;
      case EMPTY_VIEW:
        holder = createBaseViewHolder(detach(mEmptyLayout));
        break;
      case FOOTER_VIEW:
        holder = createBaseViewHolder(detach(mFooterLayout));
        break;
      default:
        // The library then wires each holder to the adapter's item click and long-click listeners;
        // this stub sets no listeners and has no item click listeners at all.
        holder = onCreateDefViewHolder(parent, viewType);
    }
    return holder;
  }

  private static View detach(View view) {
    ViewParent parent = view.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(view);
    }
    return view;
  }

  protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return createBaseViewHolder(parent, mLayoutResId);
  }

  protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
    return createBaseViewHolder(getItemView(layoutResId, parent));
  }

  @SuppressWarnings("unchecked")
  protected K createBaseViewHolder(View view) {
    // This stub always builds a plain BaseViewHolder, so a subclass typed with its own holder
    // class gets a ClassCastException; the library finds K by reflection and builds that class.
    return (K) new BaseViewHolder(view);
  }

  protected View getItemView(int layoutResId, ViewGroup parent) {
    if (mLayoutInflater == null) {
      mLayoutInflater = LayoutInflater.from(parent.getContext());
    }
    return mLayoutInflater.inflate(layoutResId, parent, false);
  }

  @Override
  public void onBindViewHolder(K holder, int position) {
    autoLoadMore(position);
    int viewType = holder.getItemViewType();
    switch (viewType) {
      case LOADING_VIEW:
        bindLoadMoreView(holder);
        break;
      case HEADER_VIEW:
      case EMPTY_VIEW:
      case FOOTER_VIEW:
        break;
      default:
        convert(holder, getItem(position - getHeaderLayoutCount()));
    }
  }

  @Override
  public void onBindViewHolder(K holder, int position, List<Object> payloads) {
    onBindViewHolder(holder, position);
  }

  // ---- the load-more row ----

  private View createLoadMoreView(ViewGroup parent) {
    // This stub builds a fixed row in code; the library inflates the layout of a replaceable
    // LoadMoreView (setLoadMoreView), SimpleLoadMoreView by default, whose texts come from
    // resources.
    Context context = parent.getContext();
    int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
    LinearLayout row = new LinearLayout(context);
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER);
    row.setPadding(padding, padding, padding, padding);
    row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
    row.addView(progress);
    TextView text = new TextView(context);
    text.setPadding(padding, 0, 0, 0);
    row.addView(text);
    row.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mLoadMoreStatus == LOAD_MORE_FAIL) {
          mLoadMoreStatus = LOAD_MORE_DEFAULT;
          notifyItemChanged(getLoadMoreViewPosition());
        }
      }
    });
    return row;
  }

  private void bindLoadMoreView(K holder) {
    LinearLayout row = (LinearLayout) holder.itemView;
    View progress = row.getChildAt(0);
    TextView text = (TextView) row.getChildAt(1);
    switch (mLoadMoreStatus) {
      case LOAD_MORE_LOADING:
      // This stub shows the spinner and loading text in the default state too; the library's
      // LoadMoreView hides its loading, fail and end parts in that state.
      case LOAD_MORE_DEFAULT:
        progress.setVisibility(View.VISIBLE);
        text.setText("正在加载...");
        break;
      case LOAD_MORE_FAIL:
        progress.setVisibility(View.GONE);
        text.setText("加载失败，请点我重试");
        break;
      default:
        progress.setVisibility(View.GONE);
        text.setText("没有更多数据");
    }
  }
}
