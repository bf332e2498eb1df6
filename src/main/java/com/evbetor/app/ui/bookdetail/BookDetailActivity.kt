/*
 * Shows one book's detail screen: cover, stats, intro, tags, a limited-free countdown, and a list
 * that mixes comments, the author's other books and recommendations. The book id comes from the
 * launching intent, either an extra or digits in a link path, and must be parsed before the
 * presenter is first touched, because the presenter captures the id when it is created. Presenter
 * streams are mapped into adapter entities and rendered on the main thread. Clicks are turned into
 * presenter calls or navigation. All subscriptions live in one CompositeDisposable that is cleared
 * in onDestroy.
 */
package com.evbetor.app.ui.bookdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.data.pojo.LimitedFree
import com.evbetor.app.ui.MainActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.bookdetail.BookDetailAdapter.BookEntity
import com.evbetor.app.ui.bookdetail.BookDetailAdapter.BookGridEntity
import com.evbetor.app.ui.bookdetail.BookDetailAdapter.CommentEntity
import com.evbetor.app.ui.bookdetail.BookDetailAdapter.TitleEntity
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity
import com.evbetor.app.ui.bookstore.widget.LimitChronometer
import com.evbetor.app.ui.bookstore.widget.RoundBackgroundSpan
import com.evbetor.app.ui.comment.CommentActivity
import com.evbetor.app.ui.reader.ReaderActivity
import com.evbetor.app.ui.reader.dialog.RewardDialog
import com.evbetor.app.util.NumberFormatUtils
import com.evbetor.app.util.ToastUtils
import com.evbetor.app.view.ShareDialog
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import java.util.regex.Pattern
import kotterknife.bindView
import elritix.io.component.graphic.ImageLoader
import elritix.io.component.utils.DensityUtil
import elritix.io.component.utils.NetworkUtils
import elritix.io.component.widget.ExpandableTextView
import elritix.io.component.widget.FlowLayout

class BookDetailActivity : AppCompatActivity() {

    /**
     * Stays null until the first book emission reaches setupBook, so actions that need it (share,
     * reward, index, show-all comments) do nothing before then.
     */
    private var book: Book? = null
    /**
     * -1 marks "not yet known"; parseBookId replaces it from the intent.
     */
    private var bookId = -1
    /**
     * Reused buffer for getLocationInWindow ([x, y]) so the scroll listener does not allocate on
     * every scroll event.
     */
    private val location = IntArray(2)

    /**
     * View
     */
    private val mViewShare by lazy { findViewById<View>(R.id.book_detail_share) }
    private val mViewAdd by lazy { findViewById<TextView>(R.id.book_detail_add) }
    private val mViewCategory by lazy { findViewById<TextView>(R.id.book_detail_category) }
    private val mViewCover by lazy { findViewById<ImageView>(R.id.book_detail_cover) }
    private val mViewDesc by lazy { findViewById<ExpandableTextView>(R.id.book_detail_desc) }
    private val mViewDescArrow by lazy { findViewById<ImageView>(R.id.book_detail_desc_arrow) }
    private val mViewDescTip by lazy { findViewById<TextView>(R.id.book_detail_desc_tip) }
    private val mViewIndex by lazy { findViewById<View>(R.id.book_detail_index) }
    private val mViewLatestChapter by lazy { findViewById<TextView>(R.id.book_detail_latest_chapter) }
    private val mViewLimitedChronometer by lazy { findViewById<LimitChronometer>(R.id.book_detail_limited_chronometer) }
    private val mViewLimitedFree by lazy { findViewById<View>(R.id.book_detail_limited_free) }
    private val mViewList by lazy { findViewById<RecyclerView>(R.id.book_detail_list) }
    private val mViewPraise by lazy { findViewById<View>(R.id.book_detail_praise) }
    private val mViewReward by lazy { findViewById<View>(R.id.book_detail_reward) }
    private val mViewTitle by lazy { findViewById<TextView>(R.id.book_detail_title) }
    private val mViewWords by lazy { findViewById<TextView>(R.id.book_detail_words) }
    private val mViewRead by lazy { findViewById<TextView>(R.id.book_detail_read) }
    private val mViewRating by lazy { findViewById<RatingBar>(R.id.book_detail_rating) }
    private val mViewRatingNumber by lazy { findViewById<TextView>(R.id.book_detail_rating_number) }
    private val mViewToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mViewContainer by lazy { findViewById<NestedScrollView>(R.id.book_detail_container) }
    private val mViewTags by bindView<FlowLayout>(R.id.book_detail_tags)

    private val mAdapter by lazy { BookDetailAdapter() }

    /**
     * Data
     */
    private val mPresenter by lazy {
        // Lazy, so bookId is read on first access; parseBookId must run before ensureSubscribe or
        // any click handler touches mPresenter, or the presenter would be built with -1.
        BookDetailPresenter(
                RepositoryProvider.getRepository(applicationContext),
                bookId
        )
    }

    private val mDisposable by lazy { CompositeDisposable() }

    /**
     * Wires presenter streams to render methods and view clicks to actions. Mapping to adapter
     * entities happens before observeOn, on whatever thread the presenter emits, and only
     * rendering is moved to the main thread.
     */
    private fun ensureSubscribe() {
        mDisposable.add(mPresenter.observeMessage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showMessage)
        )

        mDisposable.add(mPresenter.observeBook()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::setupBook)
        )

        mDisposable.add(mPresenter.observeRecommend()
                .map(BookMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showAuthorOtherBook)
        )

        mDisposable.add(mPresenter.observeComments()
                .map(CommentMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showComments)
        )

        mDisposable.add(mPresenter.observeRelated()
                .map(RecommendMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showRecommend)
        )

        mDisposable.add(mPresenter.observeLimitedFree()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showLimitedFree))

        mDisposable.add(RxView.clicks(mViewRead).subscribe {
            ReaderActivity.start(this, bookId)
            MobclickAgent.onEvent(this, "bookdetail_read")
        })

        // doOnNext runs before the subscribe body, so the button is disabled and relabelled before
        // the presenter is asked to add the book. A disabled view stops emitting further clicks.
        mDisposable.add(RxView.clicks(mViewAdd)
                .doOnNext { markAddedToBookshelf() }
                .subscribe {
                    mPresenter.addToBookshelf()
                    MobclickAgent.onEvent(this, "bookdetail_addto_bookshelf")
                })

        mDisposable.add(RxView.clicks(mViewShare).subscribe {
            shareBook()
            MobclickAgent.onEvent(this, "bookdetail_share")
        })

        // withLogin is evaluated per click; when logged out the click only opens login and the
        // likes are not sent.
        mDisposable.add(RxView.clicks(mViewPraise).subscribe {
            withLogin {
                mPresenter.giveTenLikes()
                MobclickAgent.onEvent(this, "bookdetail_praise")
            }
        })

        mDisposable.add(RxView.clicks(mViewReward).subscribe {
            withLogin {
                book?.let {
                    RewardDialog().show(supportFragmentManager, it)
                    MobclickAgent.onEvent(this, "bookdetail_reward")
                }
            }
        })

        mDisposable.add(RxView.clicks(mViewDesc).subscribe {
            mViewDesc.toggle()
            MobclickAgent.onEvent(this, "bookdetail_expand")
        })

        mDisposable.add(RxView.clicks(mViewIndex).subscribe {
            book?.let {
                BookIndexActivity.start(this, it)
                MobclickAgent.onEvent(this, "bookdetail_index")
            }
        })
    }

    private fun shareBook() {
        book?.let {
            val dialog = ShareDialog(this)
            val title = it.name
            // The share link is built by formatting the string resource with the book id.
            val desc = getString(R.string.share_book_url_pattern).format(it.id)
            val image = it.cover
            dialog.setShareContent(title, "这本书真是太好看了，分享给你", desc, image)
            dialog.show()
        }
    }

    private fun markAddedToBookshelf() {
        mViewAdd.text = "已在书架"
        mViewAdd.isEnabled = false
    }

    /**
     * Configures the mixed list and the collapsing toolbar behaviour. The add button starts
     * disabled here and is only enabled by setupBook once the book is known not to be on the
     * shelf.
     */
    private fun setupRecyclerView() {
        mViewList.layoutManager = GridLayoutManager(this, 3)
        mViewList.adapter = mAdapter
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer container does the scrolling.
        mViewList.isNestedScrollingEnabled = false

        mViewAdd.isEnabled = false

        mViewList.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id ?: return) {

                    R.id.comment_item_like -> {
                        // The network is checked before the login check, so offline taps never
                        // open login.
                        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
                            showMessage("未连接到网络")
                            return;
                        }

                        withLogin {
                            val d = adapter?.data?.get(position)
                            if (d is CommentEntity) {
                                val item = d.comment
                                // The update is optimistic: the local entity is marked liked and
                                // its count bumped before the request, and an already-liked
                                // comment is skipped, so repeated taps do not count twice.
                                if (!item.liked) {
                                    item.liked = true
                                    item.voteCount++
                                    adapter!!.notifyItemChanged(position + adapter.headerLayoutCount)
                                    mPresenter.likeComment(item.id)
                                }
                            }
                        }
                    }

                    R.id.comment_item_edit -> {
                        withLogin {
                            CommentEditDialog.createComment(this@BookDetailActivity)
                                    .showWithIds(bookId, 0)
                            MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_comment")
                        }
                    }

                    R.id.comment_item_show_all -> {
                        book?.let {
                            CommentActivity.start(this@BookDetailActivity, it.id)
                            MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_comment_all")
                        }
                    }

                }
            }
        })

        mViewList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Both the author's-other-books rows and the recommendation grid open another
                // detail screen; only grid taps are logged as recommendation events.
                val d = adapter?.data?.get(position)
                if (d is BookEntity) {
                    Launcher.start(this@BookDetailActivity, d.book.id)
                } else if (d is BookGridEntity) {
                    Launcher.start(this@BookDetailActivity, d.book.id)
                    MobclickAgent.onEvent(this@BookDetailActivity, "bookdetail_recomment")
                }
            }
        })

        // Swaps the toolbar title once the in-page title has scrolled up behind the toolbar. If
        // the title's bottom is below the toolbar's bottom, the generic heading stays; otherwise
        // the book name is shown, which is null before the book loads. The same comparison against
        // the share view toggles the overflow menu.
        mViewContainer.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v: NestedScrollView, _, scrollY, _, _ ->
            mViewTitle.getLocationInWindow(location)
            val titleY = (location[1] + mViewTitle.height).toFloat()
            val toolbarY = mViewToolbar.y + mViewToolbar.height
            val title = if (titleY > toolbarY) "书籍详情" else book?.name
            mViewToolbar.title = title

            mViewShare.getLocationInWindow(location)
            val shareY = (location[1] + mViewShare.height).toFloat()
            if (shareY > toolbarY) {
                mViewToolbar.hideOverflowMenu()
            } else {
                mViewToolbar.showOverflowMenu()
            }
        })
    }

    private fun setupToolbar() {
        mViewToolbar.title = "书籍详情"
        mViewToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        mViewToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
    }

    /**
     * May run each time the presenter emits a book. It stores the book and fills every header view
     * from it.
     */
    private fun setupBook(book: Book) {
        this.book = book

        mViewTitle.text = book.name

        mViewCategory.text = book.subcategory

        ImageLoader.with(this)
                .load(book.cover)
                .transition(DrawableTransitionOptions().crossFade())
                .into(mViewCover)

        // A favourite that is also flagged deleted counts as not on the shelf, so the add button
        // is re-enabled.
        if (book.favorite && !book.deleted) {
            markAddedToBookshelf()
        } else {
            mViewAdd.isEnabled = true
        }

        val title = book.lastReadChapterTitle
        // The button reads "continue" when a last-read chapter title exists and "start" otherwise.
        mViewRead.text = if (title.isNullOrEmpty()) "开始阅读" else "继续阅读"

        mViewRatingNumber.text = "${NumberFormatUtils.format(book.voteNumber)}人赞"

        // Star value is 3 plus one star per 2000 votes. For example, 1000 votes gives 3 + 0.5 =
        // 3.5 stars.
        mViewRating.rating = book.voteNumber / 2000f + 3

        mViewWords.text = "${NumberFormatUtils.format(book.wordsCount)}字"

        // Status 1 shows the latest chapter title. Any other status shows the total chapter count
        // as a finished book.
        if (book.status == 1) {
            mViewLatestChapter.text = "更新至${book.lastChapterTitle}"
        } else {
            mViewLatestChapter.text = "完结共${book.chapterCount}章"
        }


        // Registers the arrow and tip as views the expandable text hides or shows as it toggles.
        // This happens on every setupBook call.
        mViewDesc.addHiddenView(mViewDescArrow)
        mViewDesc.addHiddenView(mViewDescTip)

        mViewDesc.setText(let { val d = book.intro; if (d.isNullOrEmpty()) "暂无简介" else d })

        if (!book.tags.isNullOrEmpty()) {
            showTags(book.tags!!)
        }
    }

    /**
     * Only a free result changes the UI. Otherwise the banner keeps its layout visibility.
     * free.time is handed to the chronometer as the elapse time and the countdown starts at once.
     */
    private fun showLimitedFree(free: LimitedFree) {
        if (free.free) {
            mViewLimitedFree.visibility = View.VISIBLE
            mViewLimitedChronometer.setElapseTime(free.time.toLong())
            mViewLimitedChronometer.setStyled(false)
            mViewLimitedChronometer.startCountdown()
        }
    }

    private fun showTags(tags: String) {
        // Splits on ASCII commas, full-width commas and whitespace. "a, b" gives ["a", "", "b"],
        // and the empty piece is dropped by the filter below.
        val separator = tags.split("[,，\\s]".toRegex())

        // Clears earlier tags so a repeated book emission does not duplicate chips.
        mViewTags.removeAllViews()
        mViewTags.visibility = View.VISIBLE
        // p is 4dp in pixels. Chips get horizontal padding of 2p and vertical padding of p.
        val p = DensityUtil.dpToPx(4)

        separator.filter { it.isNotEmpty() }
                .forEach {
                    val span = RoundBackgroundSpan(Color.parseColor("#CECECE"), Color.parseColor("#999999"))
                    span.setPadding(p * 2, p, p * 2, p)
                    val spannable = SpannableString(it)
                    spannable.setSpan(span, 0, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    val tv = TextView(this)
                    tv.text = spannable
                    tv.textSize = 12f
                    mViewTags.addView(tv)
                }
    }

    /**
     * Appends the author's other books. The first entity is flagged titleHidden before insertion;
     * an empty list adds nothing.
     */
    private fun showAuthorOtherBook(books: List<BookEntity>) {
        if (books.isNotEmpty()) {
            books.first().titleHidden = true
            mAdapter.addData(books)
        }
    }

    private fun showRecommend(list: List<BookGridEntity>) {
        if (list.isNotEmpty()) {
            // A section title entity is placed ahead of the grid items so they are added as one
            // block; an empty list adds no title.
            val items = mutableListOf<MultiItemEntity>(TitleEntity("其他人还在读"))
            items.addAll(list)
            mAdapter.addData(items)
        }
    }

    /**
     * Runs the action only when the user is logged in. Otherwise it opens login,
     * and the action is not replayed afterwards.
     */
    private fun withLogin(action: () -> Unit) {
        if (mPresenter.isLoggedIn()) action() else LoginActivity.start(this)
    }

    private fun showMessage(message: String) {
        ToastUtils.show(applicationContext, message)
    }

    /**
     * Named companion so callers write BookDetailActivity.start or Launcher.start. Both builders
     * put the id under "book_id", the key parseBookId reads first.
     */
    companion object Launcher {
        fun start(context: Context, bookId: Int) {
            val intent = Intent(context, BookDetailActivity::class.java)
            intent.putExtra("book_id", bookId)
            context.startActivity(intent)
        }

        fun startWithMain(context: Context, bookId: Int) {
            val intent = Intent(context, BookDetailActivity::class.java)

            val intentMain = Intent(context, MainActivity::class.java)

            intent.putExtra("book_id", bookId)
            // startActivities stacks MainActivity below the detail screen, so Back from the detail
            // lands on the main screen rather than leaving the app.
            context.startActivities(arrayOf(intentMain, intent))
        }
    }

    /**
     * Comments are inserted at index 0, so they sit above book rows whatever order the streams
     * arrive in. The first entity gets titleHidden set and empty cleared, and the last gets
     * showAll. An empty list adds one placeholder entity with a null comment and empty set.
     */
    private fun showComments(list: List<CommentEntity>) {
        if (list.isNotEmpty()) {
            list.first().titleHidden = true
            list.first().empty = false
            list.last().showAll = true
            mAdapter.addData(0, list)
        } else {
            val item = CommentEntity(null)
            item.empty = true
            item.titleHidden = true
            item.showAll = true
            mAdapter.addData(0, item)
        }


    }

    /**
     * RxJava map functions that wrap each item into its adapter entity, keeping order.
     * CommentMapper, BookMapper and RecommendMapper differ only in the entity type they produce.
     */
    private object CommentMapper : Function<List<Comment>, List<CommentEntity>> {
        override fun apply(t: List<Comment>): List<CommentEntity> {
            return t.map { CommentEntity(it) }
        }
    }

    private object BookMapper : Function<List<Book>, List<BookEntity>> {
        override fun apply(t: List<Book>): List<BookEntity> {
            return t.map { BookEntity(it) }
        }
    }

    private object RecommendMapper : Function<List<Book>, List<BookGridEntity>> {
        override fun apply(t: List<Book>): List<BookGridEntity> {
            return t.map { BookGridEntity(it) }
        }
    }


    /**
     * The extra wins. When it is absent the id is the first run of 1 to 6 digits in the link's
     * last path segment, e.g. "book12345" gives 12345 and "1234567" gives 123456. With no digits,
     * bookId stays -1.
     */
    private fun parseBookId() {
        bookId = intent.getIntExtra("book_id", -1)
        if (bookId == -1) {
            val uri = intent.data
            val pattern = Pattern.compile("[0-9]{1,6}")
            val matcher = pattern.matcher(uri!!.lastPathSegment)
            if (matcher.find()) {
                bookId = matcher.group().toInt()
            }
        }
    }

    /**
     * Loading starts after onCreate has run ensureSubscribe, so the observers are already in place
     * when loadAll begins.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mPresenter.loadAll()
    }

    /**
     * Order matters: the layout must exist before views are looked up, and parseBookId must
     * precede ensureSubscribe, whose first access creates the presenter with bookId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.book_detail_frag)

        parseBookId()

        setupToolbar()
        setupRecyclerView()

        ensureSubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every stream and click subscription added in ensureSubscribe; the
        // presenter separately drops its own work.
        mDisposable.clear()
        mPresenter.clearSubscriptions()
    }

    override fun onPause() {
        super.onPause()
        // Page end and pause pair with the page start and resume in onResume, so analytics time
        // only the visible period.
        MobclickAgent.onPageEnd("book_detail")
        MobclickAgent.onPause(this)

    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        MobclickAgent.onPageStart("book_detail")
    }
}
