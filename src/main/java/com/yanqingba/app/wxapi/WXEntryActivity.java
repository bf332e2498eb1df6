/*
 * Acts as both the sender and the receiver of a WeChat authorization. A launch with the login
 * extra sends the request and closes at once. Any other launch goes to the SDK, which calls back
 * onReq or onResp. Every path ends in finish, and the outcome leaves only as an in-process local
 * broadcast.
 */
package com.yanqingba.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in. Started with the extra {@code login=true} (WechatLauncher.createLoginIntent) it
 * sends the authorization request to WeChat; WeChat answers by starting it again with the response,
 * which goes out as the local broadcast {@code WECHAT_LOGIN} (extras {@code result}, {@code code}).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  public static final String ACTION_WECHAT_LOGIN = "WECHAT_LOGIN";

  private IWXAPI api;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    api = WXAPIFactory.createWXAPI(this, null);
    handle(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent in step with the latest launch when the activity is reused.
    setIntent(intent);
    handle(intent);
  }

  private void handle(Intent intent) {
    if (intent.getBooleanExtra("login", false)) {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "login";
      // If the request cannot be sent, a failed result with a null code is broadcast, so listeners
      // still get an answer.
      if (!api.sendReq(req)) {
        sendLoginResult(false, null);
      }
      finish();
    } else if (!api.handleIntent(intent, this)) {
      finish();
    }
  }

  @Override
  public void onReq(BaseReq req) {
    finish();
  }

  @Override
  public void onResp(BaseResp resp) {
    if (resp instanceof SendAuth.Resp) {
      boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
      // On success the code extra holds the authorization code; on failure it holds the error
      // string, so listeners must check result first.
      sendLoginResult(ok, ok ? ((SendAuth.Resp) resp).code : resp.errStr);
    }
    finish();
  }

  private void sendLoginResult(boolean result, String code) {
    Intent intent = new Intent(ACTION_WECHAT_LOGIN);
    intent.putExtra("result", result);
    intent.putExtra("code", code);
    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
  }
}
