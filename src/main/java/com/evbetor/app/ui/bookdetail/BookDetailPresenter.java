/*
 * Loads everything a book detail screen needs for one book id and publishes each piece through its
 * own BehaviorSubject, which the view reads through the observe methods. loadAll runs the book
 * summary, the author's other books and the related books as one chain. The limited-free status
 * and the first page of comments load independently of that chain. Every subscription goes into
 * one CompositeDisposable, so loadAll and clearSubscriptions cancel whatever is still in flight.
 * Because the subjects replay their latest value, a view that subscribes after loading still gets
 * the current data.
 */
package com.evbetor.app.ui.bookdetail;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

class BookDetailPresenter {

    private int bookId;
    private AppRepository repository;
    private CompositeDisposable disposables;

    /**
     * Each subject keeps the last value pushed, so a late subscriber receives it at once.
     */
    private io.reactivex.subjects.BehaviorSubject<Book> bookSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<List<Book>> recommendSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<List<Book>> relatedSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<List<Comment>> commentSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<LimitedFree> limitedFreeSubject = io.reactivex.subjects.BehaviorSubject.create();
    private io.reactivex.subjects.BehaviorSubject<String> messageSubject = io.reactivex.subjects.BehaviorSubject.create();

    public BookDetailPresenter(AppRepository repository, int bookId) {
        this.repository = repository;
        this.bookId = bookId;
        this.disposables = new CompositeDisposable();
    }

    private Observable<List<Book>> fetchBookList(int authorId) {
        // An author id of 0 skips the request and yields an empty list. A request error also
        // becomes an empty list, so the chain in loadAll still goes on to the related books.
        if (authorId == 0) {
            return Observable.<List<Book>>just(Collections.<Book>emptyList());
        } else {
            return repository.getAuthorBooks(String.valueOf(authorId), String.valueOf(bookId))
                    .onErrorReturn(throwable -> Collections.emptyList());
        }
    }

    private Observable<Book> fetchBook() {
        return repository.getBookSummary(bookId);
    }

    private Observable<List<Comment>> fetchComments() {
        // Requests the first page, index 0 with 10 items. An error is replaced by an empty list
        // before the result is converted to an Observable.
        return repository.getComments(bookId, 0, 10)
                .onErrorReturn((Throwable throwable) -> Collections.emptyList()).toObservable();
    }

    private Observable<List<Book>> fetchRelatedBooks() {
        // The error is printed and then replaced by an empty list, so a failure still publishes an
        // empty related list.
        return repository.getRelatedBooks(bookId)
                .doOnError((Consumer<Throwable>) Throwable::printStackTrace)
                .onErrorReturn(throwable -> Collections.emptyList());
    }

    private void fetchLimitedFree() {
        // Errors are only printed, so a failed request leaves limitedFreeSubject without a new
        // value.
        Disposable disposable = repository.getLimitFree(bookId)
                .subscribe((Consumer<LimitedFree>) result -> {
                    limitedFreeSubject.onNext(result);
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(disposable);
    }

    void loadAll() {
        // Clearing first cancels the requests of an earlier loadAll, so a stale response from it
        // is not published.
        disposables.clear();
        // The steps run in order: the book is published, its authorId drives the author-books
        // request, and the related-books request is made only after that list arrives. If the book
        // summary fails, neither list is published and the error is printed. ignoreElements leaves
        // the subscriber with only completion or error to handle.
        Disposable disposable = fetchBook()
                .doOnNext((Consumer<Book>) book -> bookSubject.onNext(book))
                .flatMap(book -> fetchBookList(book.authorId))
                .doOnNext((Consumer<List<Book>>) recommendBooks -> recommendSubject.onNext(recommendBooks))
                .flatMap(recommendBooks -> fetchRelatedBooks())
                .doOnNext((Consumer<List<Book>>) relatedBooks -> relatedSubject.onNext(relatedBooks))
                .ignoreElements()
                .subscribe(() -> {
                }, Throwable::printStackTrace);
        disposables.add(disposable);

        // Independent of the book chain, so this request and the comments request run alongside
        // it.
        fetchLimitedFree();

        // Fetch Comment
        Disposable commentDisposable = fetchComments()
                .doOnNext((Consumer<List<Comment>>) comments -> commentSubject.onNext(comments))
                .subscribe((Consumer<List<Comment>>) comments -> {
                }, (Consumer<Throwable>) Throwable::printStackTrace);
        disposables.add(commentDisposable);
    }

    public void likeComment(String commentId) {
        repository.likeComment(commentId, true);
    }

    void clearSubscriptions() {
        disposables.clear();
    }

    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    public void addToBookshelf() {
        // The returned items are discarded; only an error is printed.
        Disposable disposable = repository.getBook(bookId).ignoreElements().subscribe(() -> {}, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    public void giveTenLikes() {
        // The result is observed on the main thread, and both outcomes push a message: the failure
        // message or a fixed success text.
        Disposable disposable = repository.vote(String.valueOf(bookId), 10)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<Boolean>() {
                    @Override
                    public void onFailure(int code, String message) {
                        messageSubject.onNext(message);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        messageSubject.onNext("好鸡冻，收到十枚赞");
                    }
                });
        disposables.add(disposable);
    }

    Observable<Book> observeBook() {
        // hide() keeps callers from casting back to the subject and pushing values into it.
        return bookSubject.hide();
    }

    Observable<List<Book>> observeRecommend() {
        return recommendSubject.hide();
    }

    Observable<List<Comment>> observeComments() {
        return commentSubject.hide();
    }

    Observable<List<Book>> observeRelated() {
        return relatedSubject.hide();
    }

    Observable<LimitedFree> observeLimitedFree() {
        return limitedFreeSubject.hide();
    }

    /**
     * A new subscriber receives the last message again, because the subject replays its latest
     * value.
     */
    Observable<String> observeMessage() {
        return messageSubject.hide();
    }
}
