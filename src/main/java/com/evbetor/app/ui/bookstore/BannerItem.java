/*
 * Wraps a Banner so the banner widget can load its cover as the image URL and hand the whole
 * Banner back as click data.
 */
package com.evbetor.app.ui.bookstore;

import com.evbetor.app.data.pojo.Banner;

import elritix.io.component.widget.BannerView;

public class BannerItem implements BannerView.BannerItem {
    /**
     * Never reassigned after construction.
     */
    private Banner banner;

    public BannerItem(Banner banner) {
        this.banner = banner;
    }

    @Override
    public String getImageUrl() {
        return banner.cover;
    }

    public Banner getBanner() {
        return banner;
    }

    @Override
    public Object getClickData() {
        return getBanner();
    }
}
