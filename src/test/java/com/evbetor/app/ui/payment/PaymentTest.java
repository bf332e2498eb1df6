/*
 * Drives the pay screen under Robolectric. Each test opens PayActivity from a bare host activity,
 * then imitates the page's JavaScript by handing a bridge URL to the web view's client. It then
 * checks which payment screen starts and which toast the pay screen shows once that screen
 * finishes. Before each test the server is started and a user is logged in, because the pay flow
 * and the payment log work on that user's orders. The last test opens the payment log instead and
 * checks which orders it lists.
 */
package com.evbetor.app.ui.payment;

import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.payment.log.PaymentActivity;
import com.evbetor.thirdparty.alipay.AlipayActivity;
import com.evbetor.thirdparty.nowpay.NowPayActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void server() throws Exception {
        DataTestSupport.startServer();
        login("13800000003", "654321");
    }

    /** The pay page's bridge call, as the page's JavaScript navigates to it. */
    private static void pageCalls(Activity pay, String method, String json) {
        WebView web = pay.findViewById(R.id.web_view);
        String url = "evbetor://MethodCall/" + method + "?cb#" + Uri.encode(json);
        // The client must claim the URL by returning true; otherwise the call was not taken as a
        // bridge call.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static Activity openPay() throws Exception {
        // A plain Activity serves as the host that PayActivity.start is called on; launchNext is
        // then handed that host to get the pay screen.
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        PayActivity.start(host);
        return launchNext(host);
    }

    @Test
    public void alipayRechargeEndsUnpaidAndThePayScreenSaysSo() throws Exception {
        Activity pay = openPay();
        // Channel 20 with an order fee of 6 is expected to start AlipayActivity.
        pageCalls(pay, "pay", "{\"channel_id\":\"20\",\"type\":1,\"order_fee\":\"6\"}");

        // Channel 20 starts its screen from the pay activity, so the start is looked for on pay.
        // Peeking leaves the request in place for launchNext.
        waitFor("alipay started", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Activity alipay = launchNext(pay);
        assertTrue(alipay instanceof AlipayActivity);
        waitFor("alipay answers", alipay::isFinishing);
        waitFor("result toast", () -> "已取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // The pay screen stays open after the unpaid result so it can show the toast.
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void iPayNowRechargeEndsUnpaidAndThePayScreenSaysSo() throws Exception {
        Activity pay = openPay();
        pageCalls(pay, "pay", "{\"channel_id\":\"19\",\"type\":1,\"order_fee\":\"6\"}");

        // Channel 19 starts its screen through the application rather than the pay activity, so
        // the start is looked for on the app and launchNext gets null.
        waitFor("ipaynow started", () -> shadowOf(DataTestSupport.app()).peekNextStartedActivity() != null);
        Activity nowPay = launchNext(null);
        assertTrue(nowPay instanceof NowPayActivity);
        waitFor("ipaynow answers", nowPay::isFinishing);
        waitFor("result toast", () -> "支付过程出错，支付失败:用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void iPayNowCancelledByTheUserIsReportedToThePayScreen() throws Exception {
        // the plugin's answer when the user backs out of the payment: respCode 02
        IpaynowPlugin.setRespCodeForTest("02");
        // The finally block clears the forced response code even when a wait fails, so it cannot
        // carry over into later tests.
        try {
            Activity pay = openPay();
            pageCalls(pay, "pay", "{\"channel_id\":\"19\",\"type\":1,\"order_fee\":\"6\"}");

            waitFor("ipaynow started", () -> shadowOf(DataTestSupport.app()).peekNextStartedActivity() != null);
            Activity nowPay = launchNext(null);
            waitFor("ipaynow answers", nowPay::isFinishing);
            waitFor("result toast", () -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            IpaynowPlugin.setRespCodeForTest(null);
        }
    }

    @Test
    public void anUnknownPaymentChannelIsRefused() throws Exception {
        Activity pay = openPay();
        pageCalls(pay, "pay", "{\"channel_id\":\"99\",\"type\":1,\"order_fee\":\"6\"}");

        // No wait is used: the refusal toast must already be there when the bridge call returns.
        // getNextStartedActivity must find no start request at all.
        assertEquals("当前版本不支持该支付方式", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paymentLogListsTheUsersPaidOrdersOnly() throws Exception {
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        PaymentActivity.start(host);
        Activity log = launchNext(host);

        // The paid order shows as +600 with its time; the order that would show as +2600 is unpaid
        // and must not be listed.
        waitForText(log, "+600");
        assertTrue(com.evbetor.app.ui.Screens.text(log).contains("2024-01-01 12:00:00"));
        assertFalse(com.evbetor.app.ui.Screens.text(log).contains("+2600"));     // the unpaid order
    }
}
