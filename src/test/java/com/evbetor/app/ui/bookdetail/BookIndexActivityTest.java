/*
 * Robolectric tests of the chapter index, reached through the detail screen's index button. One
 * test checks the listed chapters. The other two tap the paid fourth chapter and check the
 * subscribe dialog for a user with enough coins and for one without. The dialog's submit button
 * then either starts the reader at that chapter or sends the user to PayActivity.
 */
package com.evbetor.app.ui.bookdetail;

import static com.evbetor.app.ui.Screens.detail;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.tapItem;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookIndexActivityTest {

    /** Opens the index from the detail screen's index button, as the app does. */
    private BookIndexActivity openIndex(int bookId) throws Exception {
        BookDetailActivity screen = detail(bookId);
        TextView title = screen.findViewById(R.id.book_detail_title);
        // Any non-empty title shows that the book has loaded before the index button is pressed.
        waitFor("the book", () -> title.getText().length() > 0);
        screen.findViewById(R.id.book_detail_index).performClick();
        BookIndexActivity index = launchNext(screen);
        RecyclerView list = index.findViewById(R.id.book_index_list);
        // Exactly five rows must be bound before the index is handed back.
        waitFor("the chapters", () -> list.getChildCount() == 5);
        return index;
    }

    /** Taps the fourth chapter (100104, 10 coins) and returns the subscribe dialog it opens. */
    private Dialog tapPaidChapter(Activity index) throws Exception {
        // Position 3 is the fourth row.
        tapItem(index.findViewById(R.id.book_index_list), 3);
        waitFor("the subscribe dialog", () -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The price and balance fill in after the dialog shows, so the dialog's text is polled for
        // the balance label.
        waitFor("the price and balance", () -> text(dialog).contains("余额"));
        return dialog;
    }

    @Test
    public void listsTheChapters() throws Exception {
        DataTestSupport.startServer();

        String chapters = text(openIndex(10001).findViewById(R.id.book_index_list));

        // startsWith pins the first four chapters in order, and the fifth is only checked to be
        // present.
        assertTrue(chapters, chapters.startsWith("第一章 山村少年\n第二章 灰袍道人\n第三章 残经\n第四章 青云山门"));
        assertTrue(chapters, chapters.contains("第五章 外门弟子"));
    }

    @Test
    public void paidChapterAsksToSubscribeThenOpensInTheReader() throws Exception {
        DataTestSupport.startServer();
        // This account has enough coins, so the button offers to confirm the subscription.
        login("13800000001", "123456");
        BookIndexActivity index = openIndex(10001);

        Dialog dialog = tapPaidChapter(index);
        assertTrue(text(dialog), text(dialog).contains("价格：10书币"));
        TextView submit = dialog.findViewById(R.id.subscribe_submit);
        assertEquals("确认订阅", submit.getText().toString());
        submit.performClick();

        // The reader starts only after the subscription completes. peek polls without using up the
        // Intent, and get then takes it.
        waitFor("the reader", () -> shadowOf(index).peekNextStartedActivity() != null);
        Intent reader = shadowOf(index).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison.
        assertEquals(100104, reader.getIntExtra("chapter_id", -1));
    }

    @Test
    public void userShortOfCoinsIsSentToRecharge() throws Exception {
        DataTestSupport.startServer();
        // This account lacks the coins, so the same button reads as recharge and starts
        // PayActivity.
        login("13800000002", "abcdef");
        BookIndexActivity index = openIndex(10001);

        Dialog dialog = tapPaidChapter(index);
        TextView submit = dialog.findViewById(R.id.subscribe_submit);
        assertEquals("立即充值", submit.getText().toString());
        submit.performClick();

        assertEquals(PayActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
