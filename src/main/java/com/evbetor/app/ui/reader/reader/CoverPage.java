package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.BitmapUtils;
import com.evbetor.app.util.DisplayUtils;
import elritix.io.component.graphic.ImageLoader;

public class CoverPage {

    /**
     * Set by each constructor, so it holds the latest CoverPage; the load callback notifies only
     * while it is non-null.
     */
    private static CoverPage instance;
    private RectF backgroundRect;
    private RectF coverRect;
    private Bitmap background;
    /**
     * Created only below API 19; otherwise it stays null, and drawBitmap then uses the whole
     * source bitmap.
     */
    private Rect srcRect = null;
    private String copyright;
    private Book book;
    private CoverCallback callback;
    /**
     * Cleared after the first notification and never set again, so onReady fires at most once per
     * instance.
     */
    private boolean pendingLoad = true;
    private Context context;

    public CoverPage(Context context, Book book) {
        this.book = book;
        this.context = context;
        instance = this;

        background = BitmapUtils.decodeSampledBitmap(context.getResources(),
                R.drawable.bg_reader_cover_1080_1920);
        copyright =
                String.format("本书由%s电子版制作与发行", context.getString(R.string.copyright));
        coverRect = new RectF();
        backgroundRect = new RectF();
        if (Build.VERSION.SDK_INT < 19) {
            srcRect = new Rect();
        }
        ImageLoader.with(context).load(book.cover)
                .apply(new RequestOptions().override(600, 800).centerCrop())
                .preload();
    }

    /**
     * Puts the rect at the origin with height equal to ratio times width; width 500 and ratio 4/3
     * give about 500 by 667.
     */
    private void fitRect(RectF targetRect, float ratio, int rectWidth) {
        targetRect.set(0, 0, rectWidth, ratio * rectWidth);
    }

    public void release() {
        // Clears the static instance, which the constructor sets; the callback in drawCover
        // never fires while it is null.
        instance = null;
        callback = null;
    }

    void drawCover(final Canvas canvas, final Paint paint) {
        final int topOffset = DisplayUtils.applyDimension(1, 72);
        final int bottomOffset = DisplayUtils.applyDimension(1, 100);
        final int margin = DisplayUtils.applyDimension(1, 96);
        int titleOffset = DisplayUtils.applyDimension(2, 22);

        // Default portrait box, taller than wide by 4/3; the title position below relies on this
        // height.
        fitRect(coverRect, 4 / 3f, canvas.getWidth() - 2 * margin);
        paint.setFilterBitmap(true);
        //设置背景图片的呈现模式
        backgroundRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        if (srcRect != null) {
            srcRect.set(0, 0, background.getScaledWidth(canvas), background.getScaledHeight(canvas));
        }
        // The background is stretched to the full canvas, whatever its aspect ratio.
        canvas.drawBitmap(background, srcRect, backgroundRect, paint);
        // Without a book only the background is drawn.
        if (book != null) {
            ImageLoader.with(context).asBitmap()
                    .load(book.cover)
                    .apply(new RequestOptions().override(600, 800)
                            .centerCrop()
                            .placeholder(R.drawable.default_cover))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override public void onResourceReady(Bitmap resource,
                                Transition<? super Bitmap> transition) {
                            paint.setColor(Color.BLACK);
                            canvas.save();
                            // The cover is drawn inset by margin on both axes, with a height from
                            // the loaded image's own ratio.
                            canvas.translate(margin, margin);
                            float ratio =
                                    resource.getScaledHeight(canvas) / (float) resource
                                            .getScaledWidth(canvas);
                            fitRect(coverRect, ratio, canvas.getWidth() - 2 * margin);
                            if (srcRect != null) {
                                srcRect.set(0, 0, resource.getScaledWidth(canvas),
                                        resource.getScaledHeight(canvas));
                            }

                            canvas.drawBitmap(resource, srcRect, coverRect, paint);
                            canvas.restore();
                            if (instance != null) {
                                if (callback != null) {
                                    if (pendingLoad) {
                                        pendingLoad = false;
                                        callback.onReady();
                                    }
                                }
                            }
                        }
                    });

            paint.setTextSize(titleOffset);
            paint.setColor(0xAF000000);
            float titleWidth = paint.measureText(book.name);
            canvas.save();
            // The title is centered horizontally and placed below the cover box, using the height
            // set before the load completes.
            canvas.translate((canvas.getWidth() - titleWidth) / 2f, coverRect.height() + margin + topOffset);
            canvas.drawText(book.name, 0, 0, paint);
            paint.setTextSize(titleOffset * 0.6f);

            float copyrightWidth = paint.measureText(copyright);
            paint.setColor(0x80000000);
            canvas.translate((titleWidth - copyrightWidth) / 2f, bottomOffset);
            canvas.drawText(copyright, 0, 0, paint);

            canvas.translate((copyrightWidth - paint.measureText("版权所有·盗版必究")) / 2f,
                    titleOffset);
            canvas.drawText("版权所有·盗版必究", 0, 0, paint);
            canvas.restore();
        }
    }

    public void setCallback(CoverPage.CoverCallback callback) {
        this.callback = callback;
    }

    interface CoverCallback {
        void onReady();
    }
}
