/*
 * Implements the app's repository by combining a local store, a remote API source and preference
 * settings, and returns RxJava streams that fetch, cache and merge book, chapter, user, payment
 * and store-page data. Most remote calls are wrapped with refreshOnUnauthorized around
 * refreshAuthorization(), and calls that touch the coin balance add withSurplusFallback around
 * getSurplus(). Login flows store the authorization before they set the logged-in user id that
 * isLoggedIn() reads, and the logout-like paths reset that id to -1. Chapter bodies, chapter
 * indexes and store-page lists are kept in Paper books, while books, history, users and events go
 * through the local store.
 */
package com.evbetor.app.data.source;

import static com.evbetor.app.data.source.ErrorTransformers.refreshOnUnauthorized;
import static com.evbetor.app.data.source.ErrorTransformers.withSurplusFallback;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.job.BookshelfSyncJob;
import com.evbetor.app.data.job.PostReadProgressJob;
import com.evbetor.app.data.job.UserInfoSyncJob;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.PaymentCost;
import com.evbetor.app.data.pojo.PaymentCostDetail;
import com.evbetor.app.data.pojo.PaymentOrder;
import com.evbetor.app.data.pojo.RankingType;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Recommend;
import com.evbetor.app.data.pojo.Reward;
import com.evbetor.app.data.pojo.SubscribeInfo;
import com.evbetor.app.data.pojo.SubscribeRecord;
import com.evbetor.app.data.pojo.SubscribeResult;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.data.source.database.LocalDataSource;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.data.source.remote.ApiClient;
import com.evbetor.app.data.source.remote.RemoteDataSource;
import com.evbetor.app.exception.ApiErrorException;
import com.evbetor.app.exception.LoginExpiredException;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.StringUtils;
import com.orhanobut.logger.Logger;

import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * 默认的数据仓库实现，组合本地数据、远程接口与偏好设置
 */
public class DefaultBookRepository implements AppRepository {

    /**
     * Local persistence for books, authorizations, users, reading history, search keywords and
     * activity events.
     */
    private LocalDataSource localStore;
    /**
     * Remote API source; its streams are usually wrapped with the ErrorTransformers before this
     * class returns them.
     */
    private RemoteDataSource remoteStore;
    /**
     * Preferences holding the logged-in user id (positive when logged in, -1 after logout or
     * expiry), sign time, flip animation, new-user flag, data-migrate flag and last push date.
     */
    private AppPreferences settings;
    /**
     * Single shared repository, created on the first getInstance call.
     */
    private static DefaultBookRepository instance;

    private String channel = "";

    /**
     * Subscribes to the local authorization stream at construction, so each non-null authorization
     * it emits has its access token passed to a TokenSaver created for the ApiClient singleton.
     */
    private DefaultBookRepository(LocalDataSource localStore, RemoteDataSource remoteStore, AppPreferences settings, String channel) {
        this.localStore = localStore;
        this.remoteStore = remoteStore;
        this.settings = settings;
        this.channel = channel;

        // 自动注册token
        localStore.getAuthorizations()
                .filter(authorization -> authorization != null)
                .map(authorization -> authorization.accessToken)
                .subscribe(TokenSaver.create(ApiClient.getInstance()));
    }

    /**
     * Only the first call's arguments are used; later calls return the existing instance and
     * ignore theirs.
     */
    public static DefaultBookRepository getInstance(LocalDataSource localStore, RemoteDataSource remoteStore, AppPreferences settings, String channel) {
        if (instance == null) {
            instance = new DefaultBookRepository(localStore, remoteStore, settings, channel);
        }
        return instance;
    }

    /**
     * Emits the cached splash advertising first, or a new empty Advertising when nothing is
     * cached, and then the remote one.
     */
    @Override
    public Observable<Advertising> getAdvertising() {
        // 先从缓存中取
        Observable<Advertising> ll = Observable.create(emitter -> {
            // The cache read runs on each subscription, so every subscriber sees the latest stored
            // advertising.
            emitter.onNext(Paper.book("cache").read("splash-advertising", new Advertising()));
            emitter.onComplete();
        });

        // The cached item is always emitted first, so throttleFirst drops a remote item that
        // arrives within 30 seconds of it. The doOnNext still updates the cache, so the newer
        // value is read on the next call.
        return Observable.concat(ll, remoteStore
            .getAdvertising()
            .doOnNext(advertising -> {
                // A remote result with a null or empty type deletes the cache entry, so the next
                // cache read yields the default empty Advertising; any other result replaces the
                // entry.
                if (advertising.type == null || advertising.type.equals("")) {
                    Paper.book("cache").delete("splash-advertising");
                } else {
                    Paper.book("cache").write("splash-advertising", advertising);
                }
            }))
            .throttleFirst(30L, TimeUnit.SECONDS);
    }

    /**
     * Sends the stored refresh token and AppConfig.identity to the server, saves the returned
     * authorization under the logged-in user id, and runs the request on the io scheduler. Errors
     * other than HttpException pass through unchanged.
     */
    public synchronized Observable<Authorization> refreshAuthorization() {
        return localStore.queryAuthorizations(true)
                .flatMap(authorization -> remoteStore
                        .authorize(authorization.refreshToken, AppConfig.identity)
                        .doOnNext(authorization1 -> localStore.saveAuthorization(settings.getLoginUserId(), authorization1))
                        .subscribeOn(Schedulers.io())
                        .onErrorResumeNext(error -> {
                            // An HTTP failure of the refresh clears the stored authorizations and
                            // resets the user id to -1, so isLoggedIn() returns false afterwards,
                            // and callers receive LoginExpiredException instead of the raw HTTP
                            // error.
                            if (error instanceof HttpException) {
                                Logger.d((Object) "登录过期");
                                localStore.clearAuthorizations();
                                settings.setLoginUserId(-1);
                                return Observable.error(new LoginExpiredException("登录已过期，请重新登录"));
                            } else {
                                return Observable.error(error);
                            }
                        }));
    }

    @Override
    public Observable<List<Book>> getBookshelf() {
        return localStore.getBookshelf();
    }

    @Override
    public Observable<List<Integer>> getChapterIds(int bookId) {
        // Logged-out users get an empty list and no request is sent; the remote call passes 0 as
        // the chapter id argument.
        if (isLoggedIn()) {
            return remoteStore.getChapterIds(bookId, 0)
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
        } else {
            return Observable.just(Collections.emptyList());
        }
    }

    @Override
    public Observable<Chapter> getChapter(int bookId, int chapterId) {
        // The Paper book named after the book id holds one entry per chapter, keyed by the chapter
        // id as a string. It is used both to skip chapters already stored and to store new ones.
        final io.paperdb.Book c = Paper.book(String.valueOf(bookId));

        // Ids from the remote list are kept only when not stored yet and are downloaded in batches
        // of 50. Example: 120 missing ids give batches of 50, 50 and 20, so downloadChapters runs
        // three times. If every id is stored, buffer emits nothing and defaultIfEmpty supplies one
        // empty list, so downloadChapters still runs once with no ids.
        return remoteStore
                .getChapterIds(bookId, chapterId)
                .flatMap(Observable::fromIterable)
                .filter(integer -> !c.exist("" + integer))
                .buffer(50)
                .defaultIfEmpty(Collections.emptyList())
                .flatMap(chapterIds -> remoteStore.downloadChapters(bookId, chapterId, chapterIds))
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                .flatMap(Observable::fromIterable)
                .doOnNext(chapter -> {
                    try {
                        // Content is decoded with gunzipBase64. On IOException the stack trace is
                        // printed and the chapter is still stored and emitted with its content
                        // unchanged.
                        chapter.content = StringUtils.gunzipBase64(chapter.content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // An existing entry is kept rather than overwritten, so the first stored copy
                    // of a chapter is the one read later.
                    if (!c.exist("" + chapter.chapterId)) {
                        c.write("" + chapter.chapterId, chapter);
                    }

                    Logger.d((Object) ("写入章节内容：" + chapter.chapterId));
                });
    }

    @Override
    public Observable<SubscribeResult> subscribeChapters(int bookId, int chapterId, int type) {
        // Delegates with a coin value of 0.
        return subscribeChaptersWithCoin(bookId, chapterId, type, 0);
    }

    @Override
    public Observable<SubscribeResult> subscribeChaptersWithCoin(int bookId, int chapterId, int type, int value) {
        // Wrapping order: withSurplusFallback wraps the subscribe call, results then move to the
        // io scheduler, and refreshOnUnauthorized wraps the whole chain. getSurplus() and
        // refreshAuthorization() are both called here, while the stream is being built.
        return remoteStore.subscribe(bookId, chapterId, type, value)
                .compose(ErrorTransformers.withSurplusFallback(getSurplus()))
                .observeOn(Schedulers.io())
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<Object> postComment(int commentType, int bookId, int chapterId, String content) {
        return remoteStore.postComment(commentType, bookId, chapterId, content)
            .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.Chapter> getChapterContent(int bookId, int chapterId, boolean preview, boolean paid, int reward) {
        // Shares the per-book Paper store with getChapter. A stored chapter is returned at once,
        // before the login check, so a paid chapter that is already cached is readable while
        // logged out.
        io.paperdb.Book book = Paper.book("" + bookId);

        if (book.exist(String.valueOf(chapterId))) {
            Chapter chapter = book.read(String.valueOf(chapterId), new Chapter());
            return Observable.just(chapter);
        }

        Logger.d("获取章节%s,%s", bookId, chapterId);

        // A paid chapter needs a login; without one the stream fails with ApiErrorException code
        // -199 and no request is sent.
        if (paid && !isLoggedIn()) {
            return Observable.error(new ApiErrorException(-199, "您还未登录"));
        }

        // preview and reward go straight to the remote call. The fetched content is decoded, then
        // stored only when no entry exists for this chapter id.
        Observable<Chapter> qq = remoteStore.getChapter(bookId, chapterId, preview, reward)
                .doOnNext(chapter -> {
                    try {
                        chapter.content = StringUtils.gunzipBase64(chapter.content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!book.exist("" + chapterId)) {
                        book.write("" + chapterId, chapter);
                    }
                });

        // Only paid reads get the balance fallback; in both cases refreshOnUnauthorized is the
        // outermost wrapper.
        if (paid) {
            qq = qq.compose(withSurplusFallback(getSurplus()));
        }

        return qq.compose(refreshOnUnauthorized((refreshAuthorization())));
    }

    @Override
    public Observable<List<com.evbetor.app.data.pojo.Chapter>> getChapterList(int bookId, boolean fromCacheFirst) {
        // The chapter index for the book is stored in its Paper book under the key "index", next
        // to the chapter bodies.
        io.paperdb.Book book = Paper.book(String.valueOf(bookId));
        Book localBook = localStore.getBook(bookId);

        // Without a local Book record the full index is fetched from time 0, the local chapter
        // update time is stamped, and the result replaces the stored index.
        if (localBook == null) {
            return remoteStore.getChaptersSince(bookId, 0L)
                    .doOnNext(chapters -> localStore.updateChapterUpdateTime(bookId))
                    .doOnNext(Logger::d)
                    .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                    .doOnNext(chapters -> book.write("index", chapters));
        } else {
            // 初次加载直接从网络获取目录
            long lastUpdateTime = 0L;

            // 对于非初次加载，根据更新时间从网络获取最新的目录返回给上层
            if (fromCacheFirst) {
                // lastUpdateTime stays 0 unless fromCacheFirst is set; then the stored
                // chapterUpdateTime is parsed with the yyyy-MM-dd HH:mm:ss pattern and passed to
                // the server as the since time.
                lastUpdateTime = DateUtils2.parseTime(localBook.chapterUpdateTime, "yyyy-MM-dd HH:mm:ss");
            }

            // With an index on disk, a chapterUpdateTime that isWithin reports as inside 1 hour
            // returns the disk copy with no request. Otherwise the server is asked with
            // lastUpdateTime, the response replaces the stored index, and any error falls back to
            // the stored index. That fallback is read from disk while the stream is built, because
            // Observable.just takes an already computed value.
            if (book.exist("index")) {
                // 章节序号存在且更新时未超过1小时不从服务器刷新目录
                if (DateUtils2.isWithin(localBook.chapterUpdateTime, 1, TimeUnit.HOURS)) {
                    List<Chapter> index = book.read("index");
                    Logger.d((Object) "从磁盘获取目录");
                    return Observable.just(index);
                }

                // 对于缓存存在的情况，章节目录超过1个小时去服务器刷一遍
                return remoteStore.getChaptersSince(bookId, lastUpdateTime)
                        .doOnNext(Logger::d)
                        .doOnNext(chapters -> localStore.updateChapterUpdateTime(bookId))
                        .doOnNext(chapters -> book.write("index", chapters))
                        .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                        .onErrorResumeNext(Observable.just(book.read("index")));
            }

            // With no stored index the full list is fetched from time 0, whatever fromCacheFirst
            // says, and written as the new index.
            return remoteStore.getChaptersSince(bookId, 0L)
                    .doOnNext(Logger::d)
                    .doOnNext(chapters -> localStore.updateChapterUpdateTime(bookId))
                    .doOnNext(chapters -> book.write("index", chapters))
                    .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
        }
    }

    @Override
    public Observable<File> uploadFile(File file) {
        // Uploads the file as the avatar, saves the returned avatar for the logged-in user, and
        // emits the original File rather than the server response.
        return remoteStore.uploadAvatar(file)
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                .doOnNext(avatar -> localStore.updateAvatar(settings.getLoginUserId(), avatar))
                .map(avatar -> file);
    }

    @Override
    public Observable<Object> checkUser(String phone) {
        // retry(3) resubscribes up to three times after errors, so there are at most four attempts
        // before an error reaches the caller.
        return remoteStore.checkUser(phone).retry(3L);
    }

    @Override
    public Observable<Boolean> vote(String bookId, int count) {
        // The third argument is a fixed 1; results are delivered on the Android main thread.
        return remoteStore.vote(bookId, count, 1)
            .compose(refreshOnUnauthorized(refreshAuthorization()))
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> sendVerifyCode(String phone, String type) {
        return remoteStore.sendVerifyCode(phone, type);
    }

    @Override
    public Observable<User> loginByMobile(String phone, String password, String channel) {
        // The authorization is saved before the switch to the main thread, and the user id is set
        // afterwards, so isLoggedIn() turns true only once a token is stored. The user is then
        // cached and a bookshelf sync is started at once.
        return remoteStore.signIn(phone, password, channel)
                .doOnNext(loginBean -> localStore.saveAuthorization(loginBean.user.id, loginBean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBean -> settings.setLoginUserId(loginBean.user.id))
                .map(loginBean -> loginBean.user)
                .doOnNext(UserCacheSaver.create(localStore))
                .doOnNext(u -> BookshelfSyncJob.runSyncNow());
    }

    @Override
    public Observable<String> requestPayment(String userId, String type, String costId, String mobile) {
        // Creates an order on the io scheduler, keeps only its order id, and passes that id to
        // AlipayOrderMapper to produce the emitted string.
        return remoteStore
                .createOrder(userId, type, costId, mobile)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(AlipayOrderMapper.create(remoteStore))
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<User> registerUser(String nick, String phone, String sex, String password, String verifyCode) {
        // Follows the same sequence as loginByMobile, with UserRefresher caching the user, but
        // registration starts no bookshelf sync.
        return remoteStore.signUp(nick, phone, sex, password, verifyCode)
                .doOnNext(loginBean -> localStore.saveAuthorization(loginBean.user.id, loginBean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBean -> settings.setLoginUserId(loginBean.user.id))
                .map(loginBean -> loginBean.user)
                .doOnNext(UserRefresher.create(localStore));
    }

    @Override
    public void saveReadProgress(int bookId, int chapterId, String chapterName, long stayTime) {
        localStore.updateReadHistory(bookId, chapterId, chapterName, stayTime);
    }

    @Override
    public void setFlipAnimation(FlipAnimation flipAnimation) {
        settings.setFlipAnimation(flipAnimation);
    }

    @Override
    public void likeComment(String commentId, boolean like) {
        // The local like state changes first and does not wait for the server. The remote vote
        // receives only the comment id, runs fire-and-forget, and its errors are only printed.
        localStore.updateCommentLike(commentId, like);
        remoteStore.voteComment(commentId)
            .compose(refreshOnUnauthorized(refreshAuthorization()))
            .ignoreElements()
            .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public void deleteBooks(Set<Integer> books) {
        // The local deletion is followed at once by a run of the bookshelf sync job.
        localStore.deleteBooks(books);
        BookshelfSyncJob.runSyncNow();
    }

    /**
     * When logged out, the filter drops the single item and the Completable completes without a
     * request. Otherwise the favorite and deleted ids are sent together, the local
     * deleted-favorites list is cleared once the server answers, and each returned book is added
     * to favorites with false as the second argument.
     */
    @Override
    public Completable syncBookshelf() {
        // 同步书籍
        final List<Integer> favoriteBookIds = localStore.getFavoriteBookIds();
        // Both id lists, like the login check below, are read when syncBookshelf() is called, not
        // when the Completable is subscribed.
        final List<Integer> deletedFavoriteBookIds = localStore.getDeletedFavoriteBookIds();

        // 清理已删除的书籍
        return Observable.just(isLoggedIn())
                .filter(Boolean::booleanValue)
                .flatMap(item -> remoteStore.syncBooks(favoriteBookIds, deletedFavoriteBookIds))
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                .doOnNext(items -> localStore.clearDeletedFavorites())
                .flatMap(Observable::fromIterable)
                .doOnNext(book -> localStore.addToFavorites(book, false))
                .ignoreElements();
    }

    @Override
    public Observable<Book> getBook(int bookId) {
        // Loads through getBookSummary, then adds the book to favorites with true as the flag;
        // syncBookshelf passes false instead.
        return getBookSummary(bookId)
            .doOnNext(Logger::d)
            .doOnNext(book -> localStore.addToFavorites(book, true));
    }

    @Override
    public Observable<Object> reward(int bookId, int coin) {
        // As with chapter subscription, the balance fallback sits inside the unauthorized wrapper.
        return remoteStore
                .reward(bookId, coin)
                .compose(ErrorTransformers.withSurplusFallback(getSurplus()))
                .compose(refreshOnUnauthorized(refreshAuthorization()));

    }

    @Override
    public Observable<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe) {
        return localStore.updateAutoSubscribe(bookId, autoSubscribe);
    }

    @Override
    public Observable<List<PaymentOrder>> getPaymentOrders(String page) {
        // Pages are requested with a fixed size of 25; search, subscribe records, payment costs
        // and cost details use the same size.
        return remoteStore.getPaymentOrders(page, 25).compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> search(String keyword, int offset) {
        return remoteStore.searchBooks(keyword, offset, 25);
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.User> loginWithWechat(String code, String deviceId) {
        // Uses the same order as mobile login: token saved, user id set on the main thread, user
        // cached through UserLoginSaver, bookshelf sync started.
        return remoteStore.loginWithWechat(code, deviceId)
                .doOnNext(loginBean -> localStore.saveAuthorization(loginBean.user.id, loginBean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBean -> settings.setLoginUserId(loginBean.user.id))
                .map(loginBean -> loginBean.user)
                .doOnNext(UserLoginSaver.create(localStore))
                .doOnNext(u -> BookshelfSyncJob.runSyncNow());
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.User> loginWithQq(String accessToken, String openId, String deviceId) {
        // Uses the same login sequence, caching the user through UserProfileSaver.
        return remoteStore.loginWithQq(accessToken, openId, deviceId)
                .doOnNext(loginBean -> localStore.saveAuthorization(loginBean.user.id, loginBean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBean -> settings.setLoginUserId(loginBean.user.id))
                .map(loginBean -> loginBean.user)
                .doOnNext(UserProfileSaver.create(localStore))
                .doOnNext(u -> BookshelfSyncJob.runSyncNow());
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.WechatPay> getWechatPrepay(String id, String type, String chapterId, String key) {
        // Follows the same order flow as requestPayment, but the order id goes through
        // WechatPayMapper to produce a WechatPay.
        return remoteStore
                .createOrder(id, type, chapterId, key)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(WechatPayMapper.create(remoteStore))
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Single<List<com.evbetor.app.data.pojo.Comment>> getComments(int episode, int page, int uid) {
        // Top-level comments are the reply query with 0 as the last argument.
        return getCommentReplies(episode, page, uid, 0);
    }

    @Override
    public Single<List<com.evbetor.app.data.pojo.Comment>> getCommentReplies(int episode, int page, int update, int page2) {
        // Flattens the returned lists into single comments, sets each one's liked flag from local
        // storage, and collects them into one list delivered on the main thread. An empty response
        // yields an empty list.
        return remoteStore
            .getComments(episode, page, update, page2)
            .flatMap(Observable::fromIterable)
            .map(comment -> {
                comment.liked = localStore.isCommentLiked(comment.id);
                return comment;
            })
            .toList()
            .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<User> refreshUserInfo() {
        // 已经签到了就不再刷新了
        boolean signed = DateUtils.isToday(settings.getSignTime(settings.getLoginUserId()));
        // signed is true when the stored sign time for the current user falls on today;
        // drawLottery writes that time. The job is scheduled with !signed, and the method returns
        // the local authorized-users stream without waiting for the job.
        UserInfoSyncJob.schedule(!signed);

        return localStore.getAuthorizedUsers();
    }

    @Override
    @Deprecated
    public Observable<Book> getBookDetail(int bookId) {
        // Scans only the local bookshelf stream. It emits the matching book on each bookshelf
        // emission and nothing when the id is absent.
        return localStore.getBookshelf()
            .flatMap(Observable::fromIterable)
            .filter(book -> book.id == bookId);
    }

    @Override
    public Observable<CommentCount> getCommentCount(int episode, int page) {
        return remoteStore.getCommentCount(episode, page);
    }

    @Override
    public Observable<List<PaymentCost>> getPaymentCosts(String type) {
        return remoteStore
                .getPaymentCosts(type, 25)
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getRankingList(String type, int offset) {
        return remoteStore.getRankingList(type, offset);
    }

    @Override
    public Observable<User> loginWithQqWeb(String loginCode, String deviceId) {
        // Uses the same login sequence, caching the user through UserAccountSaver.
        return remoteStore.loginWithQqWeb(loginCode, deviceId)
                .doOnNext(loginBean -> localStore.saveAuthorization(loginBean.user.id, loginBean.authorization))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(loginBean -> settings.setLoginUserId(loginBean.user.id))
                .map(loginBean -> loginBean.user)
                .doOnNext(UserAccountSaver.create(localStore))
                .doOnNext(u -> BookshelfSyncJob.runSyncNow());
    }

    @Override
    public Observable<Object> changePassword(String password, String token, String key) {
        // After a successful reset, the stored authorizations are cleared and the user id is set
        // to -1, so the user is logged out.
        return remoteStore
                .resetPassword(password, token, key)
                .doOnNext(o -> {
                    localStore.clearAuthorizations();
                    settings.setLoginUserId(-1);
                });
    }

    @Override
    public Observable<String> getIpaynowPayData(String type, String channel, String fee, String couponId) {
        // Creates the order on the io scheduler and passes its order id to IpaynowDataMapper to
        // produce the emitted string.
        return remoteStore.createOrder(type, channel, fee, couponId)
                .subscribeOn(Schedulers.io())
                .map(order -> order.orderId)
                .flatMap(IpaynowDataMapper.create(remoteStore))
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.User> getCurrentUser() {
        // blockingFirst blocks the calling thread until the local users stream emits or completes;
        // if it completes empty, a fresh User is used.
        User user = localStore.getAuthorizedUsers().blockingFirst(new User());

        // A positive id fetches the user from the server and caches it through UserSaver;
        // otherwise the stream fails with NullPointerException("no user") and no request is sent.
        if (user.id > 0) {
            return remoteStore
                    .getUser()
                    .doOnNext(UserSaver.create(localStore))
                    .compose(refreshOnUnauthorized(refreshAuthorization()));
        } else {
            return Observable.error(new NullPointerException("no user"));
        }
    }

    /**
     * 抽取一个公共的方法获得书籍信息
     * 本地无此书时从网络获取并缓存；本地有时从网络刷新并设置dirty = 0
     * dirty != 0 时强制刷新
     * dirty = 0 且网络失败时返回缓存
     */
    @Override
    public Observable<Book> getBookSummary(int bookId) {
        // The local record decides the path. No record means a plain fetch saved through
        // BookSaver, with errors passed to the caller.
        final Book checked = localStore.getBook(bookId);

        if (checked == null) {
            // 先尝试从网络获取
            return remoteStore
                .getBook(bookId)
                .doOnNext(BookSaver.create(localStore));
        } else {
            // 超过2个小时不更新就去网络刷
            if (DateUtils2.isWithin(checked.updateTime, 2, TimeUnit.HOURS) && checked.dirty == 0) {
                // A clean record (dirty 0) whose updateTime isWithin reports inside 2 hours is
                // returned without a request; a dirty record, or an older one, is refetched.
                return Observable.just(checked);
            } else {
                Observable<Book> request = remoteStore
                        .getBook(bookId)
                        .flatMap(book -> {
                            // The server copy is marked clean and given the local auto-subscribe,
                            // favorite, last-read, reader-position and deleted values, so
                            // BookUpdater saves it without replacing those local fields.
                            book.dirty = 0;
                            book.autoSubscribe = checked.autoSubscribe;
                            book.favorite = checked.favorite;
                            book.lastReadTime = checked.lastReadTime;
                            book.lastReadChapter = checked.lastReadChapter;
                            book.lastReadChapterTitle = checked.lastReadChapterTitle;
                            book.lastReaderPosition = checked.lastReaderPosition;
                            book.deleted = checked.deleted;

                            return Observable.just(book);
                        })
                        .doOnNext(BookUpdater.create(localStore));

                // dirty != 0 不给默认返回
                if (checked.dirty == 0) {
                    // Only clean records fall back, and an empty or failed fetch then emits the
                    // cached book. A dirty record, such as one marked by markBooksDirty, gets no
                    // fallback, so errors reach the caller.
                    request = request
                            .defaultIfEmpty(checked)
                            .onErrorReturn(error -> checked);
                }

                return request;
            }
        }
    }

    @Override
    public Observable<List<SubscribeRecord>> getSubscribeRecords(String page) {
        return remoteStore.getSubscribeRecords(page, 25).compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.User> bindPhone(String phone, String code) {
        // The returned user is saved locally inside the unauthorized wrapper, before
        // refreshOnUnauthorized is applied.
        return remoteStore
                .bindPhone(phone, code)
                .doOnNext(localStore::saveUser)
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Completable uploadReadHistory(int bookId) {
        // History is read when this method is called. The upload's result items are dropped, and
        // only completion or error is reported.
        ReadHistory readHistory = localStore.getReadHistory(bookId);

        return remoteStore
                .uploadReadHistory(readHistory)
                .compose(refreshOnUnauthorized(refreshAuthorization()))
                .ignoreElements();
    }

    @Override
    public Observable<Surplus> getSurplus() {
        // Logs on every call, including the calls made when other methods build
        // withSurplusFallback(getSurplus()) while assembling their streams.
        Logger.d((Object) "刷新余额");
        // The fresh balance is written for the logged-in user before refreshOnUnauthorized is
        // applied.
        return remoteStore.getSurplus()
                .doOnNext(surplus -> localStore.updateSurplus(settings.getLoginUserId(), surplus))
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getAuthorBooks(String authorId, String bookId) {
        return remoteStore.getAuthorBooks(authorId, bookId).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void saveSearchKeyword(String keyword) {
        localStore.saveSearchKeyword(keyword);
    }

    @Override
    public Observable<List<PaymentCostDetail>> getPaymentCostDetails(String costId, String page) {
        return remoteStore
                .getPaymentCostDetails(costId, page, 25)
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public void scheduleReadHistoryUpload(int bookId) {
        PostReadProgressJob.scheduleJob(bookId);
    }

    @Override
    public void deleteSearchKeyword(String keyword) {
        localStore.deleteSearchKeyword(keyword);
    }

    @Override
    public void openDatabase() {
        localStore.open();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged in means a positive stored id; the logout and expiry paths write -1.
        return settings.getLoginUserId() > 0;
    }

    @Override
    public Observable<List<Book>> getAutoSubscribeBooks() {
        return localStore.getAutoSubscribeBooks().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> isAutoSubscribe(int bookId) {
        return localStore.isAutoSubscribe(bookId);
    }

    @Override
    public Observable<Object> takeCoupon(String event) {
        // The user id is read before the login check and used later to mark the event, so a change
        // to the stored id during the request does not affect which user is marked.
        int userId = settings.getLoginUserId();

        if (!isLoggedIn()) {
            return Observable.error(new ApiErrorException(-199, "您还未登录"));
        }

        // Here refreshOnUnauthorized sits inside withSurplusFallback, the reverse of the other
        // balance-sensitive calls. On success the event is marked taken for the captured user.
        return remoteStore.takeCoupon(event)
            .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
            .compose(ErrorTransformers.withSurplusFallback(getSurplus()))
            .doOnNext(taken -> localStore.markEventTaken(event, userId));
    }

    @Override
    public Observable<com.google.gson.JsonElement> getJsonConfig(String type, String url) {
        // Passes type and url to the server's proxy request and returns the JSON element
        // unchanged.
        return remoteStore
                .proxyRequest(type, url)
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<Boolean> addRecommendedBooks() {
        // Fetches recommended favorites and adds them to the local store; the emitted Boolean is
        // whatever addFavorites returns.
        return remoteStore.getBookRecommends()
                .compose(refreshOnUnauthorized(refreshAuthorization()))
                .flatMap(favorites -> localStore.addFavorites(favorites));
    }

    @Override
    public Observable<Lottery> drawLottery(int bookId) {
        // A successful draw marks the user signed in locally and stores the sign time that
        // refreshUserInfo checks with DateUtils.isToday.
        return remoteStore.getLottery(bookId)
                .doOnNext(lottery -> localStore.updateSignIn(settings.getLoginUserId(), true))
                .doOnNext(lottery -> settings.setSignTime(settings.getLoginUserId()))
                .compose(withSurplusFallback(getSurplus()))
                .compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Reward>> getRewards(String page) {
        return remoteStore.getRewards(page).compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeInfo(String buyPage, String prevPage) {
        return remoteStore.getSubscribeInfo(buyPage, prevPage).compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getRecentBooks() {
        return localStore.getRecentBooks().subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<BookPackage>> getBookPackages(String page) {
        return remoteStore.getBookPackages(page).compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Single<ReadHistory> getReadHistory(int bookId) {
        return remoteStore.getReadHistory(bookId)
                .compose(ErrorTransformers.refreshOnUnauthorized(refreshAuthorization()))
                .filter(history -> {
                    // The server record is accepted only if its read time is positive and any of
                    // these holds: there is no local record, the local one has a sync time of 0 or
                    // less, or the server read time is not older than the local sync time and the
                    // chapter differs. Example: server time 500 on chapter 12 against local sync
                    // 400 on chapter 10 passes; the same with chapter 10 on both is rejected.
                    ReadHistory localHistory = localStore.getReadHistory(history.getBookId());

                    // 云端已阅读&本地无记录
                    // 对于双方都有阅读记录的
                    // 如果本地没同步且本地不在此书中阅读
                    if (history.getReadTime() > 0L
                            && (localHistory == null
                                    || localHistory.getSyncTime() <= 0
                                    || (history.getReadTime() >= localHistory.getSyncTime()
                                            && history.getChapterId() != localHistory.getChapterId()))) {
                        // An accepted record stamps the local sync time. A rejected one leaves the
                        // stream empty, and singleOrError then fails with NoSuchElementException.
                        return true;
                    } else {
                        return false;
                    }
                })
                .doOnNext(history -> localStore.updateSyncTime(history.getBookId()))
                .singleOrError();
    }

    @Override
    public Observable<Update> checkUpdate() {
        return remoteStore.checkUpdate();
    }

    @Override
    public Observable<List<Coupon>> getValidCoupons(int offset) {
        return remoteStore.getValidCoupons(offset).compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<com.evbetor.app.data.pojo.User> updateNick(String nick) {
        // Unlike bindPhone, the updated user is saved downstream of refreshOnUnauthorized, through
        // UserStateSaver.
        return remoteStore.updateNick(nick)
                .compose(refreshOnUnauthorized(refreshAuthorization()))
                .doOnNext(UserStateSaver.create(localStore));
    }

    /**
     * Accepted push books are inserted locally one at a time and returned as one list. A skipped
     * or rejected push, or one with no books, completes the Maybe without a value.
     */
    @Override
    public Maybe<List<Book>> observeBookshelf() {
        // Decides first whether to ask for a push at all: always when no push date is stored,
        // otherwise only when DateUtils2.isWithin does not report the stored date inside 2 days.
        return Observable.<Boolean>create(emitter -> {
            String pushDate = settings.getLastPushDate();
            boolean push;

            if (TextUtils.isEmpty(pushDate)) {
                push = true;
            } else {
                push = !DateUtils2.isWithin(pushDate, "yyyy-MM-dd", 2, TimeUnit.DAYS);
            }

            emitter.onNext(push);
            emitter.onComplete();
        })
        .filter(Boolean::booleanValue)
        .flatMap(response -> {
            return remoteStore.getBookPush("");
        })
        .filter(push -> {
            // The previous date is read before today's date is written, and the write happens
            // whether or not this push is accepted.
            String lastPushDate = settings.getLastPushDate();

            // 更新时间
            settings.setLastPushDate(DateUtils2.formatDate(System.currentTimeMillis()));

            // With no previous date, a push is kept if its batchTime is not expired. Otherwise it
            // is kept only when batchTime falls on a different day from the last push date and
            // isWithin reports it inside 2 days.
            if (TextUtils.isEmpty(lastPushDate)) {
                return !DateUtils2.isExpired(push.batchTime, "yyyy-MM-dd");
            } else {
                boolean samePushDate = DateUtils2.isSameDay(push.batchTime, lastPushDate, "yyyy-MM-dd");
                boolean overOneDay = DateUtils2.isWithin(push.batchTime, "yyyy-MM-dd", 2, TimeUnit.DAYS);

                return !samePushDate && overOneDay;
            }
        })
        .map(push -> push.books)
        .flatMap(Observable::fromIterable)
        .doOnNext(BookInserter.create(localStore))
        .toList()
        .filter(list -> list != null && list.size() > 0);
    }

    @Override
    public Observable<List<Coupon>> getInvalidCoupons(int offset) {
        return remoteStore.getInvalidCoupons(offset).compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<SubscribeInfo> getSubscribeStatus(String buyPage) {
        return remoteStore.getSubscribeInfoById(buyPage).compose(refreshOnUnauthorized(refreshAuthorization()));
    }

    @Override
    public Observable<List<Book>> getFreeBooks() {
        // Free books come from the recommended-books list under a fixed key and are delivered on
        // the main thread.
        return remoteStore.getRecommendedBooks("look_nice").observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<LimitedFree> getLimitFree(int bookId) {
        return remoteStore.getLimitedFree(bookId);
    }

    @Override
    public Observable<UserWelfare> getUserWelfare(String mobile) {
        // Only a user flagged as new gets through. The flag is cleared before the request is sent,
        // so even a failed request leaves later calls failing with IllegalAccessException.
        if (!settings.isNewUser()) {
            return Observable.error(new IllegalAccessException("已经不是新用户了"));
        }

        settings.setNewUser(false);

        return remoteStore.getUserWelfare(mobile);
    }

    @Override
    public Completable markBooksDirty() {
        // Every local book id is marked dirty, which forces getBookSummary to refetch each book
        // with no cached fallback. The data-migrate flag is cleared only after all ids are
        // processed.
        return Observable.fromIterable(localStore.getAllBookIds())
                .doOnNext(bookId -> localStore.markBookDirty(bookId))
                .doOnComplete(() -> settings.setDataMigrate(false))
                .ignoreElements();
    }

    @Override
    public Observable<List<Book>> getRelatedBooks(int bookId) {
        return remoteStore.getRelatedBooks(bookId);
    }

    @Override
    public Observable<List<String>> getSearchHistory() {
        return localStore.getSearchKeywords();
    }

    @Override
    public Observable<List<MainRecommends>> getMainRecommends(int version) {
        return remoteStore.getMainRecommends(version);
    }

    @Override
    public Observable<List<String>> getHotSearchWords() {
        return remoteStore.getHotSearchWords();
    }

    @Override
    public Observable<List<MainRecommends>> getMainRecommendsPage(int identity) {
        // The cache is read on every subscription, but only the first page (identity 0) emits it,
        // and only when it is non-empty.
        Observable<List<MainRecommends>> source = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("home-recommend", new ArrayList<>(0)));
            emitter.onComplete();
        });

        Observable<List<MainRecommends>> remote = remoteStore.getMoreRecommends(identity)
            .onErrorResumeNext(error -> {
                // For the first page, a network error falls back to the cached list, which may be
                // empty; for other pages the error passes on.
                if (identity == 0) {
                    return Observable.just(Paper.book("cache").read("home-recommend", new ArrayList<>(0)));
                }
                return Observable.error(error);
            })
            .doOnNext(list -> {
                // Only a non-empty first page is cached, so an empty response leaves the previous
                // cache in place.
                if (identity == 0 && list != null && !list.isEmpty()) {
                    Paper.book("cache").write("home-recommend", list);
                }
            });

        // When both the cache and the network emit, the 30-second throttleFirst keeps the cache
        // item and drops a network item that arrives within the window.
        return Observable.concat(Arrays.asList(
                source
                    .filter((List<MainRecommends> list) -> identity == 0)
                    .filter(list -> !list.isEmpty()),
                remote))
            .throttleFirst(30L, TimeUnit.SECONDS);
    }

    @Override
    public void clearSearchHistory() {
        localStore.clearSearchHistory();
    }

    @Override
    public Observable<List<Banner>> getBanners() {
        // Uses the same cache-then-network pattern as the other store lists, under the
        // "store-banner" key.
        Observable<List<Banner>> source = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-banner", new ArrayList<>(0)));
            emitter.onComplete();
        });

        Observable<List<Banner>> remote = remoteStore.getBanners().doOnNext(list -> {
            // Empty responses are not written, so the previous cache stays in place.
            if (!list.isEmpty()) {
                Paper.book("cache").write("store-banner", list);
            }
        });

        // An empty cache is filtered out, so when nothing is cached only the network list is
        // emitted.
        return Observable.concat(
            source.filter(list -> !list.isEmpty()),
            remote
        ).throttleFirst(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Navigation>> getNavigations() {
        // Navigation entries use the "store-navigation" key with the same rules: empty cache
        // skipped, empty response not cached, 30-second throttle.
        Observable<List<Navigation>> source = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-navigation", new ArrayList<>(0)));
            emitter.onComplete();
        });

        Observable<List<Navigation>> remote = remoteStore.getNavigation().doOnNext(list -> {
            if (!list.isEmpty()) {
                Paper.book("cache").write("store-navigation", list);
            }
        });

        return Observable.concat(
                source.filter(list -> !list.isEmpty()),
                remote
        ).throttleFirst(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Recommend>> getRecommends() {
        // Recommends use the "store-recommend" key with the same rules as banners and navigation.
        Observable<List<Recommend>> source = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("store-recommend", new ArrayList<>(0)));
            emitter.onComplete();
        });

        Observable<List<Recommend>> remote = remoteStore.getRecommends().doOnNext(list -> {
            if (!list.isEmpty()) {
                Paper.book("cache").write("store-recommend", list);
            }
        });

        return Observable.concat(
                source.filter(list -> !list.isEmpty()),
                remote
        ).throttleFirst(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<List<Book>> getSignInBooks() {
        return remoteStore.getSignInBooks();
    }

    @Override
    public void refreshBookshelf() {
        int userId = settings.getLoginUserId();

        // The current user id, which is -1 when logged out, is passed as a string to updateHint.
        localStore.updateHint(String.valueOf(userId));
    }

    @Override
    public Observable<List<ActivityEvent>> getActivityEvents() {
        // The user id is captured when the method is called, and the fetched events are saved
        // under it.
        int userId = settings.getLoginUserId();

        return remoteStore.getActivities()
                .compose(refreshOnUnauthorized(refreshAuthorization()))
                .doOnNext(list -> localStore.saveActivityEvents(list, String.valueOf(userId)));
    }

    @Override
    public int getVersionCode() {
        int userId = settings.getLoginUserId();

        // Returns the int that the local store's hasPendingEvent gives for the current user id.
        return localStore.hasPendingEvent(String.valueOf(userId));
    }

    @Override
    public Observable<List<RankingType>> getRankingTypes() {
        // Ranking types use the "ranking-type" key with the same cache, empty-list and throttle
        // rules.
        Observable<List<RankingType>> source = Observable.create(emitter -> {
            emitter.onNext(Paper.book("cache").read("ranking-type", new ArrayList<>(0)));
            emitter.onComplete();
        });

        Observable<List<RankingType>> remote = remoteStore.getRankingTypes().doOnNext(list -> {
            if (!list.isEmpty()) {
                Paper.book("cache").write("ranking-type", list);
            }
        });

        return Observable.concat(
                source.filter(list -> !list.isEmpty()),
                remote
        ).throttleFirst(30L, TimeUnit.SECONDS);
    }

    @Override
    public Observable<DailyTips> getDailyTips() {
        return remoteStore.getDailyTips();
    }

    @Override
    public FlipAnimation getFlipAnimation() {
        return settings.getFlipAnimation();
    }
}
