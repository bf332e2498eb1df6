/*
 * Shows a single banner carousel as the top section of the book store. setBanners copies the
 * banners into the adapter's own list and asks for position 0 to rebind, which hands that list to
 * the BannerView. Each banner click is logged as an analytics event. It then opens the payment
 * screen, an app link that wraps the banner's address, or the detail screen of the banner's book.
 */
package com.evbetor.app.ui.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookstore.BannerItem;
import com.evbetor.app.ui.payment.PayActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import elritix.io.component.utils.DensityUtil;
import elritix.io.component.widget.BannerView;

public class StoreHeaderAdapter extends DelegateAdapter.Adapter {

  /**
   * One list instance for the adapter's whole life; setBanners refills it rather than replacing
   * it.
   */
  private List<BannerItem> banners = new ArrayList<>();

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    SingleLayoutHelper helper = new SingleLayoutHelper();
    helper.setMarginBottom(DensityUtil.dpToPx(8));
    return helper;
  }

  public HeaderHolder createHeaderHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    View view =
        LayoutInflater.from(context).inflate(R.layout.book_store_header, parent, false);
    HeaderHolder holder = new HeaderHolder(view);
    holder.bannerView.setOnItemClickListener(
        (v, pos, item) -> {
          Banner banner = (Banner) item;
          // Logged before the switch, so every click is counted, including banner types the switch
          // has no case for.
          MobclickAgent.onEvent(context, "bookstore_banner");
          switch (banner.type) {
            case LINK:
              String url = banner.url;
              // Payment links open the native payment screen
              if (url != null && url.matches("http[s]?://hai\\.[a-zA-Z0-9\\-]+\\.com/pay\\b(/?.*)?")) {
                PayActivity.start(context);
                break;
              }
              // Any other address goes in the url query parameter of a link.app URI in the app's
              // own scheme and is sent as an APP_LINK intent.
              Uri uri =
                  new Uri.Builder()
                       .scheme(context.getString(R.string.reader_url_scheme))
                       .authority("link.app")
                       .appendQueryParameter("url", banner.url)
                       .build();
              Intent intent = new Intent("elritix.intent.action.APP_LINK", uri);
              intent.addCategory(Intent.CATEGORY_DEFAULT);
              intent.addCategory(Intent.CATEGORY_BROWSABLE);
              context.startActivity(intent);
              break;
            case BOOK:
              BookDetailActivity.Launcher.start(context, banner.id);
              break;
          }
        });
    return holder;
  }

  public void bindHeaderHolder(HeaderHolder holder, int position) {
    holder.bannerView.setData(banners);
  }

  public void setBanners(List<BannerItem> banners) {
    // A null argument makes addAll throw after the clear has already run, which leaves the list
    // empty.
    this.banners.clear();
    this.banners.addAll(banners);
    notifyItemChanged(0);
  }

  @Override
  public int getItemCount() {
    return 1;
  }

  @Override
  public long getItemId(int position) {
    // Fixed id 1073741823 (2^30 - 1) for the one header item; StoreNavigatorAdapter uses 2^30.
    return 1024 * 1024 * 1024 - 1;
  }

  @Override
  public int getItemViewType(int position) {
    return 6;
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
    @BindView(R.id.book_store_banner) BannerView bannerView;

    public HeaderHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
