/*
 * Supplies two tab pages, boutique picks first and rankings second, with tab titles taken from the
 * titles list.
 */
package com.evbetor.app.ui.bookrecommend

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.evbetor.app.ui.bookrecommend.boutique.BoutiqueFragment
import com.evbetor.app.ui.bookrecommend.ranking.RecommendRankingFragment

class BookRecommendPagerAdapter(fm: FragmentManager)
    : FragmentPagerAdapter(fm) {

    private val titles = arrayListOf(
            "精品",
            "排行")

    /**
     * getCount uses titles, so positions are 0 and 1 only, and anything other than 0 yields the
     * ranking page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> BoutiqueFragment.newInstance()
        else -> RecommendRankingFragment.newInstance()
    }

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

}
