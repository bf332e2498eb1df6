package com.evbetor.app.ui.bookstore.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;

import elritix.io.component.widget.BannerView;

/**
 * The header layout must contain book_store_banner.
 */
public class StoreHeaderAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private StoreHeaderAdapter.HeaderHolder target;

  public StoreHeaderAdapter$HeaderHolder_ViewBinding(StoreHeaderAdapter.HeaderHolder target, View source) {
    this.target = target;

    target.bannerView = Utils.b(source, R.id.book_store_banner, "field 'bannerView'", BannerView.class);
  }

}
