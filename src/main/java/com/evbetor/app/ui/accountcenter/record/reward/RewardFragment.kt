/*
 * Lists reward records by supplying a RewardPresenter and a RewardAdapter to the shared record
 * fragment. Paging is keyed on record ids: when more rows are needed, the id of the last loaded
 * reward is used as the next request's cursor. View lookups are cached in a map that is created on
 * first use and emptied when the view is destroyed.
 */
package com.evbetor.app.ui.accountcenter.record.reward

import android.view.View
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.data.pojo.Reward
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment
import com.evbetor.app.ui.accountcenter.record.RecordPresenter
import java.util.HashMap

class RewardFragment : RecordBaseFragment() {
    private var viewCache3: HashMap<Int, View?>? = null

    override fun initViews() {
        adapter.setOnLoadMoreListener(
                {
                    // Because the presenter never emits a header without an item after it, the
                    // final entry is a detail row; last() still needs at least one entry.
                    val last = adapter.data.last()
                    presenter.loadPage((last.t as Reward).id.toInt())
                }, recordList
        )
    }

    override fun createPresenter(): RecordPresenter<Record> =
            RewardPresenter(RepositoryProvider.getRepository(context))

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> =
            RewardAdapter()

    override fun clearViewCache() {
        viewCache3?.clear()
    }

    override fun findCachedViewById(id: Int): View? {
        if (viewCache3 == null) {
            viewCache3 = HashMap()
        }
        var cached = viewCache3!![id]
        if (cached == null) {
            // Until the fragment has a view, the lookup returns null and caches nothing.
            val root = view ?: return null
            cached = root.findViewById(id)
            // A null lookup result is stored too, but a later lookup treats it as a miss and
            // searches again.
            viewCache3!![id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache after the view is destroyed stops old views from being handed out for
        // the new hierarchy.
        clearViewCache()
    }
}
