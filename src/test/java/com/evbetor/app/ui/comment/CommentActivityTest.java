/*
 * Drives the comment list screen under Robolectric against the server that DataTestSupport starts.
 * The tests open the list for a book, measure a bare row, post through the edit dialog, refresh by
 * a pull gesture and refuse a too-short comment. Every screen is reached through open, which
 * starts CommentActivity from a host activity and waits until the first tab's list shows rows, so
 * assertions never run against an empty list. Tests that post log in first, because both the
 * dialog's submit and the repository's postComment act for a signed-in account.
 */
package com.evbetor.app.ui.comment;

import static com.evbetor.app.ui.Screens.host;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.repository;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.bookdetail.CommentEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Launcher.start queues the intent on the host, launchNext turns that intent into a running
     * activity, and waitFor polls until the list exists and has at least one child. The null check
     * comes first because the list is not found until the screen's layout is in place.
     */
    private static Activity open(int bookId) throws Exception {
        Activity host = host();
        CommentActivity.Launcher.start(host, bookId);
        Activity screen = launchNext(host);
        waitFor("the comments", () -> firstList(screen) != null && firstList(screen).getChildCount() > 0);
        return screen;
    }

    /** The list of the first tab, 全部. */
    private static RecyclerView firstList(Activity screen) {
        return screen.findViewById(R.id.comment_list_view);
    }

    @Test
    public void showsTheBookTheCountAndTheComments() throws Exception {
        DataTestSupport.startServer();

        Activity screen = open(10001);

        // The header and the list fill from separate loads, so each is waited for on its own.
        waitFor("the header", () -> text(screen).contains("青云志") && text(screen).contains("4条评论"));
        // The header's total of 4 and the 3 rows held by the first tab's adapter are asserted
        // independently, so the two numbers need not agree.
        waitFor("all comments", () -> ((BaseQuickAdapter<?, ?>) firstList(screen).getAdapter()).getData().size() == 3);
        // The whole list text is passed as the assertion message, so a failure shows what was
        // actually listed.
        String comments = text(firstList(screen));
        assertTrue(comments, comments.startsWith("书友小红"));
        assertTrue(comments, comments.contains("更新能再快一点吗？"));
    }

    @Test
    public void aCommentRowMeasuresBeforeItsLikeCountIsSet() {
        // the row's like view has an icon and no text in the layout
        View row = LayoutInflater.from(host()).inflate(R.layout.item_comment, null, false);

        // The width is fixed at 720 px with EXACTLY, while UNSPECIFIED height lets the row take
        // its natural height. No data has been bound, so a like view sized only by its text would
        // measure 0 wide.
        row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        assertTrue(row.findViewById(R.id.comment_item_like).getMeasuredWidth() > 0);
    }

    @Test
    public void aPostedCommentIsListedFirst() throws Exception {
        DataTestSupport.startServer();
        login("13800000001", "123456");
        Activity screen = open(10001);

        screen.findViewById(R.id.comment_list_issue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentEditDialog);
        ((EditText) dialog.findViewById(R.id.comment_edit_input)).setText("这本书写得真好看啊");
        dialog.findViewById(R.id.comment_edit_submit).performClick();
        // The dialog closes only once the post has returned, so its closing marks the end of the
        // request.
        waitFor("the post", () -> !dialog.isShowing());
        assertEquals("发布成功,请等待审核", ShadowToast.getTextOfLatestToast());

        // A fresh screen reloads the list from the server, so the new comment must come back from
        // there to sit in the first row.
        Activity again = open(10001);
        TextView first = firstList(again).getChildAt(0).findViewById(R.id.comment_item_content);
        assertEquals("这本书写得真好看啊", first.getText().toString());
    }

    @Test
    public void aRowRefreshedWithACommentWithoutAChapterShowsNoChapter() throws Exception {
        DataTestSupport.startServer();
        login("13800000001", "123456");
        // Seeding a chapter comment before the screen opens makes the first row show a chapter
        // name, which the later rebind must clear.
        DataTestSupport.await(repository().postComment(2, 10001, 100101, "这一章的结尾写得真好看"));
        Activity screen = open(10001);
        waitFor("the chapter comment first", () -> chapterOfFirstRow(screen).equals("(第一章 山村少年)"));

        screen.findViewById(R.id.comment_list_issue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit_input)).setText("这本书写得真好看啊");
        dialog.findViewById(R.id.comment_edit_submit).performClick();
        waitFor("the post", () -> !dialog.isShowing());
        // The list's parent is cast to SwipeRefreshLayout, so this depends on the list sitting
        // directly inside that layout.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) firstList(screen).getParent();
        // The finger travels 200 dp downward from y = 10, converted to pixels. At density 1.0 that
        // gives up = 210, with the middle move at 110.
        float up = 10 + 200 * screen.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // There are two moves so the first can start the layout's drag and the second can carry it
        // the rest of the way before ACTION_UP ends the gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (10 + up) / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, up, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, up, 0));
        waitFor("the posted comment first", () -> ((TextView) firstList(screen).getChildAt(0)
                .findViewById(R.id.comment_item_content)).getText().toString().equals("这本书写得真好看啊"));

        // The first row view showed a chapter before the refresh. An empty result shows that
        // binding the new comment, which has none, cleared the field instead of keeping the old
        // text.
        assertEquals("", chapterOfFirstRow(screen));
    }

    /**
     * This reads the first attached child, which is adapter position 0 only while the list is
     * unscrolled.
     */
    private static String chapterOfFirstRow(Activity screen) {
        View row = firstList(screen).getChildAt(0);
        return ((TextView) row.findViewById(R.id.comment_item_chapter_name)).getText().toString();
    }

    @Test
    public void aShortCommentIsRefused() throws Exception {
        DataTestSupport.startServer();
        login("13800000001", "123456");
        Activity screen = open(10001);

        screen.findViewById(R.id.comment_list_issue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit_input)).setText("好看");
        dialog.findViewById(R.id.comment_edit_submit).performClick();

        // The toast is read straight after the click with no wait, so the length check must refuse
        // the comment synchronously. Any non-empty text passes, and the dialog must stay open.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertTrue(dialog.isShowing());
    }
}
