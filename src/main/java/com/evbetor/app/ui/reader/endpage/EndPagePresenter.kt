/*
 * Loads, for one book id, the book summary, the repository's author books and a list of
 * recommendations, and holds each in a ValueHolder so views can observe changes or read the
 * current value. start fires the three loads independently; stop clears their subscriptions along
 * with any pending vote. sendLikes posts a vote and turns its outcome into a message.
 */
package com.evbetor.app.ui.reader.endpage

import com.evbetor.app.data.AppRepository
import com.evbetor.app.data.pojo.Book
import com.evbetor.app.data.pojo.MainRecommends
import com.evbetor.app.exception.ErrorObserver
import com.evbetor.app.ui.reader.ValueHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

internal class EndPagePresenter(private val bookId: Int, private val dataSource: AppRepository) {

    /**
     * Each holder starts from an empty value (null, empty lists, empty text), which get returns
     * until a load sets something; observe emits nothing before then.
     */
    private val bookSubject = ValueHolder<Book?>(null)
    private val authorBooksSubject = ValueHolder<List<Book>>(emptyList())
    private val choiceBooksSubject = ValueHolder<List<MainRecommends>>(emptyList())
    private val messageSubject = ValueHolder("")

    private val disposables = CompositeDisposable()

    /**
     * Unlike stop, start does not clear earlier subscriptions, so calling it twice runs each load
     * twice.
     */
    fun start() {
        loadBook()
        loadAuthorBooks()
        loadChoiceBooks()
    }

    fun stop() {
        disposables.clear()
    }

    fun observeBook(): Observable<Book?> {
        return bookSubject.observe()
    }

    fun getBook(): Book? {
        return bookSubject.get()
    }

    fun observeAuthorBooks(): Observable<List<Book>> {
        return authorBooksSubject.observe()
    }

    fun observeChoiceBooks(): Observable<List<MainRecommends>> {
        return choiceBooksSubject.observe()
    }

    fun observeMessage(): Observable<String> {
        return messageSubject.observe()
    }

    fun getAuthorBook(position: Int): Book? {
        return authorBooksSubject.get()?.get(position)
    }

    fun sendLikes() {
        disposables.add(
            dataSource.vote(bookId.toString(), 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ErrorObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        messageSubject.set("好鸡冻，收到十枚赞")
                    }

                    override fun onFailure(code: Int, message: String) {
                        // The error message is passed through unchanged as the text shown.
                        messageSubject.set(message)
                    }
                })
        )
    }

    private fun loadBook() {
        disposables.add(
            dataSource.getBookSummary(bookId)
                .subscribe({
                    bookSubject.set(it)
                }) {
                }
        )
    }

    private fun loadAuthorBooks() {
        disposables.add(
            dataSource.getAuthorBooks("-1", bookId.toString())
                .subscribe({
                    authorBooksSubject.set(it)
                }, Throwable::printStackTrace)
        )
    }

    private fun loadChoiceBooks() {
        disposables.add(
            dataSource.getMainRecommends(bookId)
                .subscribe({
                    choiceBooksSubject.set(it)
                }, Throwable::printStackTrace)
        )
    }
}
