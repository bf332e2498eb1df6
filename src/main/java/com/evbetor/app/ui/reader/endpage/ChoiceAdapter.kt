/*
 * Binds recommended items to list cards showing title, description, a read count and a cover with
 * rounded corners. The cover view's ratio is set per item before the image loads, so each card
 * takes the shape of its own cover.
 */
package com.evbetor.app.ui.reader.endpage

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.widget.RatioImageView
import elritix.io.component.graphic.ImageLoader

class ChoiceAdapter(private val context: Context) :
    BaseQuickAdapter<MainRecommends, BaseViewHolder>(R.layout.item_choice_end_page) {

    override fun convert(helper: BaseViewHolder, recommend: MainRecommends) {
        bindRecommend(helper, recommend)
    }

    override fun getItemId(position: Int): Long {
        // Header views come first in adapter positions, so they are subtracted to reach the data
        // index.
        return mData[position - headerLayoutCount].id.toLong()
    }

    protected fun bindRecommend(helper: BaseViewHolder, recommend: MainRecommends) {
        helper
            .setText(R.id.item_choice_name, recommend.title)
            .setText(R.id.item_choice_intro, recommend.desc)
            .setText(R.id.item_choice_count, String.format("%s人追读", recommend.readNum))

        val cover = helper.getView<RatioImageView>(R.id.item_choice_cover)
        // Height over width, so a cover 600 wide and 900 high gives a ratio of 1.5.
        cover.ratio = recommend.height.toFloat() / recommend.width
        ImageLoader.with(context)
            .load(recommend.cover)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(19)))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(cover)
    }
}
