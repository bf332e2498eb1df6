/*
 * Plugs the chapter-subscription presenter and adapter into the shared record screen. The
 * presenter is built with the bookId fragment argument. Each load-more request passes the id of
 * the last loaded detail as the cursor for the next page.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.PaymentCostDetail
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.ui.accountcenter.record.RecordBaseFragment
import com.evbetor.app.ui.accountcenter.record.RecordPresenter

class ChapterSubscribeFragment : RecordBaseFragment() {

    override fun createPresenter(): RecordPresenter<Record> {
        // The arguments bundle and its bookId string must both be present, otherwise the !!
        // assertions throw when the presenter is created.
        return ChapterSubscribePresenter(RepositoryProvider.getRepository(context), arguments!!.getString("bookId")!!)
    }

    override fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder> {
        return ChapterSubscribeAdapter()
    }

    override fun initViews() {
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The id of the last loaded record is the cursor for the next page
            val detail1 = adapter.getData().last().t as PaymentCostDetail
            presenter.loadPage(detail1.id.toInt())
        }, recyclerView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
