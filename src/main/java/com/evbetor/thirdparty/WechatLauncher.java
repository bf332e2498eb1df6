package com.evbetor.thirdparty;

import android.content.Context;
import android.content.Intent;

import com.evbetor.app.data.pojo.WechatPay;
import com.yanqingba.app.wxapi.WXEntryActivity;
import com.yanqingba.app.wxapi.WXPayEntryActivity;

/** Use for launching all wechat third-party library */
public class WechatLauncher {

  /**
   * The "login" extra set to true marks this as a login request for WXEntryActivity rather than
   * another entry.
   */
  public static Intent createLoginIntent(Context context) {
    return new Intent(context, WXEntryActivity.class).putExtra("login", true);
  }

  /**
   * start wechat pay with the given pay info
   *
   * @param context context
   * @param wechatPay pay info
   */
  public static void startWechatPay(Context context, WechatPay wechatPay) {
    WXPayEntryActivity.startPay(context, wechatPay);
  }
}
