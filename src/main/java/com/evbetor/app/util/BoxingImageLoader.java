/*
 * Implements IBoxingMediaLoader with Glide requests. Thumbnails are center-cropped to the
 * requested size, with a placeholder and a cross-fade. Full images are loaded as bitmaps and
 * report success or failure to an optional callback.
 */
package com.evbetor.app.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evbetor.app.R;

import elritix.io.component.graphic.ImageLoader;

public class BoxingImageLoader implements IBoxingMediaLoader {
    @Override
    public void displayThumbnail(ImageView imageView, String absPath, int width, int height) {

        com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions circleCrop = new BitmapTransitionOptions().crossFade();
        // Any IllegalArgumentException raised while starting the load is swallowed, so the view
        // keeps whatever it showed before.
        try {
            ImageLoader
                .with(imageView.getContext())
                .asBitmap()
                .load(absPath)
                .apply(new RequestOptions().placeholder(R.drawable.bg_boxing_default_image).centerCrop().override(width, height))
                .transition(circleCrop)
                .into(imageView);
        } catch (IllegalArgumentException ignored) {

        }
    }

    @Override
    public void displayRaw(final ImageView imageView, String absPath, int width, int height,
                  final com.bilibili.boxing.loader.IBoxingCallback callback) {
        elritix.io.component.graphic.GlideRequest<Bitmap> request = ImageLoader
                .with(imageView.getContext())

                .asBitmap()
                .load(absPath);
        // A non-positive width or height means no override, so the image loads at its own size.
        if (width > 0 && height > 0) {
            request.override(width, height);
        }
        // Returning true tells Glide the result was handled, and Glide then leaves the view alone.
        // On success the bitmap is therefore set here by hand before onSuccess. Without a
        // callback, false lets Glide set it.
        request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model,
                             Target<Bitmap> target, DataSource dataSource,
                             boolean isFirstResource) {
                if (resource != null && callback != null) {
                    imageView.setImageBitmap(resource);
                    callback.onSuccess();
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                             Target<Bitmap> target, boolean isFirstResource) {
                // With a callback, the failure is reported and Glide's own failure handling is
                // skipped. Without a callback, Glide handles the failure.
                if (callback != null) {
                    callback.onFail(e);
                    return true;
                } else {
                    return false;
                }
            }
        }).into(imageView);
    }
}
