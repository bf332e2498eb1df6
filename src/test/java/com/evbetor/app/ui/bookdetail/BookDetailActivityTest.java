/*
 * Robolectric tests of the book detail screen, each opened through Screens.detail with a book id
 * after the stub server starts. One test checks the loaded fields and comments of book 10001.
 * Another checks the limited-free countdown of book 10004, and a third checks that praising book
 * 10002 while logged out opens login. Each test waits for loaded text before asserting.
 */
package com.evbetor.app.ui.bookdetail;

import static com.evbetor.app.ui.Screens.detail;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.authorization.LoginActivity;

import java.lang.reflect.Field;

import elritix.io.component.widget.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Test
    public void showsTheBookItsIntroAndItsComments() throws Exception {
        DataTestSupport.startServer();

        BookDetailActivity screen = detail(10001);
        TextView title = screen.findViewById(R.id.book_detail_title);
        waitFor("the book", () -> title.getText().toString().equals("青云志"));
        // The comments fill a separate list, so they get their own wait after the title.
        waitFor("the comments", () -> text(screen.findViewById(R.id.book_detail_list)).contains("更新能再快一点吗？"));

        assertEquals("东方玄幻", ((TextView) screen.findViewById(R.id.book_detail_category)).getText().toString());
        assertEquals("更新至第五章 外门弟子",
                ((TextView) screen.findViewById(R.id.book_detail_latest_chapter)).getText().toString());
        // The intro is read from ExpandableTextView's private field text by reflection, so the
        // check does not depend on what the view draws.
        Field intro = ExpandableTextView.class.getDeclaredField("text");
        intro.setAccessible(true);
        assertEquals("山村少年林远拜入青云门下，一柄旧剑，一卷残经，走上问道之路。",
                intro.get(screen.findViewById(R.id.book_detail_desc)).toString());
        assertTrue(text(screen.findViewById(R.id.book_detail_tags)).contains("修仙"));
    }

    @Test
    public void aLimitedFreeBookCountsDownToTheOffersEnd() throws Exception {
        DataTestSupport.startServer();
        BookDetailActivity screen = detail(10004);
        TextView countdown = screen.findViewById(R.id.book_detail_limited_chronometer);
        // Waits until the countdown is both shown and non-empty before its text is matched.
        waitFor("the limited-free countdown", () -> countdown.isShown() && countdown.getText().length() > 0);

        // the 48-hour offer of data.json, just begun: 48 hours left, or a few seconds less
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("02:00:00:00|01:23:59:\\d\\d"));
    }

    @Test
    public void praiseWithoutLoginOpensLogin() throws Exception {
        DataTestSupport.startServer();
        BookDetailActivity screen = detail(10002);
        TextView title = screen.findViewById(R.id.book_detail_title);
        waitFor("the book", () -> title.getText().toString().equals("星河彼岸"));

        // No login happens in this test, so praise starts LoginActivity.
        screen.findViewById(R.id.book_detail_praise).performClick();

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
