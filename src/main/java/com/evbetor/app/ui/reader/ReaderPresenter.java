/*
 * Runs the reader screen for one book. loadBook fetches the book summary, then its chapter list,
 * then the opening chapter, and hands each result to a ReaderMvpView on the main thread. Every
 * chapter load goes through fetchChapter, which asks the repository for the chapter's bytes and
 * wraps them in a ChapterPager. Subscription state reaches the screen through BehaviorSubjects,
 * and async work is held in one CompositeDisposable that detach clears. Chapter loads read the
 * list that loadBook stores, so they must follow it.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.reader.reader.ChapterPager;
import com.evbetor.app.view.ShareDialog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ReaderPresenter {
    private AppRepository repository;

    private ReaderMvpView view;

    private int bookId;

    /**
     * Passed to getChapterContent on every fetch; it stays 0 until batchSubscribe stores the
     * per-chapter coin value in it.
     */
    private int mode;

    /**
     * Null until loadBook's summary arrives, so share and getBook depend on that load.
     */
    private Book book;

    /**
     * Null until loadBook stores the chapter list; fetchChapter and findChapter read it directly,
     * so they must not run before then.
     */
    private List<Chapter> chapters;

    /**
     * Copied from repository.isAutoSubscribe; while true, every fetch passes the forced-download
     * flag whatever the caller asked.
     */
    private boolean wholeSubscribed = false;

    /**
     * These are BehaviorSubjects. A late subscriber to observeWhole,
     * observeAutoSubscribe, observeReadHistory or observeError gets the last value pushed.
     */
    private io.reactivex.subjects.BehaviorSubject<Boolean> subscribeSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Fed by two sources, the book summary's autoSubscribe flag and loadSubscribeState, so
     * observers see whichever arrived last.
     */
    private io.reactivex.subjects.BehaviorSubject<Boolean> autoSubscribeSubject = io.reactivex.subjects.BehaviorSubject.create();

    private io.reactivex.subjects.BehaviorSubject<ReadHistory> readHistorySubject = io.reactivex.subjects.BehaviorSubject.create();

    private io.reactivex.subjects.BehaviorSubject<String> errorSubject = io.reactivex.subjects.BehaviorSubject.create();

    /**
     * -1 means no chapter was chosen; a positive value from setLastReadChapter overrides the
     * book's last-read chapter in loadBook, and loadBook also writes it when it picks the start
     * chapter.
     */
    private int startChapterId = -1;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    public ReaderPresenter(AppRepository repository, ReaderMvpView view, int bookId) {
        this.repository = repository;
        this.view = view;
        this.bookId = bookId;

        this.view.setPresenter(this);
    }

    /**
     * Starts three independent loads; only loadBook leads to a chapter being shown, while the
     * other two feed wholeSubscribed and the subjects.
     */
    public void init() {
        loadBook();
        loadSubscribeInfo();
        loadSubscribeState();
    }

    /**
     * Emits one ChapterPager and completes. The chapter lookup runs at once and falls back to the
     * first chapter for an unknown id, so the vip flag then comes from that chapter.
     */
    private Observable<ChapterPager> fetchChapter(int chapterId, boolean forceDownload) {
        boolean isFirstChapter = (chapterId == chapters.get(0).chapterId);
        Chapter chapter = findChapter(chapterId);
        // The download flag is true when the whole book is subscribed or the caller forces it; a
        // batchSubscribe retry passes true even while wholeSubscribed is false.
        return Observable.just(wholeSubscribed || forceDownload)
                .flatMap(flag -> repository.getChapterContent(bookId, chapterId, flag, chapter.vip == 1, this.mode))
                .flatMap(bytes -> Observable.create((ObservableOnSubscribe<ChapterPager>) emitter -> {
                    ChapterPager chapterPager = new ChapterPager();
                    chapterPager.setHasCover(isFirstChapter);
                    chapterPager.setChapter(book, bytes);
                    emitter.onNext(chapterPager);
                    emitter.onComplete();
                }));
    }

    /**
     * Loads into the previous-page slot. Codes 10501, 11601 and -199 are always surfaced;
     * showError only governs the message for any other failure. The -1 given to
     * showSubscribeDialog matches the -1 case in batchSubscribe's switch.
     */
    private void fetchPreviousChapter(int chapterId, boolean showError, boolean forceDownload) {
        disposables.add(fetchChapter(chapterId, forceDownload)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<ChapterPager>() {
                    @Override
                    public void onSuccess(ChapterPager chapterPager) {
                        view.setPreviousChapterLayout(chapterPager);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (errorCode == 10501) {
                            view.showSubscribeDialog(chapterId, -1);
                        } else if (errorCode == 11601) {
                            view.showMessage(message);
                            view.openPurchasePage(message);
                        } else if (errorCode == -199) {
                            view.showMessage(message);
                            view.openLogin();
                        } else {
                            if (showError) {
                                view.showMessage(message);
                            }
                        }
                    }
                }));
    }

    /**
     * Mirror of fetchPreviousChapter for the next-page slot; its subscribe dialog gets 1, the
     * value batchSubscribe maps back to this method.
     */
    private void fetchNextChapter(int chapterId, boolean showError, boolean forceDownload) {
        disposables.add(fetchChapter(chapterId, forceDownload)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<ChapterPager>() {
                    @Override
                    public void onSuccess(ChapterPager chapterPager) {
                        view.setNextChapterLayout(chapterPager);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (errorCode == 10501) {
                            view.showSubscribeDialog(chapterId, 1);
                        } else if (errorCode == 11601) {
                            view.showMessage(message);
                            view.openPurchasePage(message);
                        } else if (errorCode == -199) {
                            view.showMessage(message);
                            view.openLogin();
                        } else {
                            if (showError) {
                                view.showMessage(message);
                            }
                        }
                    }
                }));
    }

    private void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * Logged-out users get no history, so readHistorySubject stays empty; errors are only printed.
     */
    private void loadReadHistory() {
        if (!isLoggedIn()) {
            return;
        }

        io.reactivex.disposables.Disposable disposable = repository.getReadHistory(bookId)
                .subscribe(hisRecord -> this.readHistorySubject.onNext(hisRecord), Throwable::printStackTrace);
        disposables.add(disposable);
    }

    /**
     * The summary is applied and stored on the main thread, the list is fetched on io and stored
     * on the main thread, and only then is the start chapter picked and fetched on io. Storing the
     * list before the last flatMap is what lets fetchChapter find chapters.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "ConstantConditions"})
    private void loadBook() {
        disposables.add(repository.getBookSummary(bookId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(view::setBook)
                .doOnNext(bookInfo -> autoSubscribeSubject.onNext(bookInfo.autoSubscribe))
                .doOnNext(view::showBookInfo)
                .doOnNext((Consumer<Book>) bookInfo -> this.book = bookInfo)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(bookInfo -> repository.getChapterList(bookId, false))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(view::setBookIndex)
                .doOnNext(list -> ReaderPresenter.this.setChapters(list))
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(list -> {
                    // Worked cases: with startChapterId -1, lastReadChapter 42 and
                    // lastReaderPosition 0, it opens 42 and records 42, so showChapter gets true;
                    // with a nonzero position it still opens 42 but records nothing and passes
                    // false; lastReadChapter 0 opens the list's first chapter and records it.
                    int startChapter;
                    if (startChapterId > 0) {
                        startChapter = startChapterId;
                    } else {
                        if (book.lastReadChapter != 0) {
                            startChapter = book.lastReadChapter;
                            if (0 == book.lastReaderPosition) {
                                startChapterId = book.lastReadChapter;
                            }
                        } else {
                            startChapter = list.get(0).chapterId;
                            startChapterId = startChapter;
                        }
                    }

                    return fetchChapter(startChapter, false);
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<ChapterPager>() {
                    @Override
                    public void onSuccess(ChapterPager chapterPager) {
                        view.showChapter(chapterPager, startChapterId > 0);

                        // 加载阅读记录
                        loadReadHistory();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Code -199 opens login and swaps the text given to setError for a fixed
                        // prompt; any other failure shows its own message.
                        if (errorCode == -199) {
                            view.showMessage(message);
                            view.openLogin();
                            message = "请登录后重新打开阅读";
                        }
                        view.setError(message);
                    }
                }));
    }

    /**
     * The stored flag decides whether later fetches force a download; it is also pushed to
     * autoSubscribeSubject, where arrival order against loadBook's value decides which one
     * observers keep.
     */
    private void loadSubscribeState() {
        io.reactivex.disposables.Disposable disposable = repository.isAutoSubscribe(bookId)
                .doOnNext(subscribed -> autoSubscribeSubject.onNext(subscribed))
                .subscribe((Consumer<Boolean>) subscribed -> wholeSubscribed = subscribed, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    void loadPreviousChapter(int chapterId) {
        fetchPreviousChapter(chapterId, true, false);
    }

    void loadNextChapter(int chapterId) {
        fetchNextChapter(chapterId, true, false);
    }

    /**
     * Loads into the current page. Unlike the previous/next variants, codes 10501 and 11601 both
     * open the subscribe dialog with direction 0, and every other failure except -199 shows its
     * message.
     */
    void loadChapterLayout(int chapterId, boolean reset, boolean forceDownload) {
        disposables.add(fetchChapter(chapterId, forceDownload)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<ChapterPager>() {
                    @Override
                    public void onSuccess(ChapterPager chapterPager) {
                        view.showChapter(chapterPager, reset);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (errorCode == 10501 || errorCode == 11601) {
                            // 没有订阅此章节 打开订阅界面
                            view.showSubscribeDialog(chapterId, 0);
                        } else if (errorCode == -199) {
                            view.showMessage(message);
                            view.openLogin();
                        } else {
                            view.showMessage(message);
                        }
                    }
                }));
    }

    /**
     * Stores the coin value in mode first so the retried fetch sends it, records the
     * auto-subscribe choice, then reloads with a forced download into the slot named by direction:
     * -1 previous, 0 current, 1 next; any other value reloads nothing. The fetch methods switch to
     * the main thread themselves before touching the view.
     */
    public void batchSubscribe(int chapterId, boolean autoSubscribe, int direction, int coinEachChapter) {
        // Save Subscribe Status
        mode = coinEachChapter;
        io.reactivex.disposables.Disposable disposable = repository.setAutoSubscribe(bookId, autoSubscribe)
                .subscribeWith(new ErrorObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean ignored) {
                        switch (direction) {
                            case -1:
                                fetchPreviousChapter(chapterId, true, true);
                                break;
                            case 0:
                                loadChapterLayout(chapterId, true, true);
                                break;
                            case 1:
                                fetchNextChapter(chapterId, true, true);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        view.showMessage(message);
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Runs a normal fetch and discards the pager, so its only effect is the repository work done
     * while fetching.
     */
    void preloadChapter(int chapterId) {
        disposables.add(fetchChapter(chapterId, false)
                .subscribe(chapterPager -> {
                }, Throwable::printStackTrace));
    }

    Book getBook() {
        return book;
    }

    /**
     * Linear scan by id; an unknown id returns the first chapter rather than null.
     */
    Chapter findChapter(int chapterId) {
        for (Chapter chapter : chapters) {
            if (chapter.chapterId == chapterId) {
                return chapter;
            }
        }
        return chapters.get(0);
    }

    void saveReadingProgress(int chapterId, String url, long position) {
        repository.saveReadProgress(bookId, chapterId, url, position);
    }

    /**
     * ignoreElements drops the items, so only completion or failure counts; both end the download
     * indicator and differ only in the message.
     */
    void downloadChapters(int chapterId) {
        disposables.add(repository.getChapter(bookId, chapterId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .ignoreElements()
                .subscribe(() -> {
                            view.showDownloadFinished();
                            view.showMessage("下载已完成");
                        },
                        error -> {
                            view.showDownloadFinished();
                            view.showMessage("下载已中断");
                        }));
    }

    void uploadReadHistory() {
        repository.scheduleReadHistoryUpload(bookId);
    }

    /**
     * Codes 13703 and 13704 are treated as answers, false and true, rather than errors; any other
     * failure message goes to errorSubject.
     */
    void loadSubscribeInfo() {
        if (!isLoggedIn()) {
            return;
        }
        disposables.add(repository.getSubscribeStatus(String.valueOf(bookId))
                .subscribeWith(new ErrorObserver<SubscribeInfo>() {
                    @Override
                    public void onSuccess(SubscribeInfo subscribeInfo) {
                        subscribeSubject.onNext(subscribeInfo.getWhole() == 1);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (errorCode == 13703) {
                            subscribeSubject.onNext(false);
                        } else if (errorCode == 13704) {
                            subscribeSubject.onNext(true);
                        } else {
                            errorSubject.onNext(message);
                        }
                    }
                }));
    }

    /**
     * clear cancels every held subscription but, unlike dispose, leaves the container usable for
     * later adds.
     */
    public void detach() {
        disposables.clear();
        view = null;
    }

    void setFlipAnimation(FlipAnimation animation) {
        repository.setFlipAnimation(animation);
    }

    /**
     * The result is ignored, errors are printed, and the subscription is not held in disposables,
     * so detach does not cancel it.
     */
    void setAutoSubscribe(boolean autoSubscribe) {
        repository.setAutoSubscribe(bookId, autoSubscribe)
                .subscribe(ignored -> {
                }, Throwable::printStackTrace);
    }

    void syncReadData() {
        repository.refreshBookshelf();
    }

    /**
     * Affects the opening chapter only if it runs before loadBook's start-chapter step reads
     * startChapterId.
     */
    public void setLastReadChapter(int chapterId) {
        startChapterId = chapterId;
    }

    public void share(ShareDialog dialog) {
        dialog.setShareContent(book.name,
                "这本书真是太好看了，分享给你",
                String.format(dialog.getContext().getString(R.string.share_book_url_pattern), book.id),
                book.cover);
    }

    public void addToShelf() {
        disposables.add(repository.getBook(bookId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<Book>() {
                    @Override
                    public void onSuccess(Book result) {
                        view.setBook(result);
                        view.showMessage("已加入书架");
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                    }
                }));
    }

    public boolean isLoggedIn() {
        return repository.isLoggedIn();
    }

    boolean hasCoins() {
        return repository.getVersionCode() > 0;
    }

    Observable<Boolean> observeWhole() {
        return subscribeSubject.hide();
    }

    Observable<String> observeError() {
        return errorSubject.hide();
    }

    Observable<Boolean> observeAutoSubscribe() {
        return autoSubscribeSubject.hide();
    }

    FlipAnimation getFlipAnimation() {
        return repository.getFlipAnimation();
    }

    Observable<ReadHistory> observeReadHistory() {
        return readHistorySubject.hide();
    }

    /**
     * Null or empty event lists are dropped, and only the first event of each remaining list is
     * emitted.
     */
    Observable<ActivityEvent> observeActivities() {
        return repository.getActivityEvents()
                .filter((Predicate<List<ActivityEvent>>) arrayList -> arrayList != null && !arrayList.isEmpty())
                .map(arrayList -> {
                    return arrayList.get(0);
                });
    }
}
