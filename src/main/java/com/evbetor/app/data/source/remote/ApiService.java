/*
 * Declares the server endpoints for Retrofit, which turns each method into an HTTP call to a path
 * relative to the base URL set in ApiClient. @Query arguments become URL parameters. @Body objects
 * are sent as JSON through Gson. Each returned Observable emits the parsed response once, or an
 * error.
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

  /**
   * The device id is sent along with the refresh token, and the reply is parsed into
   * Authorization.
   */
  @GET("authorization") Observable<Authorization> getAuthorization(
      @Query("refresh_token") String refresh_token, @Query("device_id") String device_id);

  /**
   * offset is a String here while some other lists take int; both go out as plain query text, and
   * Retrofit leaves a null String out of the URL.
   */
  @GET("cost_book_list") Observable<List<SubscribeRecord>> getCostBookList(@Query("offset") String offset,
      @Query("limit") int limit);

  @GET("check_subscribe_type") Observable<SubscribeInfo> getBookSubscribeInfo(@Query("book_id") String book_id
  );

  /**
   * book_id is an int here but a String in getBookSubscribeInfo.
   */
  @GET("get_choiceness_by_book") Observable<List<MainRecommends>> getChoicenessByBook(
      @Query("book_id") int book_id);

  @GET("cost_gather") Observable<List<PaymentCost>> getCostGather(@Query("offset") String offset,
      @Query("limit") int limit);

  /**
   * Takes no parameters; the reply is parsed as Update.
   */
  @GET("get_apk_version") Observable<Update> getApkVersion();

  /**
   * Observable<Object> means Gson parses the body with no fixed type, into maps, lists or
   * primitives.
   */
  @GET("reset_pass") Observable<Object> resetPassword(@Query("phone") String phone,
      //重置密码
      @Query("password") String password, @Query("code") String code);

  /**
   * position is sent as a number and the reply is parsed as Lottery.
   */
  @GET("signin") Observable<Lottery> signIn(@Query("position") int position); //签到

  /**
   * The requested chapters are described by the DownloadBean JSON body, not by query parameters.
   */
  @POST("book_chapters_by_ids") Observable<List<Chapter>> getChaptersByIds( //离线章节

      @retrofit2.http.Body DownloadBean body);

  @POST("order") Observable<Order> createOrder(//充值
      @retrofit2.http.Body OrderBean body);



  /**
   * ReadHistory is both the body sent here and the type returned by getReadLog.
   */
  @POST("save_read_log") Observable<Object> saveReadLog( //保存阅读记录

      @retrofit2.http.Body ReadHistory body);

  @POST("bind_phone") Observable<User> bindPhone( //绑定手机

      @retrofit2.http.Body BindPhone body);

  /**
   * The reply body is untyped, so callers mostly learn only whether the post succeeded or failed.
   */
  @POST("comment") Observable<Object> postComment( //发布评论

      @retrofit2.http.Body CommentBean body);

  @GET("get_read_log") Observable<ReadHistory> getReadLog( //根据书ID,获取阅读记录
      @Query("book_id") int book_id);

  @GET("my_coupons") Observable<List<Coupon>> getMyCoupons(
      @Query("status") String status,
      @Query("offset") int offset, @Query("limit") int limit
  );

  /**
   * subscribe is sent as the text "true" or "false", while whole_subscribe is sent as a number.
   */
  @GET("chapter") Observable<Chapter> getChapter( //章节

      @Query("book_id") int book_id, @Query("chapter_id") int chapter_id,
      @Query("subscribe") boolean subscribe,
      @Query("whole_subscribe") int whole_subscribe
  );

  /**
   * timestamp is a long query value passed through unchanged.
   */
  @GET("book_index") Observable<List<Chapter>> getBookIndex(@Query("book_id") int book_id,//目录
      @Query("timestamp") long timestamp);

  /**
   * Returning a raw JsonElement lets callers handle whatever shape the reply has.
   */
  @POST("communal_action") Observable<JsonElement> proxyRequest(@retrofit2.http.Body ProxyBean body);//动作代理
  //余额查询

  @GET("surplus") Observable<Surplus> getSurplus();

  /**
   * This, login, register, loginWechat and loginQqWeb all return LoginBean.
   */
  @POST("login_qq") Observable<LoginBean> loginQq(@retrofit2.http.Body QqBean body);//qq登录

  @GET("book") Observable<Book> getBook(@Query("book_id") int book_id);//获取书信息

  /**
   * Emits a list of chapter ids, starting from start_chapter_id.
   */
  @GET("get_cost_chapters") Observable<List<Integer>> getChapterIds(
      //获取消费过的章节信息
      @Query("book_id") int book_id, @Query("start_chapter_id") int start_chapter_id);

  /**
   * start_id and limit page through the list; comment_type is passed through as given.
   */
  @GET("comment_list") Observable<List<Comment>> getComments(//评论列表
      @Query("book_id") int book_id, @Query("start_id") int start_id, @Query("limit") int limit,
      @Query("comment_type") int comment_type);

  @GET("user") Observable<User> getUser(); //用户信息

  @POST("reward") Observable<Object> reward(@retrofit2.http.Body RewardBean body);//打赏

  @POST("login") Observable<LoginBean> login(@retrofit2.http.Body SignInBean body);//登录

  @POST("register") Observable<LoginBean> register(@retrofit2.http.Body SignUpBean body);//注册

  /**
   * The reply is parsed as SubscribeResult, not as Chapter.
   */
  @POST("subscribe") Observable<SubscribeResult> subscribe(@retrofit2.http.Body SubscribeBean body);//订阅

  /**
   * SyncBean goes up as JSON, and the reply is the list of books.
   */
  @POST("bookshelf_sync") Observable<List<Book>> syncBookshelf(@retrofit2.http.Body SyncBean body);//同步书籍

  @Multipart @POST("update_avatar") Observable<Avatar> updateAvatar(@retrofit2.http.Part MultipartBody.Part file);//修改头像

  @POST("edit_user") Observable<User> editUser(@retrofit2.http.Body UpdateNick body);//修改用户信息

  /**
   * The reply body is parsed straight into a Boolean.
   */
  @POST("vote") Observable<Boolean> vote(@retrofit2.http.Body VoteBean body);//投票

  @POST("login_wechat") Observable<LoginBean> loginWechat(@retrofit2.http.Body WechatBean body);//微信登录

  /**
   * The payment config arrives as a flat map of string pairs; getIpaynowConfig works the same way.
   */
  @GET("get_alipay_config") Observable<Map<String, String>> getAlipayConfig(@Query("order_id") String order_id);//支付宝配置

  /**
   * Paging uses a String start_id instead of an offset.
   */
  @GET("order_list") Observable<List<PaymentOrder>> getOrderList(//充值订单列表
      @Query("start_id") String start_id, @Query("limit") int limit);

  @GET("search_book") Observable<List<Book>> searchBooks(@Query("keyword") String keyword,//搜索
      @Query("offset") int offset, @Query("limit") int limit);

  /**
   * Lists the per-chapter costs for one book, paged by start_id and limit.
   */
  @GET("cost_list") Observable<List<PaymentCostDetail>> getCostList(@Query("book_id") String book_id,
      //章节花费明细
      @Query("start_id") String start_id, @Query("limit") int limit);

  /**
   * phone and type are sent as query text, and the reply body is untyped.
   */
  @GET("phone_verify_code") Observable<Object> getPhoneVerifyCode(//发送短信
      @Query("phone") String phone, @Query("type") String type);

  @GET("book_recommends") Observable<List<Book>> getBookRecommends();//书籍推荐

  @GET("get_ipaynow_config") Observable<Map<String, String>> getIpaynowConfig(//现在支付配置
      @Query("order_id") String order_id);

  /**
   * type is passed as text, paged by int offset and limit.
   */
  @GET("rank_list") Observable<List<Book>> getRankList( //排行榜

      @Query("type") String type,
      @Query("offset") int offset, @Query("limit") int limit);

  @GET("login_qq_web") Observable<LoginBean> loginQqWeb(//QQ登录接口
      @Query("login_code") String login_code, @Query("device_id") String device_id);

  /**
   * The reply is parsed as LimitedFree.
   */
  @GET("query_freelimit") Observable<LimitedFree> getFreeLimit(@Query("book_id") int book_id);

  /**
   * Only the phone number is sent; the reply body is untyped.
   */
  @GET("user_check") Observable<Object> checkUser(@Query("phone") String phone);

  /**
   * Packages are paged by a String start_id and an int limit.
   */
  @GET("package_list") Observable<List<BookPackage>> getPackageList(@Query("start_id") String start_id,
      @Query("limit") int limit);

  @GET("author_book") Observable<List<Book>> getAuthorBooks( //作者其他作品

      @Query("user_id") String user_id, @Query("book_id") String book_id);

  @GET("hot_search") Observable<List<String>> getHotSearch();//热搜

  /**
   * Takes an int book id, unlike getAuthorBooks, which sends ids as Strings.
   */
  @GET("book_tjs") Observable<List<Book>> getRelatedBooks(

      @Query("book_id") int book_id);

  /**
   * tj_type is passed as text, as in getTjBooks.
   */
  @GET("bookshelf_push") Observable<BookPush> getBookshelfPush(

      @Query("tj_type") String tj_type);

  @GET("reward_list") Observable<List<Reward>> getRewardList(//打赏榜
      @Query("start_id") String start_id, @Query("limit") int limit);

  /**
   * book_id and chapter_id are Strings here, while getChapter takes ints.
   */
  @GET("subscribe_info") Observable<SubscribeInfo> getSubscribeInfo(//订阅信息
      @Query("book_id") String book_id, @Query("chapter_id") String chapter_id
  );

  /**
   * Takes no parameters; the reply is the list of Banner items.
   */
  @GET("main_banners") Observable<List<Banner>> getMainBanners();

  @GET("comment_count") Observable<CommentCount> getCommentCount(@Query("book_id") int book_id);

  @GET("get_tjs") Observable<List<Book>> getTjBooks(
      @Query("tj_type") String tj_type);

  @GET("main_navigation") Observable<List<Navigation>> getMainNavigation();

  /**
   * Pages by int offset and limit.
   */
  @GET("get_choiceness_list") Observable<List<MainRecommends>> getChoicenessList(
      @Query("offset") int offset, @Query("limit") int limit);

  @GET("wechat_order") Observable<WechatPay> getWechatOrder(//微信支付配置
      @Query("order_id") String order_id);

  @GET("get_daily_tips") Observable<DailyTips> getDailyTips();

  /**
   * The device id is the only parameter.
   */
  @GET("get_new_user_welfare") Observable<UserWelfare> getNewUserWelfare(@Query("device_id") String device_id);

  /**
   * Sends GET comment_vote with the comment id; the reply is untyped.
   */
  @GET("comment_vote") Observable<Object> checkSubscribeType(@Query("comment_id") String comment_id

  );

  @GET("main_recommends") Observable<List<Recommend>> getMainRecommends();

  /**
   * event_id is sent as text and the reply is untyped.
   */
  @GET("take_coupon") Observable<Object> takeCoupon(@Query("event_id") String event_id);

  @GET("valid_coupons") Observable<List<ActivityEvent>> getActivityEvents();

  @GET("rank_types") Observable<List<RankingType>> getRankTypes();

  /**
   * Takes no parameters; the reply is parsed as Advertising.
   */
  @GET("splash") Observable<Advertising> getSplash();
}
