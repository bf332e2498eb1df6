/*
 * Shows one tab of a book's comments in a swipe-refresh list that loads more pages as it scrolls.
 * Type and book id come from the fragment arguments, read in onAttach before the lazily built
 * presenter is first used in onViewCreated. Each Resource from the presenter's stream is handled
 * on the main thread. Its state decides what the status layout, adapter and refresh spinner show.
 * Both pull-to-refresh and load-more go through the presenter, and their results arrive on the
 * same stream.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.util.ToastUtils
import com.evbetor.app.widget.ScrollChildSwipeRefreshLayout
import com.evbetor.app.widget.StatusLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotterknife.bindView

class CommentListFragment : Fragment() {

    private var commentType: Int = 0
    private var bookId: Int = -1

    /**
     * The lazy block reads commentType and bookId when the presenter is first used. An earlier use
     * would build it with the defaults 0 and -1.
     */
    internal val mPresenter by lazy {
        CommentListPresenter(RepositoryProvider.getRepository(context), commentType, bookId)
    }

    /**
     * The adapter is a field and outlives the view, so it is cleared again when a new view is set
     * up.
     */
    private val mAdapter = CommentListAdapter()
    private val mViewRefresh: ScrollChildSwipeRefreshLayout by bindView(R.id.comment_list_refresh)
    private val mViewList: RecyclerView by bindView(R.id.comment_list_view)
    private val mViewStatus: StatusLayout by bindView(R.id.comment_list_status)


    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.comment_list_frag, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            commentType = it.getInt("type", 0)
            bookId = it.getInt("bookId", -1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.refresh()
        observeComments()
        setupRecyclerView()
    }

    /**
     * Pending presenter requests are cancelled so results never reach views that no longer exist.
     * clear() rather than dispose() keeps both containers usable when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.clearDisposables()
        disposables.clear()
    }

    private fun setupCommentList(resource: Resource<List<Comment>>) {
        // LOADING only switches the status layout. Any other state is ignored.
        when (resource.state) {
            ResourceState.SUCCESS -> showComments(resource.data)
            ResourceState.ERROR -> showError(resource.msg)
            ResourceState.LOADING -> showLoading()
            else -> {}
        }
    }

    /**
     * When the user is not logged in, the action is dropped and not queued, so they must tap again
     * after logging in.
     */
    internal fun whenLoggedIn(action: () -> Unit)
            = if (mPresenter.isLoggedIn) action() else LoginActivity.start(context)

    private fun showComments(data: List<Comment>?) {
        if (data != null) {
            // The load-more footer is reset first, whether the page turns out full or empty.
            mAdapter.loadMoreComplete()

            if (data.isNotEmpty()) {
                mViewStatus.setStatus(StatusLayout.STATUS_CONTENT)
                // A pull-to-refresh replaces the list, a load-more appends to it
                if (mViewRefresh.isRefreshing)
                    mAdapter.setNewData(data)
                else mAdapter.addData(data)
            } else {
                // An empty page on an empty adapter means there are no comments at all. On a list
                // that already has rows, it means the last page was reached.
                if (mAdapter.itemCount == 0) {
                    mViewStatus.setStatus(StatusLayout.STATUS_EMPTY)
                } else mAdapter.loadMoreEnd()
            }
        } else {
            // A null payload is treated the same as reaching the last page.
            mAdapter.loadMoreEnd()
        }

        // The spinner is turned off in every branch, after the refresh-or-append check above has
        // used its state.
        mViewRefresh.isRefreshing = false
    }

    private fun showError(msg: String?) {
        ToastUtils.show(context, msg)
        // Marking the load as failed lets the footer offer a retry instead of ending paging.
        mAdapter.loadMoreFail()
        mViewRefresh.isRefreshing = false
    }

    private fun showLoading() {
        mViewStatus.setStatus(StatusLayout.STATUS_LOADING)
    }

    private fun setupRecyclerView() {
        // Stale rows from an earlier view are removed before the adapter is attached again.
        mAdapter.data.clear()

        mViewRefresh.setScollUpChild(mViewList)
        mViewRefresh.setOnRefreshListener { mPresenter.refresh() }

        with(mViewList) {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(CommentSpacingDecoration())
            addOnItemTouchListener(CommentItemClickListener(this@CommentListFragment))
        }

        // The id of the last loaded comment is the offset of the next page
        mAdapter.setOnLoadMoreListener({
            mPresenter.loadComments(Integer.parseInt(mAdapter.data.last().id))
        }, mViewList)
    }

    private fun observeComments() {
        disposables.add(mPresenter.getCommentListStream()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setupCommentList))
    }

    companion object {
        /**
         * Type and book id go into the arguments so the framework can restore them when it
         * recreates the fragment. The keys must match those read in onAttach.
         */
        fun newInstance(type: Int, bookId: Int): Fragment {
            val fragment = CommentListFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putInt("bookId", bookId)
            fragment.arguments = args
            return fragment
        }
    }
}
