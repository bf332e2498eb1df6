package com.evbetor.app.data.source.remote;

import com.google.gson.k;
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

import io.reactivex.q;

import java.util.List;
import java.util.Map;

import okhttp3.v;

import retrofit2.b.f;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.t;

/**
 * Retrofit endpoint definitions; paths are relative to the configured base URL, and each call
 * returns an RxJava Observable.
 */
public interface ApiService {

  /**
   * Exchanges a refresh token for new authorization for this device.
   */
  @f(a = "authorization") q<Authorization> getAuthorization(
      @t(a = "refresh_token") String refresh_token, @t(a = "device_id") String device_id);

  /**
   * offset is passed as a String here, while most other list endpoints take an int offset.
   */
  @f(a = "cost_book_list") q<List<SubscribeRecord>> getCostBooks(@t(a = "offset") String offset,
      @t(a = "limit") int limit);

  @f(a = "check_subscribe_type") q<SubscribeInfo> getCheckSubscribeType(@t(a = "book_id") String book_id
  );

  @f(a = "get_choiceness_by_book") q<List<MainRecommends>> getChoicenessByBook(
      @t(a = "book_id") int book_id);

  @f(a = "cost_gather") q<List<PaymentCost>> getCostGather(@t(a = "offset") String offset,
      @t(a = "limit") int limit);

  @f(a = "get_apk_version") q<Update> getUpdate();

  @f(a = "reset_pass") q<Object> getResetPass(@t(a = "phone") String phone,
      //重置密码
      @t(a = "password") String password, @t(a = "code") String code);

  @f(a = "signin") q<Lottery> getSignIn(@t(a = "position") int position); //签到

  /**
   * POST with a JSON body that lists the chapters to fetch for offline reading.
   */
  @o(a = "book_chapters_by_ids") q<List<Chapter>> postBookChaptersByIds( //离线章节

      @retrofit2.b.a DownloadBean body);

  @o(a = "order") q<Order> postOrder(//充值
      @retrofit2.b.a OrderBean body);



  @o(a = "save_read_log") q<Object> postSaveReadLog( //保存阅读记录

      @retrofit2.b.a ReadHistory body);

  @o(a = "bind_phone") q<User> postBindPhone( //绑定手机

      @retrofit2.b.a BindPhone body);

  @o(a = "comment") q<Object> postComment( //发布评论

      @retrofit2.b.a CommentBean body);

  @f(a = "get_read_log") q<ReadHistory> getReadLog( //根据书ID,获取阅读记录
      @t(a = "book_id") int book_id);

  @f(a = "my_coupons") q<List<Coupon>> getMyCoupons(
      @t(a = "status") String status,
      @t(a = "offset") int offset, @t(a = "limit") int limit
  );

  /**
   * Fetches one chapter; the subscribe flag and the whole_subscribe value are passed to the server
   * with the request.
   */
  @f(a = "chapter") q<Chapter> getChapter( //章节

      @t(a = "book_id") int book_id, @t(a = "chapter_id") int chapter_id,
      @t(a = "subscribe") boolean subscribe,
      @t(a = "whole_subscribe") int whole_subscribe
  );

  /**
   * Despite the post prefix this is a GET; timestamp is sent along with the book id.
   */
  @f(a = "book_index") q<List<Chapter>> postBookIndex(@t(a = "book_id") int book_id,//目录
      @t(a = "timestamp") long timestamp);

  /**
   * Generic action proxy; the reply is raw JSON, which callers parse themselves.
   */
  @o(a = "communal_action") q<k> postCommunalAction(@retrofit2.b.a ProxyBean body);//动作代理
  //余额查询

  @f(a = "surplus") q<Surplus> getSurplus();

  @o(a = "login_qq") q<LoginBean> postLoginQq(@retrofit2.b.a QqBean body);//qq登录

  @f(a = "book") q<Book> getBook(@t(a = "book_id") int book_id);//获取书信息

  /**
   * Returns the ids of chapters the user has already paid for, starting at start_chapter_id.
   */
  @f(a = "get_cost_chapters") q<List<Integer>> getCostChapters(
      //获取消费过的章节信息
      @t(a = "book_id") int book_id, @t(a = "start_chapter_id") int start_chapter_id);

  /**
   * Pages from start_id rather than from an offset.
   */
  @f(a = "comment_list") q<List<Comment>> getCommentList(//评论列表
      @t(a = "book_id") int book_id, @t(a = "start_id") int start_id, @t(a = "limit") int limit,
      @t(a = "comment_type") int comment_type);

  @f(a = "user") q<User> getUser(); //用户信息

  @o(a = "reward") q<Object> postReward(@retrofit2.b.a RewardBean body);//打赏

  @o(a = "login") q<LoginBean> postLogin(@retrofit2.b.a SignInBean body);//登录

  @o(a = "register") q<LoginBean> postRegister(@retrofit2.b.a SignUpBean body);//注册

  @o(a = "subscribe") q<SubscribeResult> postSubscribe(@retrofit2.b.a SubscribeBean body);//订阅

  @o(a = "bookshelf_sync") q<List<Book>> postSyncBookshelf(@retrofit2.b.a SyncBean body);//同步书籍

  /**
   * Multipart upload; file is one part of the form.
   */
  @l @o(a = "update_avatar") q<Avatar> postUpdateAvatar(@retrofit2.b.q v.b file);//修改头像

  @o(a = "edit_user") q<User> postEditUser(@retrofit2.b.a UpdateNick body);//修改用户信息

  /**
   * The server's reply is read as a Boolean.
   */
  @o(a = "vote") q<Boolean> postVote(@retrofit2.b.a VoteBean body);//投票

  @o(a = "login_wechat") q<LoginBean> postLoginWechat(@retrofit2.b.a WechatBean body);//微信登录

  /**
   * Returns payment parameters as a string map for the given order.
   */
  @f(a = "get_alipay_config") q<Map<String, String>> getAlipayConfig(@t(a = "order_id") String order_id);//支付宝配置

  @f(a = "order_list") q<List<PaymentOrder>> getOrderList(//充值订单列表
      @t(a = "start_id") String start_id, @t(a = "limit") int limit);

  @f(a = "search_book") q<List<Book>> getSearchBooks(@t(a = "keyword") String keyword,//搜索
      @t(a = "offset") int offset, @t(a = "limit") int limit);

  @f(a = "cost_list") q<List<PaymentCostDetail>> getCostList(@t(a = "book_id") String book_id,
      //章节花费明细
      @t(a = "start_id") String start_id, @t(a = "limit") int limit);

  /**
   * Sends an SMS code; type is passed to the server as given.
   */
  @f(a = "phone_verify_code") q<Object> getPhoneVerifyCode(//发送短信
      @t(a = "phone") String phone, @t(a = "type") String type);

  @f(a = "book_recommends") q<List<Book>> getBookRecommends();//书籍推荐

  @f(a = "get_ipaynow_config") q<Map<String, String>> getIpaynowConfig(//现在支付配置
      @t(a = "order_id") String order_id);

  @f(a = "rank_list") q<List<Book>> getRankList( //排行榜

      @t(a = "type") String type,
      @t(a = "offset") int offset, @t(a = "limit") int limit);

  /**
   * Logs in with a QQ web login code tied to a device id.
   */
  @f(a = "login_qq_web") q<LoginBean> getLoginQQWeb(//QQ登录接口
      @t(a = "login_code") String login_code, @t(a = "device_id") String device_id);

  @f(a = "query_freelimit") q<LimitedFree> getQueryFreeLimit(@t(a = "book_id") int book_id);

  @f(a = "user_check") q<Object> getUserCheck(@t(a = "phone") String phone);

  @f(a = "package_list") q<List<BookPackage>> getPackageList(@t(a = "start_id") String start_id,
      @t(a = "limit") int limit);

  @f(a = "author_book") q<List<Book>> getAuthorBook( //作者其他作品

      @t(a = "user_id") String user_id, @t(a = "book_id") String book_id);

  @f(a = "hot_search") q<List<String>> getHotSearch();//热搜

  @f(a = "book_tjs") q<List<Book>> getBookTjs(

      @t(a = "book_id") int book_id);

  @f(a = "bookshelf_push") q<BookPush> getBookshelfPush(

      @t(a = "tj_type") String tj_type);

  @f(a = "reward_list") q<List<Reward>> getRewardList(//打赏榜
      @t(a = "start_id") String start_id, @t(a = "limit") int limit);

  @f(a = "subscribe_info") q<SubscribeInfo> getSubscribeInfo(//订阅信息
      @t(a = "book_id") String book_id, @t(a = "chapter_id") String chapter_id
  );

  @f(a = "main_banners") q<List<Banner>> getMainBanner();

  @f(a = "comment_count") q<CommentCount> getCommentCount(@t(a = "book_id") int book_id);

  @f(a = "get_tjs") q<List<Book>> getBooks(
      @t(a = "tj_type") String tj_type);

  @f(a = "main_navigation") q<List<Navigation>> getNavigation();

  @f(a = "get_choiceness_list") q<List<MainRecommends>> getChoicenessList(
      @t(a = "offset") int offset, @t(a = "limit") int limit);

  @f(a = "wechat_order") q<WechatPay> getWechatOrder(//微信支付配置
      @t(a = "order_id") String order_id);

  @f(a = "get_daily_tips") q<DailyTips> getDailyTips();

  /**
   * Welfare is keyed by device id, not by user.
   */
  @f(a = "get_new_user_welfare") q<UserWelfare> getNewUserWelfare(@t(a = "device_id") String device_id);

  /**
   * Sent as a GET even though the name says post.
   */
  @f(a = "comment_vote") q<Object> postCommentVote(@t(a = "comment_id") String comment_id

  );

  @f(a = "main_recommends") q<List<Recommend>> getRecommends();

  /**
   * Sent as a GET even though the name says post.
   */
  @f(a = "take_coupon") q<Object> postTakeCoupon(@t(a = "event_id") String event_id);

  @f(a = "valid_coupons") q<List<ActivityEvent>> getValidCoupons();

  @f(a = "rank_types") q<List<RankingType>> getRankingTypes();

  @f(a = "splash") q<Advertising> getAdvertising();
}
