/*
 * Supplies a view pager with one ranking list page per ranking type, each page titled by the
 * type's name.
 */
package com.evbetor.app.ui.ranking

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.evbetor.app.data.pojo.RankingType

class RankingPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var types: List<RankingType> = emptyList()

    override fun getItem(i: Int): Fragment {
        val type = types[i]
        return RankingListFragment.newInstance(type.type)
    }

    /**
     * Until this is called getCount is zero and no pages exist; notifying makes the pager reread
     * the count.
     */
    fun setTypes(list: List<RankingType>) {
        types = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return types.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return types[position].name
    }
}
