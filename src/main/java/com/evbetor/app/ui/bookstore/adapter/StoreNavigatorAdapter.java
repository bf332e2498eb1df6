/*
 * Shows the store's navigator as one section whose single item holds a nested five-column
 * RecyclerView of entries. createHeaderHolder wires that inner view once with a NavigatorAdapter,
 * spacing and a touch listener, and each bind passes this adapter's entry list to the inner
 * adapter. A tapped entry is logged by position. It then opens through its in-app link when some
 * activity resolves it, and otherwise through its url: payment and ranking addresses open native
 * screens, and anything else goes out as an APP_LINK intent.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.ui.bookstore.RecyclerItemClickListener;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.ranking.RankingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.utils.DensityUtil;

public class StoreNavigatorAdapter extends DelegateAdapter.Adapter {

  private List<Navigation> navigations = new ArrayList<>();

  /**
   * Event names depend only on the position, not on the entry: positions 0 to 4 get their own
   * names, and position 7, for example, is logged as store_navigator_other.
   */
  private void trackNavigatorClick(Context context, int position) {
    String event;
    switch (position) {
      case 0:
        event = "store_navigator_classify";
        break;
      case 1:
        event = "store_navigator_rank";
        break;
      case 2:
        event = "store_navigator_complete";
        break;
      case 3:
        event = "store_navigator_free";
        break;
      case 4:
        event = "store_navigator_special";
        break;
      default:
        event = "store_navigator_other";
        break;
    }
    MobclickAgent.onEvent(context, event);
  }

  /**
   * Runs once per created holder, so each inner RecyclerView gets its layout manager, decoration
   * and touch listener only once.
   */
  private void setupNavigator(final Context context, RecyclerView recyclerView) {
    final int spanCount = 5;
    GridLayoutManager manager =
        new GridLayoutManager(context, spanCount);
    NavigatorAdapter adapter = new NavigatorAdapter();
    recyclerView.setLayoutManager(manager);
    adapter.setHasStableIds(true);
    final int spacing = DensityUtil.toPx(TypedValue.COMPLEX_UNIT_DIP, 8);
    recyclerView.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(
              Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every cell gets spacing on top, and cells in the last row also get it below. Example
            // with 7 entries: lastRow = (7 - 1) / 5 = 1, so positions 5 and 6 (row 5 / 5 = 1) get
            // bottom spacing and positions 0 to 4 do not.
            int position = parent.getLayoutManager().getPosition(view);
            outRect.top = spacing;
            int lastRow = (parent.getLayoutManager().getItemCount() - 1) / spanCount;
            if ((position / spanCount) == lastRow) {
              outRect.bottom = spacing;
            }
          }
        });
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(
        new RecyclerItemClickListener() {
          @Override
          protected void onItemClick(RecyclerView.ViewHolder holder, int pos) {
            super.onItemClick(holder, pos);
            // pos indexes the inner adapter's list, which is the same list object this adapter
            // refills in setNavigations.
            Navigation navigation = adapter.getNavigation(pos);
            trackNavigatorClick(context, pos);
            if (!TextUtils.isEmpty(navigation.appLink)) {
              // The app link becomes the path of a URI built from the app's scheme and host
              // strings.
              Uri uri =
                  new Uri.Builder()
                      .scheme(context.getString(R.string.reader_url_scheme))
                      .authority(context.getString(R.string.reader_url_host))
                      .path(navigation.appLink)
                      .build();
              Intent intent = new Intent("elritix.intent.action.NAVIGATION", uri);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              // Only open the in-app link when some activity can handle it
              List<ResolveInfo> infoList =
                  context.getPackageManager().queryIntentActivities(intent, 0);
              // With no matching activity the code falls through to the url handling below instead
              // of failing.
              if (infoList != null && !infoList.isEmpty()) {
                context.startActivity(intent);
                return;
              }
            }

            String url = navigation.url;
            if (url != null && url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/pay\\b(/?.*)?")) {
              PayActivity.start(context);
            } else if (url != null && url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/top\\b/?")) {
              RankingActivity.RankingActivityLauncher.start(context);
            } else {
              Uri uri =
                  new Uri.Builder()
                      .scheme(context.getString(R.string.reader_url_scheme))
                      .authority("link.app")
                      .appendQueryParameter("url", navigation.url)
                      .build();
              Intent intent = new Intent("elritix.intent.action.APP_LINK", uri);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              context.startActivity(intent);
            }
          }
        });
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    SingleLayoutHelper helper = new SingleLayoutHelper();
    helper.setMarginBottom(DensityUtil.dpToPx(8));
    return helper;
  }

  public HeaderHolder createHeaderHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view =
        LayoutInflater.from(context).inflate(R.layout.book_store_navigator, parent, false);
    HeaderHolder holder = new HeaderHolder(view);
    setupNavigator(context, holder.navigator);
    return holder;
  }

  /**
   * The inner adapter is the NavigatorAdapter set in setupNavigator. It receives this adapter's
   * list itself, so both share one list, and its notifyDataSetChanged redraws the grid.
   */
  public void bindHeaderHolder(HeaderHolder holder, int position) {
    ((NavigatorAdapter) holder.navigator.getAdapter()).setNavigations(navigations);
  }

  public void setNavigations(List<Navigation> navigations) {
    // Refilling in place keeps the list shared with the inner adapter; a null argument makes
    // addAll throw after the clear.
    this.navigations.clear();
    this.navigations.addAll(navigations);
    notifyItemChanged(0);
  }

  @Override
  public int getItemCount() {
    return 1;
  }

  @Override
  public long getItemId(int position) {
    // Fixed id 1073741824 (2^30) for the single item.
    return 1024 * 1024 * 1024;
  }

  @Override
  public int getItemViewType(int position) {
    return 8;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHeaderHolder((HeaderHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHeaderHolder(parent, viewType);
  }

  static class HeaderHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.book_store_navigator) RecyclerView navigator;

    public HeaderHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
