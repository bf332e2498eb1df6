/*
 * Builds one comment-list tab per title, all for the same book. The tab's position is passed as
 * the comment type, so tab 0 loads type 0, tab 1 type 1 and tab 2 type 2.
 */
package com.evbetor.app.ui.comment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class CommentPagerAdapter(fm: FragmentManager,
                          private val bookId: Int): FragmentPagerAdapter(fm) {
    /**
     * The order of these titles fixes which type number each tab requests.
     */
    private var titles = arrayOf("全部", "书评", "章节说")

    override fun getItem(position: Int): Fragment = CommentListFragment.newInstance(position, bookId)

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}
