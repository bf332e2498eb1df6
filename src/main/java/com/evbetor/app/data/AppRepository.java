package com.evbetor.app.data;

import com.google.gson.k;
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

import io.reactivex.y;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Single data facade for books, users, payments and comments. Most reads return RxJava streams, so
 * nothing runs until a caller subscribes.
 */
public interface AppRepository {

    /**
     * Takes a String id and a flag instead of a book object. The flag chooses between adding the
     * id to the auto-subscribe set and removing it.
     */
    void setAutoSubscribe(String autoSubscribe, boolean add);

    io.reactivex.q<SubscribeInfo> getSubscribeStatus(String bookId);

    io.reactivex.q<User> updateUserInfo(String field, String value);

    void clearCache();

    io.reactivex.q<List<Coupon>> getCouponsByBook(int bookId);

    io.reactivex.q<SubscribeInfo> getSubscribeInfo(String userId, String type);

    io.reactivex.q<List<Coupon>> getAvailableCoupons(int bookId);

    io.reactivex.q<Boolean> hasSignedIn();

    io.reactivex.q<UserWelfare> getUserWelfare(String userId);

    io.reactivex.q<List<RankingType>> getRankingTypes();

    io.reactivex.q<List<Book>> getRankingBooks(int category);

    io.reactivex.q<List<PaymentCostDetail>> getPaymentCostDetails(String userId, String type);

    io.reactivex.q<List<PaymentCost>> getPaymentCosts(String userId);

    io.reactivex.q<List<SubscribeRecord>> getSubscribeRecords(String userId);

    /**
     * Requests count chapters starting at chapterId. The result reports the first and last chapter
     * actually bought and how many were already owned.
     */
    io.reactivex.q<SubscribeResult> subscribeChapters(int bookId, int chapterId, int count);

    /**
     * Same as subscribeChapters, but with an explicit coin amount included in the request.
     */
    io.reactivex.q<SubscribeResult> subscribeChaptersWithCoin(int bookId, int chapterId, int count, int coin);

    io.reactivex.q<Boolean> hasSubscribed(String bookId, int chapterId);

    void deleteBooks(Set<Integer> deletes);

    io.reactivex.Completable syncBookshelf();

    void markBookRead(int bookId);

    io.reactivex.q<Object> submitFeedback(String content);

    io.reactivex.q<Object> postReadProgress(int bookId, int chapterId, int lastPosition, String currentUserId);

    io.reactivex.q<String> getVerifyToken(String scene, String type, String mobile, String verify);

    io.reactivex.q<User> registerUser(String name, String mobile, String code, String password, String token);

    io.reactivex.q<WechatPay> getWechatPrepay(String item, String payChannel, String origin, String userId);

    void logout(String currentUserId);

    io.reactivex.q<Book> getBookDetail(int bookId);

    io.reactivex.q<Object> changePassword(String mobile, String password, String verify);

    io.reactivex.q<User> loginByMobile(String mobile, String verify, String sign);

    io.reactivex.q<User> loginByPassword(String mobile, String password);

    io.reactivex.q<User> verifyAccount(String mobile, String account);

    io.reactivex.q<Object> toggleSubscribe(int bookId, int isSubscribe);

    io.reactivex.q<List<String>> getRecentSearch();

    io.reactivex.q<List<String>> getHotSearch();

    io.reactivex.q<DailyTips> getDailyTips();

    io.reactivex.q<User> getCurrentUser();

    io.reactivex.q<List<Book>> getFinishedBooks();

    io.reactivex.q<List<Recommend>> getRecommends();

    io.reactivex.q<List<Book>> getHotBooks();

    io.reactivex.q<List<Book>> getBooksByCategory(String category, int page);

    io.reactivex.q<List<Book>> searchBooks(String keyword, int page);

    io.reactivex.q<List<Book>> getFreeBooks();

    io.reactivex.q<User> refreshUserInfo();

    io.reactivex.q<User> getUserByToken(String authToken);

    io.reactivex.q<User> loginWithToken(String userId, String token, String channelId);

    /**
     * Returns a Maybe-style type rather than the Observable-style type most methods use. It emits
     * nothing until subscribed, so calling it without subscribing does no work.
     */
    io.reactivex.k<List<Book>> observeBookshelf();

    io.reactivex.q<List<ActivityEvent>> getActivityEvents();

    io.reactivex.q<List<Navigation>> getNavigations();

    void logLogin();

    io.reactivex.q<Object> sendVerifyCode(String mobile);

    /**
     * Used by PostReadProgressJob with the id taken from its extras. A Completable that errors
     * tells that job whether to retry or give up.
     */
    io.reactivex.Completable removeBook(int bookId);

    io.reactivex.q<List<Book>> getRecentBooks(String currentUserId, String refreshDateTime);

    void logPaid(String orderId);

    io.reactivex.q<String> getPaymentChannel(String item, String payChannel, String origin, String userId);

    io.reactivex.q<Advertising> getAdvertising();

    io.reactivex.q<Object> bindMobile(String mobile, String code);

    io.reactivex.q<k> getJsonConfig(String config, String platform);

    io.reactivex.q<LimitedFree> getLimitFree(int bookId);

    io.reactivex.q<Boolean> isSubscribed(int bookId, boolean fromRemote);

    void setFlipAnimation(FlipAnimation flipAnimation);

    io.reactivex.q<Surplus> getSurplus();

    /**
     * Only stores progress; nothing here sends it to the server. The scroll position is a long,
     * matching Book.lastReaderPosition.
     */
    void saveReadProgress(int bookId, int newChapterIndex, String newChapterTitle, long newScrollPosition);

    io.reactivex.q<File> uploadFile(File file);

    int getFreeChapterPosition();

    io.reactivex.q<List<Book>> getRecommendBooks();

    io.reactivex.q<List<Banner>> getBanners();

    io.reactivex.q<Book> getBook(int bookId);

    io.reactivex.q<Boolean> getAutoSubscribe(int bookId);

    io.reactivex.q<Update> checkUpdate();

    io.reactivex.q<List<Book>> getBookshelf();

    /**
     * BookshelfSyncJob blocks on this and reschedules itself whenever it returns an error.
     */
    io.reactivex.Completable clearLocalData();

    io.reactivex.q<List<Integer>> getChapterIds(int bookId);

    io.reactivex.q<List<BookPackage>> getBookPackages(String value);

    io.reactivex.q<List<MainRecommends>> getMainRecommends(int type);

    io.reactivex.q<List<MainRecommends>> getMainRecommendsPage(int maxMainRecommendType);

    /**
     * Returns a y single-value type rather than a stream, so callers get one result per
     * subscription.
     */
    y<ReadHistory> getReadHistory(int bookId);

    io.reactivex.q<List<Reward>> getRewards(String currentUserId);

    io.reactivex.q<Book> getBookSummary(int bookId);

    io.reactivex.q<CommentCount> getCommentCount(int bookId, int chapterId);

    y<List<Comment>> getComments(int bookId, int chapterId, int page);

    y<List<Comment>> getCommentReplies(int id, int code, int type, int page);

    io.reactivex.q<Lottery> drawLottery(int id);

    io.reactivex.q<List<PaymentOrder>> getPaymentOrders(String userId);

    /**
     * Synchronous, unlike most members, so it can be checked on any thread without subscribing.
     */
    boolean isLoggedIn();

    io.reactivex.q<Chapter> getChapter(int bookId, int chapterId);

    /**
     * The flags are passed through as given. Callers must supply matching vip and type values for
     * the chapter.
     */
    io.reactivex.q<Chapter> getChapterContent(int bookId, int chapterId, boolean hash, boolean isVipChapter, int type);

    /**
     * The async flag is passed straight to the implementation.
     */
    io.reactivex.q<List<Chapter>> getChapterList(int bookId, boolean async);

    FlipAnimation getFlipAnimation();

}
