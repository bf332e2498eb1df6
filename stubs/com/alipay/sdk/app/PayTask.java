// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment service behind it, so
// every payment answers unpaid, resultStatus 6001 (the user cancelled). Only a test's own call to
// setResultStatusForTest changes the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
  static final String STATUS_CANCELLED = "6001";

  private static String resultStatusForTest;

  private final Activity activity;

  public PayTask(Activity activity) {
    this.activity = activity;
  }

  /** For tests only: the resultStatus the next payments answer ("9000" for paid); null resets. */
  public static void setResultStatusForTest(String resultStatus) {
    resultStatusForTest = resultStatus;
  }

  /** Answers as Alipay does, a map of resultStatus, result and memo. */
  public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
    // Ignores both arguments; Alipay's payV2 blocks until the payment ends.
    Map<String, String> result = new HashMap<>();
    String status = resultStatusForTest != null ? resultStatusForTest : STATUS_CANCELLED;
    result.put("resultStatus", status);
    result.put("result", "");
    result.put("memo", "");
    return result;
  }
}
