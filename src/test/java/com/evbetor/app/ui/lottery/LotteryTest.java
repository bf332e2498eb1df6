/*
 * Tests the daily draw screen for a signed-in account against a fresh server. A first draw flips a
 * card and shows a prize, after which a reopened screen shows the signed-in state with its button
 * disabled; a second draw on the same day is refused with a toast. openLottery waits for a book
 * title to appear before returning, and flipDialog finds the card dialog by its simple-class-name
 * tag.
 */
package com.evbetor.app.ui.lottery;

import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.tap;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @Before
    public void server() throws Exception {
        DataTestSupport.startServer();
        // Logging in during setup makes every test act for the same account.
        login("13800000001", "123456");
    }

    private static FragmentActivity openLottery() throws Exception {
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        LotteryActivity.start(host, false);
        FragmentActivity lottery = launchNext(host);
        // The book title appears only once the screen's data has loaded.
        waitForText(lottery, "青云志");
        return lottery;
    }

    private static LotteryFlipFragment flipDialog(FragmentActivity lottery) throws InterruptedException {
        // The second test shows the fragment under the same simple-name tag, so this lookup finds
        // it in both tests.
        String tag = LotteryFlipFragment.class.getSimpleName();
        waitFor("flip dialog", () -> lottery.getSupportFragmentManager().findFragmentByTag(tag) != null);
        LotteryFlipFragment flip = (LotteryFlipFragment) lottery.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor("flip dialog shown", () -> flip.getDialog() != null && flip.getDialog().isShowing());
        return flip;
    }

    @Test
    public void dailyDrawPaysOutOnceAndTheScreenThenShowsSignedIn() throws Exception {
        FragmentActivity lottery = openLottery();
        // The status text stays empty until the sign-in state arrives.
        waitFor("sign-in state", () -> ((TextView) lottery.findViewById(R.id.lottery_status)).getText().length() > 0);
        assertEquals("签到", ((TextView) lottery.findViewById(R.id.lottery_status)).getText().toString());

        lottery.findViewById(R.id.lottery_button).performClick();
        LotteryFlipFragment flip = flipDialog(lottery);
        ViewGroup cards = flip.getDialog().findViewById(R.id.lottery_flip_parent);
        // Screens.tap is handed the container along with the third card.
        tap(cards, cards.getChildAt(2));
        TextView desc = flip.getDialog().findViewById(R.id.lottery_flip_desc);
        waitFor("prize", () -> desc.getText().toString().startsWith("恭喜您获得了"));

        // A new screen reloads the sign-in state from the server rather than reusing what the
        // first screen showed.
        FragmentActivity again = openLottery();
        waitFor("signed in", () -> "已签到".contentEquals(((TextView) again.findViewById(R.id.lottery_status)).getText()));
        assertFalse(again.findViewById(R.id.lottery_button).isEnabled());
    }

    @Test
    public void aSecondDrawTheSameDayIsRefused() throws Exception {
        // Drawing through the repository first uses up the day's draw before the screen opens.
        DataTestSupport.await(RepositoryProvider.getRepository(DataTestSupport.app()).drawLottery(0));
        FragmentActivity lottery = openLottery();
        // Once signed in, the screen's button is disabled, as the first test checks, so the dialog
        // is shown directly under its usual tag.
        LotteryFlipFragment.newInstance().show(lottery.getSupportFragmentManager(), LotteryFlipFragment.class.getSimpleName());
        LotteryFlipFragment flip = flipDialog(lottery);
        ViewGroup cards = flip.getDialog().findViewById(R.id.lottery_flip_parent);

        tap(cards, cards.getChildAt(0));
        waitFor("refusal", () -> "今日您已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The test passes if the description stays empty or at least does not start with the prize
        // wording.
        assertTrue(((TextView) flip.getDialog().findViewById(R.id.lottery_flip_desc)).getText().length() == 0
                || !((TextView) flip.getDialog().findViewById(R.id.lottery_flip_desc)).getText().toString().startsWith("恭喜"));
    }
}
