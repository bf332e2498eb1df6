/*
 * Replaces a run of text with the same text drawn in monospace inside a rounded rectangle. The
 * layout calls getSize first, which measures the text plus padding and stroke and records the box
 * size in rect. It then calls draw, which reuses that width. One Paint and one RectF are shared
 * between both calls, and top and bottom padding push the line's ascent and descent outward.
 */
package com.evbetor.app.ui.bookstore.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import elritix.io.component.utils.DensityUtil;

public class RoundBackgroundSpan extends ReplacementSpan {
  /**
   * A colour equal to opaque white means "not drawn" for the stroke and the fill in draw.
   */
  private int strokeColor;
  private int fillColor;
  private int textColor;

  private float padding[];
  private Paint paint;
  private RectF rect;
  private float strokeWidth;
  private float radius;

  public RoundBackgroundSpan(int fillColor) {
    // Fill only: the stroke and text colours are white, so no outline is drawn.
    this(0xFFFFFFFF, fillColor, 0xFFFFFFFF);
  }

  public RoundBackgroundSpan(int strokeColor, int textColor) {
    // Outline only: the fill is white, so draw skips filling.
    this(strokeColor, 0xFFFFFFFF, textColor);
  }

  private RoundBackgroundSpan(int strokeColor, int fillColor, int textColor) {
    this.strokeColor = strokeColor;
    this.fillColor = fillColor;
    this.textColor = textColor;
    // Padding order is left, top, right, bottom, the same as setPadding.
    this.padding = new float[] { 2.0f, 2.0f, 2.0f, 2.0f };
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.rect = new RectF();
    this.strokeWidth = 2.0f;
    this.radius = DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_PX, 2);
  }

  /**
   * Set the paddings around the text. Note that top and bottom paddings
   * affect the line height.
   *
   * @param paddingLeft left padding in pixels
   * @param paddingTop top padding in pixels
   * @param paddingRight right padding in pixels
   * @param paddingBottom bottom padding in pixels
   */
  public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
    padding = new float[] { paddingLeft, paddingTop, paddingRight, paddingBottom };
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint p) {
    // Reset and copy the layout's paint on every call so settings from the previous draw or
    // measure do not carry over.
    paint.reset();
    paint.set(p);
    paint.setTypeface(Typeface.MONOSPACE);
    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    paint.setStrokeWidth(strokeWidth);

    // rect.right still holds the width from the last getSize, so draw relies on getSize having run
    // for this text. The box is inset by the stroke width on every side.
    rect.set(x + strokeWidth, top + strokeWidth, x + rect.right - strokeWidth, bottom - strokeWidth);

    if (fillColor != 0xFFFFFFFF) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(fillColor);
    }

    // Checked after the fill, so when both colours are set the stroke style and colour replace the
    // fill and only the outline is drawn.
    if (strokeColor != 0xFFFFFFFF) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(strokeColor);
    }

    canvas.drawRoundRect(rect, radius, radius, paint);

    paint.setColor(textColor);
    paint.setStyle(Paint.Style.FILL);

    // The text starts after the left padding and the stroke, on the given baseline.
    canvas.drawText(text, start, end, x + padding[0] + strokeWidth, y, paint);
  }

  @Override
  public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    paint.reset();
    paint.set(p);
    paint.setTypeface(Typeface.MONOSPACE);

    // For example, text 30px wide with the default 2px paddings and a 2px stroke gives 30 + 2 + 2
    // + 4 = 38.
    int width = (int) (paint.measureText(text, start, end) + padding[0] + padding[2] + strokeWidth * 2);

    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
    rect.set(0, 0, width, fmPaint.descent - fmPaint.ascent);

    // fm is null when only the width is wanted; otherwise the top and bottom padding enlarge the
    // line metrics.
    if (fm != null) {
      fm.ascent = (int) (fmPaint.ascent - padding[1]);
      fm.descent = (int) (fmPaint.descent + padding[3]);
      fm.top = (int) (fmPaint.top - padding[1]);
      fm.bottom = (int) (fmPaint.bottom + padding[3]);
    }

    return width;
  }
}
