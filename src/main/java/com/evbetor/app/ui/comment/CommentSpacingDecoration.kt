/*
 * Insets every comment row by 16 dp, converted to pixels, on both its left and right sides. The
 * top and bottom offsets keep whatever values the superclass call sets.
 */
package com.evbetor.app.ui.comment

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import elritix.io.component.utils.DensityUtil

class CommentSpacingDecoration: RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        val space = DensityUtil.dp2px(16)
        outRect.left = space
        outRect.right = space
    }
}
