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
import com.evbetor.app.data.Injection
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

  private var bookId: Int = 0
  /**
   * The presenter is lazy so that it is built after bookId has been read from the arguments in the
   * attach callback.
   */
  private val mPresenter by lazy { CommentPresenter(Injection.provideDataSource(k()), bookId) }
  private val mViewPager by bindView<NoScrollViewPager>(R.id.comment_all_pager)
  private val mViewToolbar by bindView<Toolbar>(com.yanqingba.app.R.id.toolbar)
  private val mViewTypeList by bindView<TabLayout>(R.id.comment_all_tab)
  private val mViewIssue by bindView<AppCompatButton>(R.id.comment_list_issue)
  private val mCommentAdapter by lazy {
    CommentPagerAdapter(r(), bookId)
  }
  private val disposables = io.reactivex.disposables.a()


  companion object {
    fun newInstance(bookId: Int): Fragment {
      val fragment = CommentFragment()
      val args = Bundle()
      args.putInt("bookId", bookId)
      // The book id is passed through the arguments bundle under "bookId", so it survives
      // recreation of the fragment.
      fragment.g(args)
      return fragment
    }
  }

  override fun a(context: Context?) {
    super.a(context)
    val arguments = i()
    if (arguments != null) {
      bookId = arguments.getInt("bookId")
    }
  }

  override fun a(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(R.layout.comment_frag, container, false)
    // Loading starts when the view is created, before the streams are subscribed in the next
    // callback.
    mPresenter.refresh()
    return view
  }

  override fun a(view: View, savedInstanceState: Bundle?) {
    super.a(view, savedInstanceState)
    observeData()
    setupViewPager()
    bindIssueClick()
  }

  override fun g() {
    super.g()
    mPresenter.clearDisposables()
    // Subscriptions are disposed together with the presenter's, so no callback touches views that
    // are already gone.
    disposables.a()
  }

  private fun ensureHeaderView(book: Book) {
    ImageLoader.with(this)
      .load(book.cover)
      .apply(com.bumptech.glide.request.e().e())
      .transition(com.bumptech.glide.load.resource.b.c.c())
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
      .a(io.reactivex.a.b.a.a())
      .d(this::setUpCount)
    disposables.a(commentCountDisposable)


    val bookStream = mPresenter.bookStream
    val bookDisposable = bookStream
      .a(io.reactivex.a.b.a.a())
      .d(this::ensureHeaderView)
    disposables.a(bookDisposable)
  }

  private fun bindIssueClick() {
    val issueDisposable = com.jakewharton.rxbinding2.b.a.a(mViewIssue)
      .d {
        // Writing a comment needs the presenter to be ready; otherwise a login hint is shown
        // instead.
        if (mPresenter.getIsReady()) {
          val dialog = CommentEditDialog.createComment(k()!!)
          dialog.showWithIds(bookId, 0)
          MobclickAgent.onEvent(k(), "commentdetail_issue")
        } else {
          CommonDialogs.showLoginHint(k())
        }
      }
    disposables.a(issueDisposable)
  }

  private fun setupViewPager() {
    mViewToolbar.title = "全部评论"
    mViewToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
    mViewToolbar.setNavigationOnClickListener { android.support.v4.app.a.b(m()!!) }
    // A limit of 3 keeps all the tab pages alive, so switching tabs does not rebuild them.
    mViewPager.offscreenPageLimit = 3
    mViewPager.setScroll(true)
    mViewTypeList.a(mViewPager, true)
    mViewPager.adapter = mCommentAdapter
    MobclickAgent.onEvent(k(), "bookcomment_all")
    mViewPager.a(object : ViewPager.f {
      override fun a(state: Int) {

      }

      override fun a(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

      }

      override fun b(position: Int) {
        // Pages 0 to 2 each report their own analytics event; any other position reports nothing.
        when (position) {
          0 -> MobclickAgent.onEvent(k(), "bookcomment_all")
          1 -> MobclickAgent.onEvent(k(), "bookcomment_book")
          2 -> MobclickAgent.onEvent(k(), "bookcomment_chapter")
        }
      }
    })
  }
}
