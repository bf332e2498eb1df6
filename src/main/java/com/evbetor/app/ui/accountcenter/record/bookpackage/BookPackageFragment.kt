/*
 * Shows book-package purchase records by plugging a BookPackagePresenter and a BookPackageAdapter
 * into the shared record fragment, paging by record id. When more rows are needed, the id of the
 * last loaded package is passed to the presenter as the next cursor. A lazily built map caches
 * view lookups until the view is destroyed.
 */
package com.evbetor.app.ui.accountcenter.record.bookpackage

import android.view.View
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.BookPackage
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment
import com.evbetor.app.ui.accountcenter.record.RecordPresenter
import java.util.HashMap

class BookPackageFragment : RecordBaseFragment() {
    private var viewCache2: HashMap<Int, View?>? = null

    override fun initViews() {
        adapter.setOnLoadMoreListener(
                {
                    // The last entry is always a detail row, because the presenter appends an item
                    // right after every header it adds; last() needs the list to be non-empty.
                    val last = adapter.data.last()
                    presenter.loadPage((last.t as BookPackage).id.toInt())
                }, recordList
        )
    }

    override fun createPresenter(): RecordPresenter<Record> =
            BookPackagePresenter(RepositoryProvider.getRepository(context))

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> =
            BookPackageAdapter()

    override fun clearViewCache() {
        viewCache2?.clear()
    }

    override fun findCachedViewById(id: Int): View? {
        if (viewCache2 == null) {
            viewCache2 = HashMap()
        }
        var cached = viewCache2!![id]
        if (cached == null) {
            // While the fragment has no view, nothing is looked up or cached.
            val root = view ?: return null
            cached = root.findViewById(id)
            // A null result is stored as well, but because null counts as a miss, it is looked up
            // again next time.
            viewCache2!![id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here keeps views from the destroyed hierarchy from being returned
        // after the view is recreated.
        clearViewCache()
    }
}
