/*
 * Draws a bitmap in simulated perspective, with a depth-strip bitmap beside it. Two Matrix objects
 * come from setPolyToPoly, using a fixed 30-degree angle, the screen height and a 3dp gap.
 * setBitmap updates the image size first and then rebuilds both matrices, which read that size.
 * draw paints the strip, shifted right by the foreshortened image width, and then paints the image
 * through its matrix.
 */
package elritix.io.component.graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import elritix.io.component.ResourceIds;
import elritix.io.component.utils.DensityUtil;

/**
 * Draws a bitmap in perspective with a book-depth edge beside it.
 */
public class ReflectedBitmapDrawable extends Drawable {

  private Bitmap bitmap, reflectionBitmap;
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private PaintFlagsDrawFilter drawFilter;
  /**
   * Fixed at 30 degrees. The image width is scaled by its cosine and the strip width by the cosine
   * of 60 degrees.
   */
  private final int reflectionAngle;
  private Matrix bitmapMatrix;
  private Matrix reflectionMatrix;
  private int imageWidth;
  private int imageHeight;
  private int gap;
  private final int screenHeight;
  /**
   * Horizontal offset of the depth strip: the foreshortened image width that updateBitmapMatrix
   * computes.
   */
  private int translateX;

  public ReflectedBitmapDrawable(Bitmap sourceBitmap, Resources resources) {
    paint.setDither(true);
    paint.setFilterBitmap(true);
    drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    bitmapMatrix = new Matrix();
    reflectionMatrix = new Matrix();

    screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    reflectionBitmap =
        BitmapFactory.decodeResource(resources, ResourceIds.DrawableRes.vl_book_depth);
    reflectionAngle = 30;
    gap = DensityUtil.toPixels(TypedValue.COMPLEX_UNIT_DIP, 3);
    // Called last because both matrix updates read reflectionBitmap, gap and screenHeight, which
    // are set above.
    setBitmap(sourceBitmap);
  }

  private void updateBitmapMatrix() {
    int imageWidth = this.imageWidth;
    int imageHeight = this.imageHeight;

    // a is the on-screen image width, x the depth used in the perspective term, and y the shrunken
    // height of the far edge. For w=200, h=300 and screenHeight=1900: a≈173.2, x=100,
    // y=1900*300/2000=285, dy=7.5.
    double a = ((double) imageWidth) * Math.cos(reflectionAngle * Math.PI / 180d);
    double x = ((double) imageWidth)
        * Math.cos(((double) (90 - reflectionAngle)) * Math.PI / 180d);
    double y = (screenHeight * imageHeight) / (screenHeight + x);
    float[] src = new float[] {0, 0,
        0, imageHeight,
        imageWidth, imageHeight,
        imageWidth, 0};
    float dy = (float) ((imageHeight - y) / 2);
    // The left edge is inset by dy at top and bottom, while the right edge keeps the full height
    // less gap. This narrowing gives the perspective effect.
    float[] dst = new float[] {0, dy,
        0, imageHeight - dy - gap,
        (float) a, imageHeight - gap,
        (float) a, 0};

    translateX = (int) a;
    // Four corner pairs map the rectangle onto the quadrilateral. src.length >> 1 = 8/2 = 4
    // points.
    bitmapMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
  }

  private void updateReflectionMatrix() {
    int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    int width = reflectionBitmap.getScaledWidth(densityDpi);
    int height = reflectionBitmap.getScaledHeight(densityDpi);

    // The roles of the cosines are swapped compared with the image matrix, so the strip is
    // squeezed to width·cos60. Its dy comes from the strip's own x, so it differs from the image's
    // inset.
    double a = ((double) width) * Math.cos(((double) (90 - reflectionAngle)) * Math.PI / 180d);
    double x = ((double) width) * Math.cos(reflectionAngle * Math.PI / 180d);
    double y = (screenHeight * imageHeight) / (screenHeight + x);
    float[] src = new float[] {0, 0,
        0, height,
        width, height,
        width, 0};
    float dy = (float) ((imageHeight - y) / 2);
    float[] dst = new float[] {0, 0,
        0, imageHeight - dy - gap,
        (float) a, imageHeight - gap,
        (float) a, dy};

    reflectionMatrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1);
  }

  private void updateImageSize() {
    int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
    if (bitmap != null) {
      // Sizes are scaled to the system display density.
      imageWidth = bitmap.getScaledWidth(densityDpi);
      imageHeight = bitmap.getScaledHeight(densityDpi);
    } else {
      imageWidth = -1;
      imageHeight = -1;
    }
  }

  public void setBitmap(Bitmap bitmap) {
    // The check comes before any field changes, so a rejected call leaves the previous bitmap and
    // matrices in place.
    if (bitmap == null)
      throw new NullPointerException("bitmap can not be null.");
    this.bitmap = bitmap;
    updateImageSize();
    updateBitmapMatrix();
    updateReflectionMatrix();
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.setDrawFilter(drawFilter);
    canvas.drawColor(0);

    // save and restore limit the translation to the strip. The image matrix is applied in the
    // canvas's untranslated coordinates, and draw does not read getBounds.
    canvas.save();
    canvas.translate(translateX, 0);
    canvas.drawBitmap(reflectionBitmap, reflectionMatrix, paint);
    canvas.restore();

    canvas.drawBitmap(bitmap, bitmapMatrix, paint);
  }

  @Override
  public int getIntrinsicHeight() {
    return imageHeight;
  }

  @Override
  public int getIntrinsicWidth() {
    return imageWidth;
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setBounds(int left, int top, int right, int bottom) {
    // Stores bounds shrunk by 5px top and bottom. For example, (0,0,200,300) is stored as
    // (0,5,200,295).
    super.setBounds(left, top + 5, right, bottom - 5);
  }

  @Override
  public boolean getPadding(Rect padding) {
    // Adds to the caller's padding values instead of replacing them, matching the 5px inset in
    // setBounds.
    padding.top += 5;
    padding.bottom += 5;
    return true;
  }

  @Override
  public void setAlpha(int alpha) {}

  @Override
  public void setColorFilter(ColorFilter colorFilter) {}
}
