/*
 * Wraps a bitmap in a drawable that takes the bitmap's intrinsic size and paints a badge, decoded
 * from a drawable resource, over its top-left corner. The badge is scaled on each draw to one
 * fifth of the image width, keeping its own aspect ratio.
 */
package elritix.io.component.graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import elritix.io.component.ResourceIds;

/**
 * Draws a bitmap with a badge in its top-left corner.
 */
public class BadgedBitmapDrawable extends Drawable {

  private BitmapDrawable badge;
  private BitmapDrawable image;

  public BadgedBitmapDrawable(Resources res, Bitmap sourceBitmap) {
    // The badge is decoded again for every instance, so each BadgedBitmapDrawable holds its own
    // copy of the badge bitmap.
    badge = new BitmapDrawable(res,
        BitmapFactory.decodeResource(res, ResourceIds.DrawableRes.ic_update_tint));
    image = new BitmapDrawable(res, sourceBitmap);
  }

  @Override
  public void draw(Canvas canvas) {
    int width = image.getIntrinsicWidth() / 5;
    // The badge height keeps the badge's aspect ratio, using integer division. For example, a
    // 500-wide image and a 40x30 badge give width 100 and height 30*100/40 = 75.
    int height = (badge.getIntrinsicHeight() * width) / badge.getIntrinsicWidth();
    image.setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    badge.setBounds(0, 0, width, height);
    // The image is drawn first, so the badge paints over it.
    image.draw(canvas);
    badge.draw(canvas);
  }

  @Override
  public int getIntrinsicHeight() {
    return image.getIntrinsicHeight();
  }

  @Override
  public int getIntrinsicWidth() {
    return image.getIntrinsicWidth();
  }

  @Override
  public int getOpacity() {
    return PixelFormat.OPAQUE;
  }

  @Override
  public void setAlpha(int alpha) {}

  @Override
  public void setColorFilter(ColorFilter cf) {}
}
