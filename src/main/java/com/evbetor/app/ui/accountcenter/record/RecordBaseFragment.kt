/*
 * Shows a paged list of records inside a swipe-refresh layout and wires it to a presenter and
 * adapter that each subclass supplies. onCreate builds both through the abstract factories and
 * resets the presenter. onViewCreated attaches the adapter to the list and subscribes to the
 * presenter's record, message and status streams on the main thread, then calls initViews. Emitted
 * records are appended to the adapter, messages become toasts, and states drive the status view
 * and load-more. A swipe clears the list and resets the presenter, and onDestroyView drops the
 * subscriptions and disposes the presenter.
 */
package com.evbetor.app.ui.accountcenter.record

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout
import com.evbetor.app.R
import com.evbetor.app.common.config.PageState
import com.evbetor.app.data.pojo.Record
import com.evbetor.app.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.record_frag.*
import kotterknife.bindView

abstract class RecordBaseFragment : Fragment() {

    abstract fun initViews()
    abstract fun createPresenter(): RecordPresenter<Record>
    abstract fun createAdapter(): BaseSectionQuickAdapter<Record, BaseViewHolder>
    lateinit var mAdapter: BaseSectionQuickAdapter<Record, BaseViewHolder>
    lateinit var mPresenter: RecordPresenter<Record>
    private val disposables = CompositeDisposable()

    val mViewList: RecyclerView by bindView(com.yanqingba.app.R.id.record_list)

    // the names the subclasses use for the list, the adapter and the presenter
    val recordList: RecyclerView get() = mViewList
    val recyclerView: RecyclerView get() = mViewList
    val adapter: BaseSectionQuickAdapter<Record, BaseViewHolder> get() = mAdapter
    val presenter: RecordPresenter<Record> get() = mPresenter

    /** Drops the views a subclass has cached by id. */
    open fun clearViewCache() {}

    /** A view of this fragment's layout by id, or null before the view exists. */
    open fun findCachedViewById(id: Int): View? = view?.findViewById(id)



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.record_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        record_list.layoutManager = LinearLayoutManager(context)
        // mAdapter is a lateinit set in onCreate, which runs before onViewCreated, so it is
        // already assigned here.
        record_list.adapter = mAdapter
        mAdapter.bindToRecyclerView(record_list)
        mAdapter.disableLoadMoreIfNotFullPage()
        mAdapter.setEnableLoadMore(true)
        // Subscriptions need record_refresh and record_status, so they can only be made once the
        // view exists, and they are made before initViews runs.
        bindSubscriptions()
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        mAdapter = createAdapter()
        // Reset clears the presenter's month set and its pending work; whether a page is loaded
        // here depends on the subclass's override.
        mPresenter.reset()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the subscriptions stops updates from reaching views that are being destroyed.
        disposables.clear()
        mPresenter.dispose()
    }

    private fun showPageState(state: PageState) {
        // Every state first stops the refresh spinner and finishes the load-more footer, so
        // neither indicator stays active whichever state arrives.
        record_refresh.isRefreshing = false
        mAdapter.loadMoreComplete()
        // StatusLayout codes: 0 normal, 1 no data, 2 error, 3 complete
        when(state){
            PageState.LOADING -> throw NotImplementedError()
            PageState.ERROR -> {
                record_status.setStatus(2)
            }
            PageState.COMPLETE -> {
                record_status.setStatus(3)
            }
            PageState.EMPTY -> {
                // An empty result on the first page shows the no-data status. After earlier pages,
                // for example 40 rows already shown, the rows stay and only further paging is
                // switched off.
                if (mAdapter.itemCount == 0) {
                    record_status.setStatus(1)
                }else mAdapter.setEnableLoadMore(false)
            }
            else -> {}
        }

    }

    private fun bindSubscriptions() {
        disposables.add(mPresenter.recordObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t!=null)
                        // addData appends, so each emitted list is added after the earlier ones;
                        // only requestRefresh empties the list.
                        mAdapter.addData(t)
                }))
        disposables.add(mPresenter.msgObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t!=null)
                        ToastUtils.show(context, t)
                }))
        disposables.add(mPresenter.statusObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t -> if (t!=null)
                    showPageState(t) }))
        // This emits once for each pull-to-refresh gesture on record_refresh.
        disposables.add(RxSwipeRefreshLayout.refreshes(record_refresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    requestRefresh()
                })
    }

    private fun requestRefresh() {
        // Emptying the backing list and notifying clears the rows. The status reset and
        // re-enabling load-more then undo an earlier empty state before the presenter starts
        // again.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()
        record_status.setStatus(0)
        mAdapter.setEnableLoadMore(true)
        mPresenter.reset()
    }
}
