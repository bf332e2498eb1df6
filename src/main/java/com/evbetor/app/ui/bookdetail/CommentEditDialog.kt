/*
 * A bottom-anchored dialog collects text for a comment or reply, sends it through
 * CommentEditPresenter and shows the outcome as a toast. Callers build it with createComment or
 * createReply, then call showWithIds, so the book and chapter ids are set before show runs
 * onCreate, which inflates the layout and wires the events. A submit locks the input and submit
 * button until the presenter emits a result, which unlocks them. Detaching from the window cancels
 * the presenter's pending posts and drops the result subscription.
 */
package com.evbetor.app.ui.bookdetail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.domain.Resource
import com.evbetor.app.domain.ResourceState
import com.evbetor.app.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotterknife.bindView
import java.util.concurrent.TimeUnit

class CommentEditDialog
/**
 * @param context        Context
 * *
 * @param commentType 1 for a comment or
 * * 2 for a reply
 */
/*****************
 *
 * 用于显示编辑评论控件
 */
constructor(context: Context, val commentType: Int) : Dialog(context, R.style.Theme_AppCompat_Dialog_Loading_Fullscreen) {
    // Runs only after the inputs are re-enabled. On success the text in result.data is toasted and
    // the dialog closes. On error result.msg is toasted and the dialog stays open, so the user can
    // edit and submit again.
    private fun dispatchResult(result: Resource<String>) {
        when (result.state) {
            ResourceState.SUCCESS -> {
                ToastUtils.show(context, result.data)
                dismiss()
            }
            ResourceState.ERROR -> ToastUtils.show(context, result.msg)
            // loading and complete states carry nothing to show
            else -> {}
        }
    }

    private val mViewClose: View by bindView(R.id.comment_edit_close)

    private val mViewSubmit: View by bindView(R.id.comment_edit_submit)

    private val mViewInput: EditText by bindView(R.id.comment_edit_input)

    private val mViewCount: TextView by bindView(R.id.comment_edit_count)

    // These stay 0 until showWithIds sets them. They are read at submit time, so a dialog opened
    // with plain show() posts with ids 0.
    private var mBookId: Int = 0
    private var mChapterId: Int = 0

    // Created on first use, which is in bindEvents during onCreate.
    private val mPresenter by lazy {
        val repository = RepositoryProvider.getRepository(context)
        CommentEditPresenter(repository)
    }

    private val mDisposables = CompositeDisposable()

    fun bindEvents() {
        RxView.clicks(mViewClose)
                .subscribe(FunctionConsumer { dismiss() })
        // throttleFirst passes the first tap and drops any others within the next 400 ms.
        RxView.clicks(mViewSubmit)
                .throttleFirst(400, TimeUnit.MILLISECONDS)
                .map(Function<Any?, String> {
                    mViewInput.text.toString().trim()
                })
                .doOnNext(Consumer {
                    // Length is checked after trimming, so "  abcd  " counts as 4 characters: it
                    // gets a toast and is filtered out by the next step.
                    if (it.length < 5) ToastUtils.show(context, "请输入内容后再提交, 内容不少于5个字")
                })
                .filter(Predicate { it.length >= 5 })
                .doOnNext(Consumer {
                    // Locks both views so no second post can start while one is in flight.
                    mViewSubmit.isEnabled = false
                    mViewInput.isEnabled = false
                })
                .subscribe(Consumer { text -> mPresenter.publishComment(commentType, mBookId, mChapterId, text) })
        // Counts every edit. Only edits over 500 characters go on to the truncation steps.
        RxTextView.afterTextChangeEvents(mViewInput)
                .doOnNext(Consumer { t ->
                    val textLength = t.editable()?.length ?: 0
                    mViewCount.text = String.format("%s/500", textLength)
                })
                .filter(Predicate { c ->
                    val length = c.editable()?.length ?: 0
                    length > 500
                })
                .doOnNext(Consumer { mViewCount.text = "500/500" })
                .subscribe(Consumer { t -> t.editable()?.delete(500, t.editable()?.length ?: 0) })
        // The result can arrive off the main thread, so it is moved to the main thread before any
        // view is touched.
        val post = mPresenter.observeResults()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                    mViewSubmit.isEnabled = true
                    mViewInput.isEnabled = true
                })
                .subscribe(Consumer { this.dispatchResult(it) })
        mDisposables.add(post)
    }

    /**
     * 文件段评级评论

     * @param bookId    book id
     * *
     * @param chapterId chapter id
     */
    fun showWithIds(bookId: Int, chapterId: Int) {
        mBookId = bookId
        mChapterId = chapterId
        show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment_edit)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        window!!.setLayout(-1, -2)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Back and outside touches do nothing. Only the close button or a successful post closes
        // the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        bindEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter.dispose()
        mDisposables.clear()
    }

    companion object {
        fun createComment(context: Context) = CommentEditDialog(context, 1)
        fun createReply(context: Context) = CommentEditDialog(context, 2)
    }

}
