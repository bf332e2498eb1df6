/*
 * Wraps the remote ApiService with one method per server call, each returning an RxJava Observable
 * that the caller subscribes to. A method either passes its arguments straight to api or first
 * builds a request body (SignInBean, SubscribeBean and others), fixes a page size or type string,
 * or maps the reply down to one field. Only some methods add subscribeOn(Schedulers.io()); the
 * rest leave threading to the caller or to how ApiService is set up. The only state is the api
 * reference, fixed when the object is built.
 */
package com.evbetor.app.data.source.remote;

import com.google.gson.JsonElement;
import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Banner;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.BookPackage;
import com.evbetor.app.data.pojo.BookPush;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.data.pojo.CommentCount;
import com.evbetor.app.data.pojo.Coupon;
import com.evbetor.app.data.pojo.DailyTips;
import com.evbetor.app.data.pojo.LimitedFree;
import com.evbetor.app.data.pojo.Lottery;
import com.evbetor.app.data.pojo.MainRecommends;
import com.evbetor.app.data.pojo.Navigation;
import com.evbetor.app.data.pojo.Order;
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
import com.evbetor.app.data.source.remote.bean.BindPhone;
import com.evbetor.app.data.source.remote.bean.CommentBean;
import com.evbetor.app.data.source.remote.bean.DownloadBean;
import com.evbetor.app.data.source.remote.bean.LoginBean;
import com.evbetor.app.data.source.remote.bean.OrderBean;
import com.evbetor.app.data.source.remote.bean.ProxyBean;
import com.evbetor.app.data.source.remote.bean.QqBean;
import com.evbetor.app.data.source.remote.bean.RewardBean;
import com.evbetor.app.data.source.remote.bean.SignInBean;
import com.evbetor.app.data.source.remote.bean.SignUpBean;
import com.evbetor.app.data.source.remote.bean.SubscribeBean;
import com.evbetor.app.data.source.remote.bean.SyncBean;
import com.evbetor.app.data.source.remote.bean.UpdateNick;
import com.evbetor.app.data.source.remote.bean.VoteBean;
import com.evbetor.app.data.source.remote.bean.WechatBean;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RemoteDataSource {

    /**
     * Set once in the constructor and used by every method below; package-private, so other code
     * in this package can reach it too.
     */
    ApiService api;

    /**
     * Takes the ApiService from the shared ApiClient instance; nothing else is initialised.
     */
    public RemoteDataSource() {
        this.api = ApiClient.getInstance().getApi();
    }

    public Observable<Surplus> getSurplus() {
        // subscribeOn(Schedulers.io()) starts the request on RxJava's IO pool whatever thread
        // subscribes; the caller still chooses where results are observed.
        return api.getSurplus().subscribeOn(Schedulers.io());
    }

    public Observable<Authorization> authorize(String account, String credential) {
        return api.getAuthorization(account, credential).subscribeOn(Schedulers.io());
    }

    /**
     * Bundles the three values into a SignInBean, so username goes out under the key username and
     * androidId under device_id.
     */
    public Observable<LoginBean> signIn(String username, String password, String androidId) {
        return api.login(new SignInBean(username, password, androidId)).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> vote(String id, int count, int voteType) {
        // No scheduler is set here, unlike getSurplus. VoteBean sends id as book_id, count as
        // vote_num and voteType as vote_type.
        return api.vote(new VoteBean(id, count, voteType));
    }

    public Observable<User> getUser() {
        return api.getUser();
    }

    /**
     * Returns the server's book recommendations, not a stored shelf.
     */
    public Observable<List<Book>> getBookRecommends() {
        return api.getBookRecommends();
    }

    public Observable<Book> getBook(int id) {
        return api.getBook(id);
    }

    /**
     * updateTime is an int here, while getChaptersSince passes a long; both are sent unchanged and
     * the reply is a list of chapter ids.
     */
    public Observable<List<Integer>> getChapterIds(int id, int updateTime) {
        return api.getChapterIds(id, updateTime);
    }

    public Observable<List<Book>> syncBooks(List<Integer> local, List<Integer> delete) {
        // local becomes the ids list and delete the delete list of a SyncBean; both are sent as
        // given, empty or not.
        return api.syncBookshelf(new SyncBean(local, delete)).subscribeOn(Schedulers.io());
    }

    public Observable<List<Chapter>> downloadChapters(int id, int start, List<Integer> chapterIds) {
        // DownloadBean has no constructor, so each field is set here: start goes out as
        // start_chapter_id and chapterIds as chapter_ids.
        DownloadBean downloadBean = new DownloadBean();
        downloadBean.bookId = id;
        downloadBean.ids = chapterIds;
        downloadBean.startChapterId = start;
        return api.getChaptersByIds(downloadBean);
    }

    public Observable<SubscribeResult> subscribe(int bookId, int chapterId, int limit, int whole) {
        // SubscribeBean's constructor takes (bookId, start, limit), so chapterId lands in
        // start_chapter_id; whole is set afterwards because no constructor parameter covers
        // whole_subscribe.
        SubscribeBean bean = new SubscribeBean(bookId, chapterId, limit);
        bean.whole = whole;
        return api.subscribe(bean);
    }

    public Observable<Object> postComment(int commentType, int bookId, int chapterId, String content) {
        // The fields go out as book_id, chapter_id, comment_type and comment_content.
        CommentBean bean = new CommentBean();
        bean.bookId = bookId;
        bean.chapterId = chapterId;
        bean.type = commentType;
        bean.content = content;
        return api.postComment(bean);
    }

    public Observable<Chapter> getChapter(int id, int offset, boolean batch, int size) {
        // batch and size are passed through unchanged; the IO scheduler is applied as in
        // getSurplus.
        return api.getChapter(id, offset, batch, size).subscribeOn(Schedulers.io());
    }

    public Observable<ReadHistory> getReadHistory(int id) {
        return api.getReadLog(id);
    }

    public Observable<List<Chapter>> getChaptersSince(int bookId, long lastUpdateTime) {
        return api.getBookIndex(bookId, lastUpdateTime).subscribeOn(Schedulers.io());
    }

    public Observable<Object> uploadReadHistory(ReadHistory readHistory) {
        // The ReadHistory object itself becomes the request body.
        return api.saveReadLog(readHistory);
    }

    public Observable<Avatar> uploadAvatar(File file) {
        // OkHttp reads the file when the body is written, not here, so the file must still exist
        // when the request runs. The part is named file and carries the file's own name as its
        // filename.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        return api.updateAvatar(body);
    }

    public Observable<Object> reward(int bookId, int coin) {
        // coin is sent under its own name while bookId goes out as book_id.
        return api.reward(new RewardBean(bookId, coin));
    }

    public Observable<User> updateNick(String nick) {
        // The nick is wrapped so the body holds the single key user_nick.
        return api.editUser(new UpdateNick(nick));
    }

    /**
     * Keeps only the order entry of the site's config reply. If that entry is missing and get
     * returns null, RxJava 2 signals an error, since map may not emit null.
     */
    public Observable<String> getOrderId(String site) {
        return api.getAlipayConfig(site).map(map -> {
            return map.get("order");
        });
    }

    public Observable<Order> createOrder(String type, String channel, String fee, String couponId) {
        // OrderBean's constructor takes (fee, type, channel, couponId), not this method's order;
        // all four are Strings, so the order is not checked by the compiler.
        return api.createOrder(new OrderBean(fee, type, channel, couponId));
    }

    public Observable<List<Reward>> getRewards(String bookId) {
        // Always asks for 20 rewards.
        return api.getRewardList(bookId, 20);
    }

    public Observable<WechatPay> getWechatPay(String orderId) {
        return api.getWechatOrder(orderId);
    }

    public Observable<List<Book>> searchBooks(String query, int start, int count) {
        // start and count reach the server unchanged; no page size is fixed here, unlike
        // getRankingList.
        return api.searchBooks(query, start, count);
    }

    public Observable<UserWelfare> getUserWelfare(String nick) {
        return api.getNewUserWelfare(nick);
    }

    public Observable<Object> checkUser(String id) {
        return api.checkUser(id);
    }

    public Observable<User> bindPhone(String phone, String code) {
        return api.bindPhone(new BindPhone(phone, code));
    }

    public Observable<List<Banner>> getBanners() {
        return api.getMainBanners();
    }

    public Observable<List<Navigation>> getNavigation() {
        return api.getMainNavigation();
    }

    public Observable<LimitedFree> getLimitedFree(int page) {
        return api.getFreeLimit(page);
    }

    public Observable<List<Comment>> getComments(int type, int bookId, int chapterId, int page) {
        return api.getComments(type, bookId, chapterId, page);
    }

    public Observable<CommentCount> getCommentCount(int bookId, int type) {
        return api.getCommentCount(bookId);
    }

    /**
     * Like getOrderId, but keeps the string entry of a different config reply; a missing entry
     * ends in an error the same way.
     */
    public Observable<String> getStringValue(String site) {
        return api.getIpaynowConfig(site).map(map -> {
            return map.get("string");
        });
    }

    public Observable<List<Book>> getRelatedBooks(int bookId) {
        return api.getRelatedBooks(bookId);
    }

    public Observable<List<String>> getHotSearchWords() {
        return api.getHotSearch();
    }

    public Observable<List<RankingType>> getRankingTypes() {
        return api.getRankTypes();
    }

    public Observable<List<Book>> getRankingList(String rankingType, int start) {
        // The page size is fixed at 20; only start changes from one page to the next.
        return api.getRankList(rankingType, start, 20);
    }

    public Observable<List<Book>> getAuthorBooks(String authorId, String bookId) {
        return api.getAuthorBooks(authorId, bookId);
    }

    public Observable<List<Book>> getRecommendedBooks(String type) {
        // type is passed through as given; getSignInBooks is this same call with the type signin.
        return api.getTjBooks(type);
    }

    public Observable<List<Book>> getSignInBooks() {
        return api.getTjBooks("signin");
    }

    public Observable<Lottery> getLottery(int id) {
        // Calls the api's signIn endpoint with id and returns its Lottery reply; unrelated to the
        // signIn method above, which logs a user in.
        return api.signIn(id);
    }

    public Observable<DailyTips> getDailyTips() {
        return api.getDailyTips();
    }

    public Observable<List<Coupon>> getInvalidCoupons(int next) {
        // Same endpoint as getValidCoupons but with the status invalid; next is the page cursor
        // and 20 the page size.
        return api.getMyCoupons("invalid", next, 20);
    }

    public Observable<List<Coupon>> getValidCoupons(int next) {
        return api.getMyCoupons("valid", next, 20);
    }

    public Observable<List<PaymentCost>> getPaymentCosts(String type, int next) {
        return api.getCostGather(type, next);
    }

    public Observable<List<PaymentCostDetail>> getPaymentCostDetails(String type, String time, int next) {
        return api.getCostList(type, time, next);
    }

    public Observable<Object> takeCoupon(String action) {
        return api.takeCoupon(action);
    }

    public Observable<List<SubscribeRecord>> getSubscribeRecords(String type, int next) {
        return api.getCostBookList(type, next);
    }

    public Observable<List<PaymentOrder>> getPaymentOrders(String status, int next) {
        return api.getOrderList(status, next);
    }

    public Observable<Update> checkUpdate() {
        return api.getApkVersion();
    }

    public Observable<BookPush> getBookPush(String id) {
        return api.getBookshelfPush(id);
    }

    public Observable<Object> sendVerifyCode(String phone, String type) {
        // Runs on the IO scheduler like the other account calls.
        return api.getPhoneVerifyCode(phone, type).subscribeOn(Schedulers.io());
    }

    public Observable<LoginBean> signUp(String phone, String password, String nick, String code, String deviceId) {
        // SignUpBean takes code first, so the arguments are reordered here; they go out as code,
        // phone_number, password, user_nick and device_id.
        return api.register(new SignUpBean(code, phone, password, nick, deviceId)).subscribeOn(Schedulers.io());
    }

    public Observable<JsonElement> proxyRequest(String path, String params) {
        // path is sent as action with params; the reply stays a raw JsonElement for the caller to
        // parse.
        return api.proxyRequest(new ProxyBean(path, params));
    }

    public Observable<Object> resetPassword(String phone, String password, String code) {
        return api.resetPassword(phone, password, code);
    }

    public Observable<List<BookPackage>> getBookPackages(String type) {
        // The page size is fixed at 20.
        return api.getPackageList(type, 20);
    }

    public Observable<List<ActivityEvent>> getActivities() {
        return api.getActivityEvents();
    }

    public Observable<LoginBean> loginWithQq(String token, String openId, String deviceId) {
        // QqBean's constructor takes (token, deviceId, openId); bind is left at false.
        return api.loginQq(new QqBean(token, deviceId, openId));
    }

    public Observable<LoginBean> loginWithWechat(String token, String deviceId) {
        // bind is left at its default of false.
        return api.loginWechat(new WechatBean(token, deviceId));
    }

    public Observable<Object> voteComment(String type) {
        return api.checkSubscribeType(type);
    }

    public Observable<SubscribeInfo> getSubscribeInfo(String bookId,String chapterId) {
       return api.getSubscribeInfo(bookId, chapterId);
    }

    public Observable<SubscribeInfo> getSubscribeInfoById(String bookId) {
        return api.getBookSubscribeInfo(bookId);
    }

    public Observable<LoginBean> loginWithQqWeb(String loginCode, String deviceId) {
        // Unlike loginWithQq, the values are passed as separate arguments rather than in a body
        // bean.
        return api.loginQqWeb(loginCode, deviceId);
    }

    public Observable<List<MainRecommends>> getMainRecommends(int feature) {
        return api.getChoicenessByBook(feature);
    }
    public Observable<List<MainRecommends>> getMoreRecommends(int feature) {
        // Sends a fixed size of 20 with feature, while getMainRecommends sends feature alone.
        return api.getChoicenessList(feature,20);
    }
    public Observable<List<Recommend>> getRecommends() {
        return api.getMainRecommends();
    }

    public Observable<Advertising> getAdvertising() {
        return api.getSplash();
    }
}
