/*
 * Robolectric tests that drive the account screens against the server that DataTestSupport starts
 * before each test. They cover the main screen's account tab, the user-info and nickname screens,
 * the reward log and its paging, and the subscription records. All tests but the logged-out tab
 * test first log in with a phone and password. A screen is then opened either through a bare host
 * Activity and the screen's own starter, or straight from an Intent. Assertions wait for visible
 * text first, because the screens fill in after their data arrives.
 */
package com.evbetor.app.ui.accountcenter;

import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.tap;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.app.AppStart;
import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.ui.Screens;
import com.evbetor.app.ui.accountcenter.nickname.NickNameActivity;
import com.evbetor.app.ui.accountcenter.record.RecordActivity;
import com.evbetor.app.ui.accountcenter.record.subscribe.SubscribeRecordActivity;
import com.evbetor.app.ui.accountcenter.userinfo.UserInfoActivity;
import com.evbetor.app.ui.authorization.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    /**
     * Runs before every test, so each test talks to its own server.
     */
    @Before
    public void server() throws Exception {
        DataTestSupport.startServer();
    }

    /**
     * Opens the main screen through AppStart and switches the bottom bar to tab index 3, where the
     * account controls are. Callers still wait for those views, since they may not exist the
     * moment the tab is selected.
     */
    private static Activity userTab() throws Exception {
        Activity main = AppStart.toMainScreen("青云志");
        ((BottomNavigationBar) main.findViewById(R.id.main_home_navigation_2)).selectTab(3);
        return main;
    }

    @Test
    public void accountTabShowsTheLoggedInUsersNickAndCoins() throws Exception {
        login("13800000003", "654321");
        Activity main = userTab();

        // The nickname appearing shows that the profile has loaded. Only then are the id and coin
        // count looked for in the whole screen text, which is also passed as the failure message.
        waitForText(main, "老读者");
        String text = text(main);
        assertTrue(text, text.contains("ID: 3"));
        assertTrue(text, text.contains("500"));
    }

    @Test
    public void loggedOutAccountTabSendsPayToLoginButOpensTheLotteryDirectly() throws Exception {
        Activity main = userTab();
        waitFor("tab", () -> main.findViewById(R.id.account_center_pay) != null);

        // With no login, paying starts LoginActivity. That Intent is read from the application's
        // shadow, while the lottery Intent below is read from the activity's shadow, and only the
        // ending of its class name is checked.
        main.findViewById(R.id.account_center_pay).performClick();
        Intent next = shadowOf(DataTestSupport.app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        main.findViewById(R.id.account_center_lottery).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("LotteryActivity"));
    }

    @Test
    public void userInfoShowsTheMaskedPhoneAndANewNickIsSaved() throws Exception {
        login("13800000003", "654321");
        // A plain Activity serves as host so the starter's Intent can be captured, and launchNext
        // then builds the screen that Intent names.
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        UserInfoActivity.Launcher.start(host);
        Activity info = launchNext(host);
        // The phone shows with its middle four digits masked, so 13800000003 appears as
        // 138****0003.
        waitForText(info, "138****0003");

        info.findViewById(R.id.user_info_nick_name).performClick();
        Activity nick = launchNext(info);
        ((EditText) nick.findViewById(R.id.update_nick_submit_edit)).setText("夜读人");
        nick.findViewById(R.id.update_nick_submit).performClick();
        // The nickname screen finishing marks a successful save. A new UserInfoActivity then
        // proves the name was stored, not only shown on the old screen.
        waitFor("nick saved", nick::isFinishing);

        Activity again = launch(new Intent(DataTestSupport.app(), UserInfoActivity.class));
        waitForText(again, "夜读人");
    }

    @Test
    public void userInfoShowsAMembersExpiryDateAndOtherwiseThePlainLabel() throws Exception {
        login("13800000001", "123456");
        Activity plain = launch(new Intent(DataTestSupport.app(), UserInfoActivity.class));
        waitForText(plain, "138****0001");
        TextView expiry = plain.findViewById(R.id.user_info_expire_time);
        // Without a membership, the expiry field holds a plain label instead of a date.
        assertEquals("普通会员", expiry.getText().toString());

        // Logging in again switches the user without a logout in between.
        login("13800000003", "654321");
        Activity member = launch(new Intent(DataTestSupport.app(), UserInfoActivity.class));
        waitForText(member, "138****0003");
        expiry = member.findViewById(R.id.user_info_expire_time);
        // A member's expiry date is shown followed by a suffix.
        assertEquals("2099-12-31 23:59:59到期", expiry.getText().toString());
    }

    @Test
    public void rewardLogListsTheUsersRewards() throws Exception {
        login("13800000003", "654321");
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        // Opens the record screen in its reward mode through the companion starter.
        RecordActivity.Companion.startReward(host);
        Activity rewards = launchNext(host);

        waitForText(rewards, "20书币");
        assertTrue(text(rewards).contains("青云志"));
    }

    @Test
    public void rewardLogLoadsTheNextPageAtItsEnd() throws Exception {
        login("13800000003", "654321");
        for (int i = 0; i < 20; i++) {                   // 20 rewards today after the one of 2024
            // await blocks on each reward, so all 20 are stored before the log opens.
            DataTestSupport.await(Screens.repository().reward(10002, 1));
        }
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        RecordActivity.Companion.startReward(host);
        Activity rewards = launchNext(host);
        RecyclerView list = rewards.findViewById(com.yanqingba.app.R.id.record_list);
        // A count above 20 means the first page has been bound, the month header row included.
        waitFor("the first page", () -> list.getAdapter().getItemCount() > 20);

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int firstPage = adapter.getData().size();        // a month header and 20 rewards

        // Scrolling far past the list's height brings the load-more footer into view, which asks
        // for the next page.
        list.scrollBy(0, 100 * list.getHeight());

        // With firstPage at 21 (a header and 20 rewards), the next page brings the data to 23: the
        // older reward plus its own month header.
        waitFor("the 21st reward", () -> adapter.getData().size() == firstPage + 2);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitForText(list, "20书币");
        // Waits until the loading text is gone, so the final count is not taken mid-load. A count
        // still at firstPage + 2 shows no further page came.
        waitFor("the end of the log", () -> !text(list).contains("正在加载..."));
        assertEquals(firstPage + 2, adapter.getData().size());
    }

    @Test
    public void subscribeRecordsOpenChapterDetailsOnlyForPerChapterPurchases() throws Exception {
        login("13800000003", "654321");
        Activity host = launch(new Intent(DataTestSupport.app(), Activity.class));
        SubscribeRecordActivity.start(host);
        Activity records = launchNext(host);
        waitForText(records, "订阅全本");
        RecyclerView list = records.findViewById(R.id.payment_list);

        // Tapping the whole-book purchase starts nothing. Tapping the per-chapter purchase opens a
        // RecordActivity with that chapter's 10-coin entry and no 50-coin one.
        tap(list, list.getChildAt(1));                   // 长安夜雨, bought whole
        assertEquals(null, shadowOf(records).getNextStartedActivity());
        tap(list, list.getChildAt(0));                   // 青云志, one chapter
        Activity details = launchNext(records);
        assertTrue(details instanceof RecordActivity);
        waitForText(details, "10书币");
        assertFalse(text(details).contains("50书币"));
    }
}
