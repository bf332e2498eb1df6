/*
 * Checks the reading log screen against read progress saved through the repository. Books are
 * fetched through the repository before their progress is saved. Reads are then recorded at least
 * a second apart so that their order is defined. The list must show the latest read first and open
 * the reader for a tapped book. With no reads, it must show an empty hint.
 */
package com.evbetor.app.ui.readlog;

import static com.evbetor.app.ui.Screens.repository;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadLogActivityTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
    }

    private static Activity open() throws Exception {
        Activity host = Screens.host();
        ReadLogActivity.start(host);
        return Screens.launchNext(host);
    }

    /** The read times are kept to the second, so the next read waits for the clock's next second. */
    private static void readInANewSecond(int bookId, int chapterId, String title) {
        // This busy-waits, yielding, until the whole-second value changes. Starting at 1000.7 s it
        // returns just after 1001.0 s, so two reads never share a second.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.yield();
        }
        // The trailing 0 is passed as the saved position.
        repository().saveReadProgress(bookId, chapterId, title, 0);
    }

    @Test
    public void listsBooksReadLatestFirstAndResumesOnTap() throws Exception {
        DataTestSupport.await(repository().getBook(10001));
        DataTestSupport.await(repository().getBook(10002));
        readInANewSecond(10001, 100102, "第二章");
        Activity log = open();
        RecyclerView list = log.findViewById(R.id.read_log_list);
        waitForText(list, "青云志");
        // Book 10002 has no read yet, so it must not be listed.
        assertTrue(!text(list).contains("星河彼岸"));

        // This read is recorded while the log is open, so the list is expected to update without
        // reopening.
        readInANewSecond(10002, 100201, "第一章");

        waitForText(list, "星河彼岸", "青云志");
        // The later read, book 10002, must come before book 10001.
        assertTrue(text(list), text(list).indexOf("星河彼岸") < text(list).indexOf("青云志"));
        // Row 1 is book 10001, now second; tapping it must start the reader with that book_id.
        Screens.tapItem(list, 1);
        Intent started = shadowOf(log).getNextStartedActivity();
        assertEquals("com.evbetor.app.ui.reader.ReaderActivity", started.getComponent().getClassName());
        assertEquals(10001, started.getIntExtra("book_id", 0));
    }

    @Test
    public void withoutReadingTheEmptyHintShows() throws Exception {
        Activity log = open();

        // With nothing read, the hint shows and the adapter holds no rows.
        waitForText(log.getWindow().getDecorView(), "还没有阅读记录");
        waitFor("empty list", () -> ((RecyclerView) log.findViewById(R.id.read_log_list)).getAdapter().getItemCount() == 0);
    }
}
