/*
 * Runs an Alipay payment for an order string passed in the launch intent, then reports the outcome
 * as a local "PAY_RESULT" broadcast and closes itself. launch puts the string in the "order"
 * extra, and onCreate reads it and calls startPayment. startPayment runs the SDK's blocking
 * PayTask on an IO thread and handles the result map on the main thread. The broadcast carries
 * "status" (1 paid, 0 not paid, -1 error) and a "message" text.
 */
package com.evbetor.thirdparty.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evbetor.app.util.ObjectUtils;
import com.evbetor.app.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class AlipayActivity extends AppCompatActivity {

  private String orderId;

  /**
   * Maps Alipay result status codes to user-facing texts; a code missing from the map yields null.
   */
  private static Map<String, String> statusMessages = new HashMap<>(8);

  static {
    statusMessages.put("9000", "订单支付成功");
    statusMessages.put("8000", "正在处理中,请稍后查询余额状态");
    statusMessages.put("4000", "订单支付失败");
    statusMessages.put("5000", "重复请求");
    statusMessages.put("6001", "已取消支付");
    statusMessages.put("6002", "网络连接出错");
    statusMessages.put("6004", "正在处理中,请稍后查询余额状态");
  }

  private void startPayment() {
    Observable.<Map<String, String>>create(
            emitter -> {
              Logger.d(orderId);
              PayTask task = new PayTask(this);
              // payV2 blocks until the payment ends, which is why the emitter runs under
              // subscribeOn(Schedulers.io()) rather than on the main thread.
              Map<String, String> result = task.payV2(orderId, true);
              emitter.onNext(result);
              emitter.onComplete();
            })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            map -> {
              PayResult result = new PayResult(map);
              // Only the failure branch uses this lookup; for example status "6001" gives the
              // cancelled text unless the SDK supplied a memo, which takes precedence.
              String message = statusMessages.get(result.getResultStatus());
              Intent intent = new Intent("elritix.intent.action.PAY_RESULT");
              if (ObjectUtils.equals("9000", result.getResultStatus())) {
                intent.putExtra("status", 1);
                intent.putExtra("message", "支付成功");
              } else {
                intent.putExtra("status", 0);
                intent.putExtra(
                    "message", !TextUtils.isEmpty(result.getMemo()) ? result.getMemo() : message);
              }
              LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
              finish();
            },
            e -> {
              ToastUtils.show(getApplicationContext(), "支付失败");
              Logger.e(e.getMessage());
              Intent intent = new Intent("elritix.intent.action.PAY_RESULT");
              intent.putExtra("status", -1);
              intent.putExtra("message", "支付失败");
              LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
              finish();
            });
  }

  public static void launch(Context context, String order) {
    Intent intent = new Intent(context, AlipayActivity.class);
    intent.putExtra("order", order);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    orderId = intent.getStringExtra("order");
    startPayment();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    // Only the stored order string changes here; a payment is started only from onCreate.
    orderId = getIntent().getStringExtra("order");
  }
}
