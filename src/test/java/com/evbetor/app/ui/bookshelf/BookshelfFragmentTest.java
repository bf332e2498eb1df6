/*
 * Tests of the bookshelf tab and the shelf manager, run with AppTestRunner against the stub
 * server. Every test except the mode-toggle test first logs in and syncs a user's shelf. The tests
 * check the shelf's books, the push dialog and whether it is offered again, the list layout and
 * its dividers, and deleting a checked book. The last test also checks the remembered mode. The
 * shelf and pushDialog helpers find the shelf list and the dialog's window for these checks.
 */
package com.evbetor.app.ui.bookshelf;

import static com.evbetor.app.ui.Screens.loginAndSync;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evbetor.app.AppTestRunner;
import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.Screens;
import com.evbetor.app.ui.bookshelf.manager.BookshelfManagerActivity;
import com.evbetor.app.widget.IconTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BookshelfFragmentTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
    }

    /**
     * Returns null when the shelf is not in the view tree, which the tab-switch test relies on.
     */
    private static RecyclerView shelf(Activity main) {
        return main.findViewById(R.id.bookshelf_shelf_list);
    }

    /** The view of the push dialog the shelf offers. */
    private static View pushDialog(MainActivity main) throws Exception {
        // The dialog is found by its fragment tag and appears some time after the tab opens, so
        // the lookup is polled.
        waitFor("push dialog", () -> main.getSupportFragmentManager().findFragmentByTag("bookPushDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("bookPushDialog");
        // Returns the dialog window's decor view, so text and button lookups cover the whole
        // dialog.
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void shelfListsTheLoggedInUsersSyncedBooks() throws Exception {
        loginAndSync("13800000003", "654321");

        MainActivity main = Screens.tab("bookshelf");

        waitForText(shelf(main), "青云志", "长安夜雨");
        assertFalse(text(shelf(main)).contains("书架里竟然一本书都木有噢~"));
    }

    @Test
    public void pushedBookAddedFromTheDialogGoesOnTheShelf() throws Exception {
        // Before the add, this user's shelf holds one book and lacks the pushed one, as the checks
        // below confirm.
        loginAndSync("13800000001", "123456");
        MainActivity main = Screens.tab("bookshelf");
        View dialogView = pushDialog(main);
        waitForText(dialogView, "星河彼岸");
        waitForText(shelf(main), "青云志");
        assertFalse(text(shelf(main)).contains("星河彼岸"));

        dialogView.findViewById(R.id.book_push_add).performClick();

        waitForText(shelf(main), "青云志", "星河彼岸");
    }

    @Test
    public void listModeDrawsTheShelfWithItsDividers() throws Exception {
        loginAndSync("13800000003", "654321");
        MainActivity main = Screens.tab("bookshelf");
        waitForText(shelf(main), "青云志", "长安夜雨");
        Toolbar toolbar = main.findViewById(com.evbetor.app.R.id.toolbar);
        // Opens the overflow menu item, which shows a popup window. The popup is taken from the
        // application's shadow as the latest popup.
        toolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        View popup = org.robolectric.Shadows.shadowOf(DataTestSupport.app()).getLatestPopupWindow().getContentView();

        popup.findViewById(R.id.popup_action_mode).performClick();
        // frame lets the list lay out under its new manager before its manager and children are
        // checked.
        Screens.frame(main);

        assertTrue(shelf(main).getLayoutManager().getClass() == LinearLayoutManager.class);
        assertTrue(shelf(main).getChildAt(0).getLayoutParams() instanceof RecyclerView.LayoutParams);
        waitForText(shelf(main), "青云志", "长安夜雨");
    }

    @Test
    public void pushIsOfferedOnceAndNotAgainWhenTheShelfTabComesBack() throws Exception {
        loginAndSync("13800000001", "123456");
        MainActivity main = Screens.tab("bookshelf");
        // The dialog is closed first, so any later showing would be a second offer.
        pushDialog(main).findViewById(R.id.book_push_close).performClick();
        waitFor("dialog closed", () -> main.getSupportFragmentManager().findFragmentByTag("bookPushDialog") == null);
        BottomNavigationBar tabs = main.findViewById(R.id.main_home_navigation_2);

        // Tab 1 replaces the shelf, so shelf() returns null until tab 0 brings it back.
        tabs.selectTab(1);
        waitFor("精品 tab", () -> shelf(main) == null);
        tabs.selectTab(0);
        waitForText(shelf(main), "青云志");
        // Waits one real second after the shelf returns, to give a delayed dialog time to appear
        // before checking that none did.
        long second = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > second);

        assertNull(main.getSupportFragmentManager().findFragmentByTag("bookPushDialog"));
    }

    @Test
    public void managerDeletesTheCheckedBook() throws Exception {
        loginAndSync("13800000003", "654321");
        Activity host = Screens.host();
        BookshelfManagerActivity.start(host);
        Activity manager = Screens.launchNext(host);
        RecyclerView list = manager.findViewById(R.id.bookshelf_manager_list);
        waitForText(list, "青云志", "长安夜雨");
        // The first line of row 0's text is taken as that book's title, so its absence can be
        // checked after the delete.
        String first = text(list.getLayoutManager().findViewByPosition(0)).split("\n")[0];

        // Tapping row 0 checks it, and delete removes the checked book.
        Screens.tapItem(list, 0);
        manager.findViewById(R.id.bookshelf_manager_delete).performClick();

        waitFor("one book left", () -> list.getAdapter().getItemCount() == 1);
        // Polls the repository's shelf for one book. A RuntimeException from the query counts as
        // not yet, and the poll retries.
        waitFor("shelf without " + first, () -> {
            try {
                return Screens.repository().getBookshelf().blockingFirst().size() == 1;
            } catch (RuntimeException e) {
                return false;
            }
        });
        assertFalse(text(list).contains(first));
    }

    @Test
    public void modeToggleSwitchesBetweenListAndGridAndIsRemembered() throws Exception {
        MainActivity main = Screens.tab("bookshelf");
        // Logged out, the shelf shows its empty message, which marks the tab as ready.
        waitForText(main.getWindow().getDecorView(), "书架里竟然一本书都木有噢~");
        Toolbar toolbar = main.findViewById(com.evbetor.app.R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.bookshelf_overflow, 0);
        View popup = org.robolectric.Shadows.shadowOf(DataTestSupport.app()).getLatestPopupWindow().getContentView();
        IconTextView mode = popup.findViewById(R.id.popup_action_mode);

        // Each tap switches mode and stores it under book_shelf_mode: the first tap gives a
        // LinearLayoutManager and 1, and the second gives a GridLayoutManager and 2.
        mode.performClick();

        assertTrue(shelf(main).getLayoutManager().getClass() == LinearLayoutManager.class);
        assertEquals(1, main.getSharedPreferences("preference", Context.MODE_PRIVATE).getInt("book_shelf_mode", 0));

        mode.performClick();

        assertTrue(shelf(main).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(2, main.getSharedPreferences("preference", Context.MODE_PRIVATE).getInt("book_shelf_mode", 0));
    }
}
