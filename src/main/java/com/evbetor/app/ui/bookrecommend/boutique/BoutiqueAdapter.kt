/*
 * Binds each boutique recommendation into an item_boutique row with its title, description, read
 * count and a cover sized to the item's own width and height. Items are held as Any and cast back
 * in convert.
 */
package com.evbetor.app.ui.bookrecommend.boutique

import android.widget.ImageView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.MainRecommends
import elritix.io.component.graphic.ImageLoader
import elritix.io.component.widget.AspectRatioLayout

internal class BoutiqueAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_boutique) {

    fun getDataCount(): Int = data.size

    private fun bindItem(helper: BaseViewHolder, item: MainRecommends) {
        helper.setText(R.id.item_boutique_name, item.title)
                .setText(R.id.item_boutique_intro, item.desc)
                .setText(R.id.item_boutique_count, String.format("%s追读", item.readNum))
        // Setting the container's ratio from the item's width and height fixes the cell's shape
        // before the cover arrives. For example, 300 by 400 gives a 3:4 box.
        helper.getView<AspectRatioLayout>(R.id.item_boutique_layout).setAspectRatio(item.width.toFloat(), item.height.toFloat())
        val image = helper.getView<ImageView>(R.id.item_boutique_cover)
        ImageLoader.with(helper.itemView.context)
                .load(item.cover)
                .override(item.width, item.height)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(image)
    }

    override fun convert(helper: BaseViewHolder, item: Any) {
        // Any item that is not a MainRecommends throws ClassCastException here.
        bindItem(helper, item as MainRecommends)
    }
}
