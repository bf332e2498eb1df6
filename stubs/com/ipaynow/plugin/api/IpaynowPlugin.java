// Stand-in for the iPayNow plugin SDK (com.ipaynow.plugin.api.IpaynowPlugin): no payment service
// behind it, so every payment answers unpaid, respCode "01" (not paid; respMsg says the user
// cancelled), on the main thread after pay returns. Only a test's own call to setRespCodeForTest
// changes the answer.
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
  private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
  private static String respCodeForTest;

  private Context context;
  private ReceivePayResult receiver;

  private IpaynowPlugin() {
  }

  public static IpaynowPlugin getInstance() {
    return INSTANCE;
  }

  /** For tests only: the respCode the next payments answer ("00" for paid); null resets. */
  public static void setRespCodeForTest(String respCode) {
    respCodeForTest = respCode;
  }

  public IpaynowPlugin init(Context context) {
    this.context = context;
    return this;
  }

  public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
    this.receiver = receiver;
    return this;
  }

  public void pay(String params) {
    if (context == null) {
      throw new IllegalStateException("IpaynowPlugin.init was not called");
    }
    final ReceivePayResult target = receiver;
    if (target == null) {
      return;
    }
    final ResponseParams response = new ResponseParams();
    response.respCode = respCodeForTest != null ? respCodeForTest : "01";
    response.errorCode = "";
    response.respMsg = "00".equals(response.respCode) ? "" : "用户取消支付";
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        target.onIpaynowTransResult(response);
      }
    });
  }
}
