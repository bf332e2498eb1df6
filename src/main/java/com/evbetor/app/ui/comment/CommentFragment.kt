/*
 * Shows a book's comments: a header with cover, title and comment count, a three-tab pager and an
 * issue button. bookId is read in onAttach, before the lazy presenter is first touched in
 * onCreateView, where refresh starts loading. onViewCreated subscribes to the presenter's count
 * and book streams on the main thread, then sets up the pager and the click handler. Both the
 * fragment's subscriptions and the presenter's are cleared in onDestroyView.
 */
package com.evbetor.app.ui.comment

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.CommentCount
import com.evbetor.app.ui.bookdetail.CommentEditDialog
import com.evbetor.app.util.CommonDialogs
import com.evbetor.app.widget.NoScrollViewPager
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.comment_frag.*
import kotterknife.bindView
import elritix.io.component.graphic.ImageLoader

class CommentFragment : Fragment() {

  /**
   * Stays 0 until onAttach reads the argument. The lazy presenter and pager adapter capture
   * whatever value it holds at their first use.
   */
  private var bookId: Int = 0
  private val mPresenter by lazy { CommentInfoPresenter(RepositoryProvider.getRepository(context), bookId) }
  private val mViewPager by bindView<NoScrollViewPager>(R.id.comment_all_pager)
  private val mViewToolbar by bindView<Toolbar>(com.yanqingba.app.R.id.toolbar)
  private val mViewTypeList by bindView<TabLayout>(R.id.comment_all_tab)
  private val mViewIssue by bindView<AppCompatButton>(R.id.comment_list_issue)
  private val mCommentAdapter by lazy {
    CommentPagerAdapter(childFragmentManager, bookId)
  }
  /**
   * clear() in onDestroyView disposes the current subscriptions but leaves the container usable,
   * so a recreated view can add new ones.
   */
  private val disposables = io.reactivex.disposables.CompositeDisposable()


  companion object {
    fun newInstance(bookId: Int): Fragment {
      val fragment = CommentFragment()
      val args = Bundle()
      args.putInt("bookId", bookId)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    val arguments = this.arguments
    // With no arguments, bookId stays 0.
    if (arguments != null) {
      bookId = arguments.getInt("bookId")
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.comment_frag, container, false)
    // Loading starts here, before observeData subscribes in onViewCreated.
    mPresenter.refresh()
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    observeData()
    setupViewPager()
    bindIssueClick()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The lazy presenter outlives the view, so its subscriptions are cleared here, and a new view
    // calls refresh on the same instance.
    mPresenter.clearDisposables()
    disposables.clear()
  }

  private fun ensureHeaderView(book: Book) {
    ImageLoader.with(this)
      .load(book.cover)
      .apply(com.bumptech.glide.request.RequestOptions().dontTransform())
      .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
      .into(item_subscribe_record_cover)

    comment_frag_title_bookname.text = book.name
  }

  private fun setUpCount(comment: CommentCount) {
    comment_frag_title_comment_count
      .text = String.format("%s条评论", comment.count)
  }

  private fun observeData() {
    val commentCountStream = mPresenter.commentCountStream
    val commentCountDisposable = commentCountStream
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(this::setUpCount)
    disposables.add(commentCountDisposable)


    val bookStream = mPresenter.bookStream
    val bookDisposable = bookStream
      .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(this::ensureHeaderView)
    disposables.add(bookDisposable)
  }

  private fun bindIssueClick() {
    val issueDisposable = com.jakewharton.rxbinding2.view.RxView.clicks(mViewIssue)
      .subscribe {
        // Writing a comment needs the user to be logged in; otherwise a login hint is shown
        // instead.
        if (mPresenter.isLoggedIn()) {
          val dialog = CommentEditDialog.createComment(context!!)
          dialog.showWithIds(bookId, 0)
          MobclickAgent.onEvent(context, "commentdetail_issue")
        } else {
          CommonDialogs.showLoginHint(context)
        }
      }
    disposables.add(issueDisposable)
  }

  private fun setupViewPager() {
    mViewToolbar.title = "全部评论"
    mViewToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
    // finishAfterTransition closes the host activity and runs any shared-element exit transition
    // first.
    mViewToolbar.setNavigationOnClickListener { android.support.v4.app.ActivityCompat.finishAfterTransition(activity!!) }
    // With three tabs, a limit of 3 keeps every page created while the user switches between them.
    mViewPager.offscreenPageLimit = 3
    mViewPager.setScroll(true)
    // The second argument lets the tabs follow adapter changes, so assigning the adapter
    // afterwards still fills in the tab titles.
    mViewTypeList.setupWithViewPager(mViewPager, true)
    mViewPager.adapter = mCommentAdapter
    // onPageSelected does not fire for the initial page, so the first tab's event is logged here.
    MobclickAgent.onEvent(context, "bookcomment_all")
    mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {

      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      override fun onPageSelected(position: Int) {
        // Positions past 2 log nothing.
        when (position) {
          0 -> MobclickAgent.onEvent(context, "bookcomment_all")
          1 -> MobclickAgent.onEvent(context, "bookcomment_book")
          2 -> MobclickAgent.onEvent(context, "bookcomment_chapter")
        }
      }
    })
  }
}
