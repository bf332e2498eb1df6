/*
 * Makes one ranking-details page per ranking type, with the type's name as the tab title. The list
 * starts empty, so no pages exist until setTypes runs.
 */
package com.evbetor.app.ui.bookrecommend.ranking

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.evbetor.app.data.pojo.RankingType

class RankingTypePagerAdapter(fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    private var types: List<RankingType> = emptyList()

    fun setTypes(types: List<RankingType>) {
        this.types = types
        notifyDataSetChanged()
    }

    /**
     * Each page receives only the type string of its entry.
     */
    override fun getItem(position: Int): Fragment = RankingDetailsFragment.newInstance(types[position].type)

    override fun getCount(): Int = types.size

    override fun getPageTitle(position: Int): CharSequence? = types[position].name

}
