/*
 * Custom View that draws an optional icon, one line of text, an optional chevron and an optional
 * right-side badge, all sized from the text paint rather than from child views. The constructor
 * reads the styleable attributes by index. onMeasure derives a square icon size and the total
 * desired width and height. onDraw then lays the parts out left to right using the bounds computed
 * there. The icon and badge share one tint color, set through the filter setters and also applied
 * to drawables loaded later by setIcon or setBadge.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.evbetor.app.R;

public class IconTextView extends View {

    private Drawable icon;
    private Drawable badge;
    private CharSequence text;

    private int iconPadding;
    private int textSize;
    private int gravity;
    /**
     * Written in onDraw from the icon bounds and read for the text's x position; stays 0 until an
     * icon is drawn.
     */
    private int iconWidth = 0;
    private int badgePadding;
    /**
     * WHITE means no tint: setIcon and setBadge apply a filter only when the color differs.
     */
    private int filterColor = Color.WHITE;

    private Rect  iconBounds;
    /**
     * Desired size before resolveSize; onDraw centers the content against its width.
     */
    private Rect  totalBounds;
    /**
     * Fixed from attributes when both badge dimensions are positive; otherwise taken from the
     * badge's intrinsic size at the first measure that finds it empty. Once set, it is kept even
     * if setBadge swaps the drawable.
     */
    private Rect  badgeBounds;
    private Paint textPaint;
    private boolean showChevron;
    private final int textColor;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //noinspection ResourceType
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        // The numbers are indices into the R.styleable.IconTextView array, so they must match that
        // array's order.
        icon = ta.getDrawable(9);
        badge = ta.getDrawable(6);
        text = ta.getText(3);
        // Without the text attribute the view measures and draws an empty text.
        if (text == null) {
            text = "";
        }
        textColor = ta.getColor(1, Color.BLACK);
        textSize = ta.getDimensionPixelSize(0, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
        gravity = ta.getInteger(2, Gravity.START);
        iconPadding = ta.getDimensionPixelOffset(8, dpToPx(8));
        badgePadding = ta.getDimensionPixelOffset(5, dpToPx(8));
        showChevron = ta.getBoolean(10, false);
        // -1 marks an absent size; both sizes must be positive for a fixed badge size.
        int badgeWidth = ta.getDimensionPixelSize(7, -1);
        int badgeHeight = ta.getDimensionPixelSize(4, -1);
        ta.recycle();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        iconBounds = new Rect();
        totalBounds = new Rect();
        badgeBounds = new Rect();

        if (badgeWidth > 0 && badgeHeight > 0) {
            badgeBounds.set(0, 0, badgeWidth, badgeHeight);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An outline from the view bounds gives elevation shadows a rectangle without clipping
            // the content to it.
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
            setClipToOutline(false);
        }
    }

    private int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();
        // Centering shifts everything by half the unused width: a measured width of 400 and a
        // desired width of 300 shift the content by 50 px.
        if (gravity == Gravity.CENTER) {
            int width = getMeasuredWidth();
            int diff = width - totalBounds.width();
            canvas.translate(diff / 2, 0);
        }

        // draw icon
        if (icon != null) {
            int iconStart = canvas.save();
            icon.setBounds(iconBounds);
            int iconHeight = iconBounds.height();
            // Centers the icon in the padded area: height 96, padding 8 at top and bottom and an
            // icon of 48 give a 16 px margin below the top padding.
            int iconMarginTop = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - iconHeight) / 2;
            canvas.translate(getPaddingLeft(), getPaddingTop() + iconMarginTop);
            icon.draw(canvas);
            iconWidth = iconBounds.right - iconBounds.left;
            canvas.restoreToCount(iconStart);
        }
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();

        // The baseline puts the font box at mid-height: height 96, top -38, bottom 10 and descent
        // 9 give 48 + 24 - 9 = 63.
        int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
        // draw text
        canvas.drawText(text, 0, text.length(),
                getPaddingLeft() + iconPadding + iconWidth,
                getMeasuredHeight() / 2 + fontHeight / 2 - Math.abs(fontMetricsInt.descent),
                textPaint);
        // draw arrow
        if (showChevron) {
            // The stroke width stays set on textPaint; text drawn in the default fill style does
            // not use it.
            textPaint.setStrokeWidth(2);
            // Two lines meet at a point 20 dp from the right edge at mid-height and run h/8 to the
            // left, one up to 3/8 and one down to 5/8 of the height, forming a '>'.
            canvas.drawLine(getMeasuredWidth() - dpToPx(20), getMeasuredHeight() / 2, getMeasuredWidth() - dpToPx(20) - getMeasuredHeight() / 8, getMeasuredHeight() * 3 / 8, textPaint);
            canvas.drawLine(getMeasuredWidth() - dpToPx(20), getMeasuredHeight() / 2, getMeasuredWidth() - dpToPx(20) - getMeasuredHeight() / 8, getMeasuredHeight() * 5 / 8, textPaint);
        }
        // draw badge
        if (badge != null) {
            int badgeStart = canvas.save();
            badge.setBounds(badgeBounds);
            // The badge is right-aligned inside the right padding and badgePadding, and vertically
            // centered within the height minus both paddings.
            canvas.translate(getMeasuredWidth() - getPaddingRight() - badgePadding - badgeBounds.width(),
                    (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - badgeBounds.height()) / 2);
            badge.draw(canvas);
            canvas.restoreToCount(badgeStart);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Icon side: 4 dp above and below the font height, less the bottom padding; with 4 dp = 8
        // px, a font height of 40 and a bottom padding of 8, that is 16 + 40 - 8 = 48.
        int width = 2 * dpToPx(4) + Math.abs(fontMetricsInt.bottom - fontMetricsInt.top) - paddingBottom;
        iconBounds.set(0, 0, width, width);
        int maxWidth = (int) (paddingLeft + width + paddingRight + textPaint.measureText(text, 0, text.length())) + iconPadding;
        if (badgeBounds.isEmpty() && badge != null) {
            badgeBounds.set(0, 0, badge.getIntrinsicWidth(), badge.getIntrinsicHeight());
        }
        // badgePadding is added even without a badge, where the badge width is 0.
        maxWidth += badgePadding + badgeBounds.width();

        int maxHeight = width + paddingTop + paddingBottom;

        totalBounds.set(0, 0, maxWidth, maxHeight);
        // totalBounds keeps the unresolved size so onDraw can center it inside the resolved one.
        maxWidth = resolveSize(maxWidth, widthMeasureSpec);
        maxHeight = resolveSize(maxHeight, heightMeasureSpec);
        setMeasuredDimension(maxWidth, maxHeight);
    }

    public void setBadge(int resId) {
        if (resId != 0) {
            badge = AppCompatResources.getDrawable(getContext(), resId);
            if (filterColor != Color.WHITE) {
                // A zero multiply plus an added color replaces each pixel's RGB with the tint
                // while alpha is unaffected, so the drawable keeps its silhouette.
                badge.setColorFilter(new LightingColorFilter(0x00000000, filterColor));
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Also updates the shared tint used for drawables loaded later by setIcon or setBadge.
     */
    public void setBadgeFilterColor(int color) {
        if (badge != null) {
            badge.setColorFilter(new LightingColorFilter(0x00000000, color));
        }
        this.filterColor = color;
    }

    /**
     * Resource id 0 is ignored and the current icon stays.
     */
    public void setIcon(int resId) {
        if (resId != 0) {
            icon = AppCompatResources.getDrawable(getContext(), resId);
            if (filterColor != Color.WHITE) {
                icon.setColorFilter(new LightingColorFilter(0x00000000, filterColor));
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Also updates the shared tint, so a badge loaded later gets this color too.
     */
    public void setIconFilterColor(int color) {
        if (icon != null) {
            icon.setColorFilter(new LightingColorFilter(0x00000000, color));
        }
        this.filterColor = color;
    }

    /**
     * Relayout is needed because the desired width includes the text width.
     */
    public void setText(CharSequence text) {
        this.text = text;
        requestLayout();
        invalidate();
    }
}
