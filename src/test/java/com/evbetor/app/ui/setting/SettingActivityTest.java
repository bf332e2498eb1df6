/*
 * Covers the settings screen and the screens it opens: the push switch, the page-turn animation
 * dialog, the per-book auto-subscribe list, the update check, and the book cache size and
 * clearing. A bare activity launched before each test is the host that SettingActivity.start is
 * called on. The server handle is kept so that a test can add a release before the update check.
 * Stored results are read back through AppPreferences, the repository or Paper, not only from the
 * screen.
 */
package com.evbetor.app.ui.setting;

import static com.evbetor.app.ui.Screens.click;
import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.loginAndSync;
import static com.evbetor.app.ui.Screens.repository;
import static com.evbetor.app.ui.Screens.tap;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.ui.Screens;
import com.evbetor.app.view.FlipAnimationDialog;

import apistub.ApiStubServer;

import io.paperdb.Paper;
import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Activity host;
    private ApiStubServer server;

    @Before
    public void server() throws Exception {
        // The started server is kept so tests can change what it answers, as the update test does
        // with release.
        server = DataTestSupport.startServer();
        host = launch(new Intent(DataTestSupport.app(), Activity.class));
    }

    private Activity openSettings() throws Exception {
        SettingActivity.start(host);
        return launchNext(host);
    }

    @Test
    public void pushSwitchIsOnByDefaultAndStaysOffOnceTurnedOff() throws Exception {
        Activity settings = openSettings();
        CompoundButton push = settings.findViewById(R.id.setting_receive_push);
        // Push is on by default. After the click and finish, a new screen must read the stored off
        // state.
        assertTrue(push.isChecked());

        push.performClick();
        settings.finish();

        Activity again = openSettings();
        assertFalse(((CompoundButton) again.findViewById(R.id.setting_receive_push)).isChecked());
    }

    @Test
    public void tappedRowOfThePageAnimationDialogIsStored() throws Exception {
        Activity settings = openSettings();
        click(settings.findViewById(R.id.setting_flip_animation));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FlipAnimationDialog);
        ListView rows = dialog.findViewById(R.id.flip_animation_list_kit);
        // The list must show one row per FlipAnimation value.
        waitFor("the rows", () -> rows.getChildCount() == FlipAnimation.values().length);

        // Row 1 is expected to map to FlipAnimation.TRANSLATION. Choosing it must close the dialog
        // and store the choice.
        tap(rows, rows.getChildAt(1));

        waitFor("the dialog closed", () -> !dialog.isShowing());
        assertEquals(FlipAnimation.TRANSLATION, new AppPreferences(DataTestSupport.app()).getFlipAnimation());
    }

    private static String name(android.view.View row) {
        return ((TextView) row.findViewById(R.id.auto_subscribe_name)).getText().toString();
    }

    @Test
    public void autoSubscribeSwitchTurnedOffIsStoredForThatBookOnly() throws Exception {
        // The user is logged in and synced, then two books are marked for auto-subscribe. Each
        // call blocks until it emits.
        loginAndSync("13800000003", "654321");
        Screens.repository().setAutoSubscribe(10001, true).blockingFirst();
        Screens.repository().setAutoSubscribe(10003, true).blockingFirst();
        Activity settings = openSettings();
        click(settings.findViewById(R.id.setting_subscribe));
        Activity books = launchNext(settings);
        RecyclerView list = books.findViewById(R.id.auto_subscribe_list);
        waitForText(list, "青云志", "长安夜雨");
        // Book 10001 is expected in the first row.
        assertEquals("青云志", name(list.getChildAt(0)));

        // Turning the first row's switch off must drop that book from the list.
        tap(list, list.getChildAt(0).findViewById(R.id.auto_subscribe_switch));

        // The row left then shows the second book; binding it must not mark the first again.
        waitFor("the list of the second book only", () -> list.getChildCount() == 1
                && !Screens.repository().isAutoSubscribe(10001).blockingFirst());
        // The remaining row is book 10003, and its flag must still be set.
        assertEquals("长安夜雨", name(list.getChildAt(0)));
        assertTrue(Screens.repository().isAutoSubscribe(10003).blockingFirst());
    }

    @Test
    public void updateCheckSaysTheAppIsCurrentWhenTheServerHasNoNewerVersion() throws Exception {
        Activity settings = openSettings();
        click(settings.findViewById(R.id.setting_update));

        waitFor("update answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateAnsweredAfterTheScreenIsClosedOpensNoDialog() throws Exception {
        // The server is given a release with version name 1.1.0, so the check would find a newer
        // version.
        server.release(2, 1, "1.1.0", new byte[] {1});
        SettingActivity.start(host);
        // A controller builds SettingActivity from the recorded start intent, so the test can
        // pause, stop and destroy it itself.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The private cacheManager field holds the CacheSettingsPresenter. A TestObserver on its
        // updates tells the test when the answer has arrived.
        Field presenter = SettingActivity.class.getDeclaredField("cacheManager");
        presenter.setAccessible(true);
        TestObserver<?> answers = ((CacheSettingsPresenter) presenter.get(settings.get())).getUpdates().test();
        click(settings.get().findViewById(R.id.setting_update));

        // The screen is destroyed right after the click. The test waits for the one answer, then
        // idles the main looper so any dialog posted in response would be shown.
        settings.pause().stop().destroy();
        waitFor("the update answer", () -> answers.valueCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        // No shown dialog may contain the new-version text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(Screens.text(dialog).contains("发现新版本"));
        }
    }

    @Test
    public void bookCacheCountsTheCachedBooksAndClearingDeletesThem() throws Exception {
        // Chapters 100101 to 100103 of book 10001 are fetched through the repository so that they
        // land in the book cache.
        for (int chapter = 100101; chapter <= 100103; chapter++) {
            DataTestSupport.await(repository().getChapterContent(10001, chapter, false, false, 0));
        }
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.setting_book_cache_size);
        // The label must read a positive whole number of KB, e.g. 12KB; the pattern rejects 0KB.
        waitFor("the book cache size", () -> size.getText().toString().matches("[1-9]\\d*KB"));

        click(settings.findViewById(R.id.setting_clear_book_cache));
        waitFor("the confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Clearing is checked in Paper storage: the book's store, named by its id, must no longer
        // hold the first chapter's key.
        waitFor("the book cache cleared", () -> !Paper.book("10001").exist("100101"));
        // The label on the same screen must also drop to 0KB.
        waitFor("the size label", () -> "0KB".contentEquals(size.getText()));
        settings.finish();
        // Reopening checks that a fresh screen also reports 0KB.
        TextView again = openSettings().findViewById(R.id.setting_book_cache_size);
        waitFor("the size again", () -> again.getText().length() > 0);
        assertEquals("0KB", again.getText().toString());
    }
}
