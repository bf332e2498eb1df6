/*
 * Custom view that draws its text through a StaticLayout, cut to a maximum line count with an
 * ellipsis until toggle expands it to full length. onMeasure rebuilds the layout whenever the
 * width or the line limit no longer match it. prepareLayout decides from the full line count
 * whether the text is collapsible and, while collapsed, rebuilds a layout cut at the last visible
 * character of the limit line. Views registered with addHiddenView are hidden while expanded or
 * when the text already fits, and shown again on collapse.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import elritix.io.component.R;

public class ExpandableTextView extends View {

  private CharSequence text;
  private int textLength;
  private TextPaint textPaint;
  private StaticLayout textLayout;

  private boolean collapsible = false;
  private boolean expanded = false;
  private int collapsedMaxLines;
  private int currentMaxLines;
  private int lineCount;

  private Set<View> hiddenViews = new HashSet<>();

  public ExpandableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);

    int textColor =
        a.getColor(R.styleable.ExpandableTextView_android_textColor, Color.BLACK);
    int textSize =
        a.getDimensionPixelSize(R.styleable.ExpandableTextView_android_textSize, 16);
    collapsedMaxLines = currentMaxLines =
        a.getInt(R.styleable.ExpandableTextView_android_maxLines, Integer.MAX_VALUE);
    text = a.getText(R.styleable.ExpandableTextView_android_text);
    if (null != text) {
      textLength = text.length();
    }

    textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);

    a.recycle();
  }

  private StaticLayout buildLayout(int width, boolean endsWithEllipsis) {
    if (endsWithEllipsis) {
      // The truncated layout covers only the first textLength characters and is built with end
      // ellipsizing at half the width.
      return new StaticLayout(text, 0, textLength, textPaint, width,
                              Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false,
                              TextUtils.TruncateAt.END, width / 2);
    } else {
      // The full layout uses text.length() rather than textLength, because textLength may still
      // hold the cut point of an earlier collapse.
      return new StaticLayout(text, 0, text.length(), textPaint, width,
                              Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false);
    }
  }

  private void hideViews() {
    for (View view : hiddenViews) {
      view.setVisibility(INVISIBLE);
    }
  }

  private void showViews() {
    for (View view : hiddenViews) {
      view.setVisibility(VISIBLE);
    }
  }

  public void toggle() {
    if (!expanded) {
      setMaxLines(Integer.MAX_VALUE);
      hideViews();
    } else {
      setMaxLines(collapsedMaxLines);
      showViews();
    }
    // The flag flips after setMaxLines, but the measure it requests runs later, so prepareLayout
    // already sees the new state.
    expanded = !expanded;
  }

  public void addHiddenView(View view) { hiddenViews.add(view); }

  void prepareLayout(int widthSize) {
    if (null == text || text.length() == 0) {
      return;
    }

    int paddingLeft = getPaddingLeft();
    int paddingRight = getPaddingRight();
    int width = widthSize - paddingLeft - paddingRight;

    textLayout = buildLayout(width, false);
    lineCount = textLayout.getLineCount();

    collapsible = lineCount > collapsedMaxLines;

    if (collapsible && !expanded) {
      textLength = textLayout.getLineVisibleEnd(currentMaxLines - 1);
      textLayout = buildLayout(width, true);
    } else {
      hideViews();
    }
  }

  void clearLayout() {
    if (null != textLayout) {
      textLayout = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (null != textLayout) {
      canvas.save();

      canvas.translate(getPaddingLeft(), getPaddingTop());
      textLayout.draw(canvas);

      boolean expanded = this.expanded;

      canvas.restore();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize =
        MeasureSpec.getSize(widthMeasureSpec);
    int heightSize =
        MeasureSpec.getSize(heightMeasureSpec);

    int availableWidth = widthSize - getPaddingLeft() - getPaddingRight();

    // A collapsed 3-line layout under a limit of 3 is kept, while toggle's switch to
    // Integer.MAX_VALUE changes the limit and forces a rebuild.
    if (null == textLayout || textLayout.getWidth() != availableWidth ||
        currentMaxLines != textLayout.getLineCount()) {
      prepareLayout(widthSize);
    }

    int desiredWidth;
    int desiredHeight;
    // With no text, the width is the spec size and the height is only the padding.
    if (null == textLayout) {
      desiredWidth = widthSize;
      desiredHeight = getPaddingTop() + getPaddingBottom();
    } else {
      final int w = textLayout.getWidth();
      final int h = textLayout.getHeight();

      desiredWidth = w + getPaddingLeft() + getPaddingRight();
      desiredHeight = h + getPaddingTop() + getPaddingBottom();
    }

    // resolveSize keeps an exact size from the parent and caps the desired size at an AT_MOST
    // limit.
    int chosenWidth = resolveSize(desiredWidth, widthMeasureSpec);
    int chosenHeight = resolveSize(desiredHeight, heightMeasureSpec);
    System.out.println("on measure");
    setMeasuredDimension(chosenWidth, chosenHeight);
  }

  void setMaxLines(int maxLines) {
    this.currentMaxLines = maxLines;
    // requestLayout sends the new limit through onMeasure and prepareLayout; postInvalidate
    // redraws and may be called off the UI thread.
    requestLayout();
    postInvalidate();
  }

  public void setText(CharSequence text) {
    this.text = text;
    if (null != this.text) {
      this.textLength = this.text.length();
    }
    // Dropping the layout makes onMeasure rebuild it from the new text.
    clearLayout();
    requestLayout();
    invalidate();
  }
}
