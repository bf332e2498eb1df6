/*
 * Splits WeChat Pay in two halves. The static startPay builds a request from the prepaid order's
 * fields and sends it through a newly registered API object. The activity is only the target that
 * WeChat starts later to deliver the response. Both halves report through sendPayResult, so a
 * failure to start and the final outcome arrive on the same broadcast action with the same extras.
 */
package com.yanqingba.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.evbetor.app.data.pojo.WechatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay. {@link #startPay} hands the prepaid order to WeChat; WeChat answers by starting this
 * activity with the response, which goes out as the local broadcast
 * {@code elritix.intent.action.PAY_RESULT} (extras {@code status} 1 paid / 0 not paid / -1 error,
 * {@code message}), as the other payment channels do.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  public static final String ACTION_PAY_RESULT = "elritix.intent.action.PAY_RESULT";

  private IWXAPI api;

  public static void startPay(Context context, WechatPay wechatPay) {
    // Created on the application context and registered with the order's own app id before the
    // request goes out.
    IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wechatPay.appid);
    api.registerApp(wechatPay.appid);
    PayReq req = new PayReq();
    req.appId = wechatPay.appid;
    req.partnerId = wechatPay.mchId;
    req.prepayId = wechatPay.prepayId;
    req.packageValue = wechatPay.packageValue;
    req.nonceStr = wechatPay.nonceStr;
    req.timeStamp = wechatPay.timestamp;
    req.sign = wechatPay.sign;
    // A refused send is reported at once with status -1, rather than through onResp.
    if (!api.sendReq(req)) {
      sendPayResult(context, -1, "微信支付启动失败");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, null);
    // An intent the SDK does not handle closes the activity without broadcasting anything.
    if (!api.handleIntent(getIntent(), this)) {
      finish();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    if (!api.handleIntent(intent, this)) {
      finish();
    }
  }

  @Override
  public void onReq(BaseReq req) {
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    // Only pay responses are mapped; any other response type broadcasts nothing, but the activity
    // still finishes.
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      // ERR_OK maps to 1 and a user cancel maps to 0. Every other error code maps to -1, each with
      // its own fixed message.
      if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
        sendPayResult(this, 1, "支付成功");
      } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
        sendPayResult(this, 0, "已取消支付");
      } else {
        sendPayResult(this, -1, "支付失败");
      }
    }
    finish();
  }

  /**
   * Static, and given an explicit Context, so that startPay can report before any activity exists.
   */
  private static void sendPayResult(Context context, int status, String message) {
    Intent intent = new Intent(ACTION_PAY_RESULT);
    intent.putExtra("status", status);
    intent.putExtra("message", message);
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }
}
