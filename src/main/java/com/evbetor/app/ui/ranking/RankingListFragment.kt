/*
 * Shows one ranking list for a type read from the fragment arguments, paging through a
 * RankingListPresenter. onViewCreated asks for the first page, subscribes to the presenter's
 * resource stream and wires up the RecyclerView, pull-to-refresh and load-more. Each emitted
 * Resource is routed by its state to loading, error or book display. Pull-to-refresh replaces the
 * rows and load-more appends them, with the refresh flag deciding which. Subscriptions in both
 * this fragment and the presenter are cleared when the view is destroyed.
 */
package com.evbetor.app.ui.ranking

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.ui.bookdetail.BookDetailActivity
import com.evbetor.app.util.ToastUtils
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout
import com.evbetor.app.widget.StatusLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView
import elritix.io.component.utils.DensityUtil

class RankingListFragment : Fragment() {

  private val mViewRefresh: ScrollChildSwipeRefreshLayout by bindView(R.id.ranking_list_refresh)
  private val mViewList: RecyclerView by bindView(R.id.ranking_list_view)
  private val mViewStatus: StatusLayout by bindView(R.id.ranking_list_status)

  private val mAdapter = RankingListAdapter()

  private val mPresenter by lazy {
    // Built on first use in onViewCreated, so mType must already have been set in onAttach;
    // reading a lateinit property before it is set throws.
    RankingListPresenter(RepositoryProvider.getRepository(context), mType)
  }

  private val mDisposables = CompositeDisposable()
  private lateinit var mType: String

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.ranking_list_frag, container, false)

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    arguments
            ?.let { mType = it.getString(RankingListFactory.PARAMS_TYPE, "") }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    mPresenter.refresh()
    subscribeRankingList()
    setupList()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    mPresenter.clearDisposables()
    mDisposables.clear()
  }

  private fun showResource(resource: Resource<List<Book>>) {
    when (resource.state) {
      ResourceState.SUCCESS -> showBooks(resource.data)
      ResourceState.ERROR -> showError(resource.msg)
      ResourceState.LOADING -> showLoading()
      else -> {
      }
    }
  }

  private fun showBooks(list: List<Book>?) {
    if (list != null) {
      mAdapter.loadMoreComplete()
      // A non-empty page replaces the rows when it comes from pull-to-refresh and otherwise
      // appends them; for example, a load-more page of 10 after 20 rows gives 30.
      if (!list.isEmpty()) {
        mViewStatus.status = 3
        if (mViewRefresh.isRefreshing()) {
          mAdapter.setNewData(list)
        } else {
          mAdapter.addData(list)
        }
      } else {
        if (mAdapter.data.size == 0) {
          mViewStatus.status = 1
        } else {
          mViewStatus.status = 3
          mAdapter.loadMoreEnd()
        }
      }
    } else {
      mAdapter.loadMoreEnd()
    }
    // Cleared so the spinner stops whichever branch ran.
    mViewRefresh.isRefreshing = false
  }

  private fun setupList() {
    mAdapter.setNewData(ArrayList())
    mViewRefresh.setScollUpChild(mViewList)
    mViewRefresh.setOnRefreshListener { mPresenter.refresh() }
    mViewList.adapter = mAdapter
    mViewList.layoutManager = LinearLayoutManager(context)
    mViewList.addItemDecoration(SpacingDecoration())
    mViewList.addOnItemTouchListener(object : OnItemClickListener() {
      override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        val bookId = mAdapter.getItemId(i).toInt()
        BookDetailActivity.Launcher.start(context!!, bookId)
      }
    })
    // The value passed is the number of books already loaded, so after 20 rows the next call is
    // fetchPage(20).
    mAdapter.setOnLoadMoreListener(
        { mPresenter.fetchPage(mAdapter.bookCount) }, mViewList
    )
  }

  private fun subscribeRankingList() {
    // Delivered on the main thread because the handlers touch views; the presenter's
    // BehaviorSubject replays its latest result, so the refresh started just before this is not
    // missed.
    val disposable = mPresenter.rankingList.observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showResource)
    mDisposables.add(disposable)
  }

  private fun showLoading() {
    mViewStatus.status = 0
  }

  private fun showError(msg: String) {
    ToastUtils.show(context, msg)
    // Marks the pending load-more as failed and stops the spinner; the status view keeps its
    // current state.
    mAdapter.loadMoreFail()
    mViewRefresh.isRefreshing = false
  }

  companion object RankingListFactory {

    internal const val PARAMS_TYPE = "type"

    fun newInstance(type: String): Fragment {
      val fragment = RankingListFragment()
      val arguments = Bundle()
      arguments.putString(PARAMS_TYPE, type)
      fragment.arguments = arguments
      return fragment
    }
  }

  class SpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View?,
        parent: RecyclerView?,
        state: RecyclerView.State?
    ) {
      super.getItemOffsets(outRect, view, parent, state)
      // Insets every item by 16dp on the left and the same amount on the right.
      outRect.left = DensityUtil.dpToPx(16)
      outRect.right = outRect.left
    }
  }
}
