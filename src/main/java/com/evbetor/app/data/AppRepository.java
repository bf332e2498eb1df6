/*
 * Declares the one data API that screens and background jobs use for books, chapters, comments,
 * users, payments, coupons and settings, without saying where each value comes from. Most methods
 * return RxJava types. Single is used where exactly one value or an error is expected, Maybe where
 * at most one value is expected, and Completable where only success or failure matters. The void
 * and plain-value methods give the caller no stream to follow. RepositoryProvider creates one
 * shared instance on first use, and the jobs block on observeBookshelf, syncBookshelf and
 * uploadReadHistory to turn each outcome into a job result.
 */
package com.evbetor.app.data;

import com.google.gson.JsonElement;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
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
import com.evbetor.app.data.pojo.WechatPay;

import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface AppRepository {

    /**
     * Takes a String id and a flag instead of a book object. The flag chooses between adding the
     * like of the comment with that id and clearing it; a comment vote is sent either way.
     */
    void likeComment(String commentId, boolean like);

    /**
     * Takes the book id as a String, while most book calls here take an int id, so a caller
     * holding Book.id must convert it first.
     */
    io.reactivex.Observable<SubscribeInfo> getSubscribeStatus(String bookId);

    io.reactivex.Observable<User> loginWithQqWeb(String loginCode, String deviceId);

    void clearSearchHistory();

    /**
     * Paged by offset, like getInvalidCoupons; valid and invalid coupons come from two separate
     * calls of the same shape.
     */
    io.reactivex.Observable<List<Coupon>> getValidCoupons(int offset);

    io.reactivex.Observable<SubscribeInfo> getSubscribeInfo(String userId, String type);

    io.reactivex.Observable<List<Coupon>> getInvalidCoupons(int offset);

    io.reactivex.Observable<Boolean> addRecommendedBooks();

    io.reactivex.Observable<UserWelfare> getUserWelfare(String userId);

    io.reactivex.Observable<List<RankingType>> getRankingTypes();

    io.reactivex.Observable<List<Book>> getRelatedBooks(int bookId);

    io.reactivex.Observable<List<PaymentCostDetail>> getPaymentCostDetails(String userId, String type);

    io.reactivex.Observable<List<PaymentCost>> getPaymentCosts(String userId);

    io.reactivex.Observable<List<SubscribeRecord>> getSubscribeRecords(String userId);

    /**
     * Answers with a SubscribeResult holding the coins spent, the cost count, and the first and
     * last chapters covered.
     */
    io.reactivex.Observable<SubscribeResult> subscribeChapters(int bookId, int chapterId, int count);

    /**
     * Takes the same bookId, chapterId and count arguments as subscribeChapters, plus a coin
     * amount.
     */
    io.reactivex.Observable<SubscribeResult> subscribeChaptersWithCoin(int bookId, int chapterId, int count, int coin);

    /**
     * As in getSubscribeStatus, the book id here is a String.
     */
    io.reactivex.Observable<Boolean> vote(String bookId, int count);

    /**
     * Takes a Set, so no book id can appear twice in one call.
     */
    void deleteBooks(Set<Integer> deletes);

    io.reactivex.Completable markBooksDirty();

    void scheduleReadHistoryUpload(int bookId);

    io.reactivex.Observable<Object> takeCoupon(String eventId);

    /**
     * Typed as Object, so callers get no typed result and rely only on the emission and error
     * signals; takeCoupon, changePassword, reward, checkUser and sendVerifyCode have the same
     * shape.
     */
    io.reactivex.Observable<Object> postComment(int commentType, int bookId, int chapterId, String content);

    io.reactivex.Observable<String> getIpaynowPayData(String item, String payChannel, String origin, String userId);

    io.reactivex.Observable<User> registerUser(String name, String mobile, String code, String password, String token);

    /**
     * Takes the same four strings as getIpaynowPayData and requestPayment, but answers with parsed
     * WechatPay fields instead of a raw String.
     */
    io.reactivex.Observable<WechatPay> getWechatPrepay(String item, String payChannel, String origin, String userId);

    void saveSearchKeyword(String keyword);

    io.reactivex.Observable<Book> getBookDetail(int bookId);

    io.reactivex.Observable<Object> changePassword(String mobile, String password, String verify);

    io.reactivex.Observable<User> loginByMobile(String mobile, String verify, String sign);

    io.reactivex.Observable<User> loginWithWechat(String code, String deviceId);

    io.reactivex.Observable<User> bindPhone(String phone, String code);

    io.reactivex.Observable<Object> reward(int bookId, int coin);

    io.reactivex.Observable<List<String>> getHotSearchWords();

    io.reactivex.Observable<List<String>> getSearchHistory();

    io.reactivex.Observable<DailyTips> getDailyTips();

    io.reactivex.Observable<User> getCurrentUser();

    io.reactivex.Observable<List<Book>> getRecentBooks();

    io.reactivex.Observable<List<Recommend>> getRecommends();

    io.reactivex.Observable<List<Book>> getSignInBooks();

    /**
     * Paged by offset, as is getRankingList.
     */
    io.reactivex.Observable<List<Book>> search(String keyword, int offset);

    io.reactivex.Observable<List<Book>> getRankingList(String type, int offset);

    io.reactivex.Observable<List<Book>> getFreeBooks();

    io.reactivex.Observable<User> refreshUserInfo();

    io.reactivex.Observable<User> updateNick(String nick);

    io.reactivex.Observable<User> loginWithQq(String accessToken, String openId, String deviceId);

    /**
     * BookshelfPushJob runs this Maybe to its end and drops any list it yields, so for that job
     * only an error counts, and an error makes the job reschedule.
     */
    io.reactivex.Maybe<List<Book>> observeBookshelf();

    io.reactivex.Observable<List<ActivityEvent>> getActivityEvents();

    io.reactivex.Observable<List<Navigation>> getNavigations();

    void refreshBookshelf();

    io.reactivex.Observable<Object> checkUser(String phone);

    /**
     * PostReadProgressJob blocks on this once per book: an HttpException ends the job as failed,
     * and any other error is retried while the failure count is at most 6.
     */
    io.reactivex.Completable uploadReadHistory(int bookId);

    io.reactivex.Observable<List<Book>> getAuthorBooks(String authorId, String bookId);

    void deleteSearchKeyword(String keyword);

    io.reactivex.Observable<String> requestPayment(String item, String payChannel, String origin, String userId);

    io.reactivex.Observable<Advertising> getAdvertising();

    io.reactivex.Observable<Object> sendVerifyCode(String phone, String type);

    io.reactivex.Observable<JsonElement> getJsonConfig(String config, String platform);

    io.reactivex.Observable<LimitedFree> getLimitFree(int bookId);

    io.reactivex.Observable<Boolean> setAutoSubscribe(int bookId, boolean autoSubscribe);

    void setFlipAnimation(FlipAnimation flipAnimation);

    io.reactivex.Observable<Surplus> getSurplus();

    /**
     * The scroll position is a long, matching the type of Book.lastReaderPosition.
     */
    void saveReadProgress(int bookId, int newChapterIndex, String newChapterTitle, long newScrollPosition);

    io.reactivex.Observable<File> uploadFile(File file);

    /**
     * Answers synchronously, like isLoggedIn and getFlipAnimation; no stream is involved.
     */
    int getVersionCode();

    io.reactivex.Observable<List<Book>> getAutoSubscribeBooks();

    io.reactivex.Observable<List<Banner>> getBanners();

    io.reactivex.Observable<Book> getBook(int bookId);

    io.reactivex.Observable<Boolean> isAutoSubscribe(int bookId);

    io.reactivex.Observable<Update> checkUpdate();

    io.reactivex.Observable<List<Book>> getBookshelf();

    /**
     * BookshelfSyncJob blocks on this; an error is printed and the job reschedules, while
     * completion counts as success.
     */
    io.reactivex.Completable syncBookshelf();

    /**
     * Returns only chapter ids, boxed as Integer, with no titles or content.
     */
    io.reactivex.Observable<List<Integer>> getChapterIds(int bookId);

    io.reactivex.Observable<List<BookPackage>> getBookPackages(String value);

    io.reactivex.Observable<List<MainRecommends>> getMainRecommends(int type);

    io.reactivex.Observable<List<MainRecommends>> getMainRecommendsPage(int maxMainRecommendType);

    /**
     * A Single, so the caller gets one ReadHistory or an error, never an empty result.
     */
    Single<ReadHistory> getReadHistory(int bookId);

    io.reactivex.Observable<List<Reward>> getRewards(String currentUserId);

    io.reactivex.Observable<Book> getBookSummary(int bookId);

    io.reactivex.Observable<CommentCount> getCommentCount(int bookId, int chapterId);

    /**
     * Paged by page number rather than by offset, like getCommentReplies.
     */
    Single<List<Comment>> getComments(int bookId, int chapterId, int page);

    Single<List<Comment>> getCommentReplies(int id, int code, int type, int page);

    io.reactivex.Observable<Lottery> drawLottery(int id);

    io.reactivex.Observable<List<PaymentOrder>> getPaymentOrders(String userId);

    boolean isLoggedIn();

    /**
     * Opens the local database now, on the calling thread, so that an upgrade still due runs first.
     */
    void openDatabase();

    io.reactivex.Observable<Chapter> getChapter(int bookId, int chapterId);

    io.reactivex.Observable<Chapter> getChapterContent(int bookId, int chapterId, boolean hash, boolean isVipChapter, int type);

    io.reactivex.Observable<List<Chapter>> getChapterList(int bookId, boolean async);

    FlipAnimation getFlipAnimation();

}
