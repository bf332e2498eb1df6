/*
 * Checks the coupon list screen and the gift dialog that the pay screen shows, against a server
 * started before each test. Screens are started from a bare Activity host through launch and
 * launchNext, then polled with waitFor because their data loads asynchronously. The gift dialog is
 * found by its fragment tag and is checked to claim coupons for a signed-in account and to send a
 * logged-out user to login.
 */
package com.evbetor.app.ui.coupon;

import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void server() throws Exception {
        DataTestSupport.startServer();
    }

    @Test
    public void couponScreenListsValidCouponsAndTheInvalidOnesOnRequest() throws Exception {
        login("13800000003", "654321");
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        CouponActivity.start(host);
        Activity coupons = launchNext(host);

        // The expiry line marks the valid list as loaded. The invalid coupon must not appear until
        // requested.
        waitForText(coupons, "有效期至2099-12-31");
        assertTrue(text(coupons).contains("充值满6元减1元"));
        assertFalse(text(coupons).contains("充值满10元减2元"));
        // The loading footer disappears once the valid list has reached its end.
        waitFor("the valid list's end", () -> !text(coupons).contains("正在加载..."));
        View link = findText(coupons.getWindow().getDecorView(), "查看无效券");
        // The link's text may sit inside a clickable container, so the walk climbs from the
        // TextView to the nearest ancestor with a click listener.
        while (!link.hasOnClickListeners()) {
            link = (View) link.getParent();
        }
        link.performClick();
        waitForText(coupons, "充值满10元减2元");
        waitFor("the invalid list's end", () -> !text(coupons).contains("正在加载..."));
    }

    private static CouponDialogFragment giftDialog(FragmentActivity pay) throws InterruptedException {
        // The tag is the full class name, as the pay screen adds the fragment under it.
        String tag = CouponDialogFragment.class.getName();
        waitFor("gift dialog", () -> pay.getSupportFragmentManager().findFragmentByTag(tag) != null);
        CouponDialogFragment dialog = (CouponDialogFragment) pay.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment's Dialog exists only once the fragment has created it, hence the second
        // wait.
        waitFor("gift dialog shown", () -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }

    private static String dialogText(CouponDialogFragment dialog) {
        return text(dialog.getDialog());
    }

    @Test
    public void giftDialogOnThePayScreenHandsOutTheEventsCoupons() throws Exception {
        login("13800000001", "123456");
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        PayActivity.start(host);
        FragmentActivity pay = launchNext(host);
        CouponDialogFragment dialog = giftDialog(pay);
        assertTrue(dialogText(dialog).contains("您被一份大礼包砸中"));

        dialog.getDialog().findViewById(R.id.coupon_dialog_button).performClick();
        // The dialog text changes only after the claim returns from the server.
        waitFor("claimed", () -> dialogText(dialog).contains("恭喜您获得2张优惠券"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        Thread.sleep(400);                               // the button ignores taps 300 ms apart
        dialog.getDialog().findViewById(R.id.coupon_dialog_button).performClick();
        // After a claim the same button opens the coupon list, which is started from the pay
        // activity and read from its shadow.
        assertEquals(CouponActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftDialogSendsALoggedOutUserToLogin() throws Exception {
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        PayActivity.start(host);
        FragmentActivity pay = launchNext(host);
        CouponDialogFragment dialog = giftDialog(pay);

        dialog.getDialog().findViewById(R.id.coupon_dialog_button).performClick();
        // When logged out, the start is read from the application's shadow rather than the pay
        // activity's.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(DataTestSupport.app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first TextView whose text contains part, returning null when none
     * does.
     */
    static View findText(View view, String part) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(part)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
