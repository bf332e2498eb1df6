/*
 * Drives the search screen through three actions: a typed keyword with the search action, a tapped
 * hot keyword, and clearing the keyword history. Each test opens a fresh SearchActivity from a
 * host. A keyword searched on one screen is expected in the history of the next one opened.
 * findText walks the view tree to find a tag by its exact text, so a touch can be aimed at its
 * centre.
 */
package com.evbetor.app.ui.search;

import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
    }

    private static Activity open() throws Exception {
        Activity host = Screens.host();
        SearchActivity.start(host);
        return Screens.launchNext(host);
    }

    private static void search(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(keyword);
        screen.findViewById(R.id.search_action).performClick();
    }

    private static View history(Activity screen) {
        return screen.findViewById(R.id.search_hint_history);
    }

    @Test
    public void findsABookByNameAndKeepsTheKeywordInTheHistory() throws Exception {
        Activity screen = open();
        RecyclerView results = screen.findViewById(R.id.search_result_list);

        // The keyword matches one book's name. Results must include that book and leave out a book
        // that does not match.
        search(screen, "长安");

        waitForText(results, "长安夜雨");
        assertTrue(text(results), !text(results).contains("青云志"));
        // Finishing and reopening shows whether the keyword outlived the screen that recorded it.
        screen.finish();

        Activity again = open();
        waitForText(history(again), "长安");
    }

    @Test
    public void hotKeywordTapSearchesForIt() throws Exception {
        Activity screen = open();
        View hot = screen.findViewById(R.id.search_hint_hot_container);
        waitForText(hot, "星河");

        View word = findText(hot, "星河");
        // The down and up events land at the centre of the matched view, computed from its left
        // and top offsets and its size.
        float x = word.getLeft() + word.getWidth() / 2f;
        float y = word.getTop() + word.getHeight() / 2f;
        // A down followed 50 ms later by an up at the same point makes a tap for the container to
        // handle.
        long t = android.os.SystemClock.uptimeMillis();
        hot.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        hot.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));

        waitForText(screen.findViewById(R.id.search_result_list), "星河彼岸");
        // The tapped word must also be put into the input field.
        assertEquals("星河", ((EditText) screen.findViewById(R.id.search_input)).getText().toString());
    }

    @Test
    public void clearingTheHistoryEmptiesIt() throws Exception {
        Activity screen = open();
        search(screen, "青云");
        screen.finish();
        Activity again = open();
        waitForText(history(again), "青云");

        again.findViewById(R.id.search_history_clear).performClick();

        // The check reads the repository's first emitted history list, not the screen.
        assertTrue(Screens.repository().getSearchHistory().blockingFirst().isEmpty());
    }

    /**
     * Depth-first and pre-order: it returns the first TextView whose text equals the string
     * exactly, or null. A match on the view itself wins over its children.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
