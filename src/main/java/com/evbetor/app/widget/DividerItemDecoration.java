/*
 * Reserves a gap in getItemOffsets and paints a rectangle into it in onDraw, both skipping the
 * last item through the same isLast test and using the same sizes, so the two stay aligned. The
 * orientation picks which of the two sizes counts, and the paint color is read once from a color
 * resource.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbetor.app.R;

/**
 * A divider after each item but the last: below it in a vertical list (orientation 1), right of
 * it in a horizontal one (0). Its thickness is the height, or the width, given to setDividerSize.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final Paint paint = new Paint();
    /**
     * Both default to 1 pixel; only one is used, picked by the orientation.
     */
    private int dividerWidth = 1;
    private int dividerHeight = 1;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        // This getColor overload, taking a theme, requires API 23.
        paint.setColor(context.getResources().getColor(R.color.kit_divider, null));
    }

    public void setDividerSize(int width, int height) {
        this.dividerWidth = width;
        this.dividerHeight = height;
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) parent.getAdapter();
        // With 5 items, the view at position 4 counts as last and gets no divider; with no adapter
        // every view counts as last, so nothing is reserved or drawn.
        return adapter == null || parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isLast(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children are visited, so dividers are drawn for the items currently
        // laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            if (orientation == VERTICAL) {
                // The vertical divider spans the parent's width inside its padding and fills the
                // dividerHeight gap below the child's bottom.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + dividerHeight, paint);
            } else {
                // The horizontal divider spans the parent's height inside its padding and fills
                // the dividerWidth gap right of the child.
                canvas.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + dividerWidth, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
