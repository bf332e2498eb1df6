/*
 * Checks the ranking screen's tabs and lists against the server's data. Each test opens
 * RankingActivity from a host and keeps its tab layout and view pager in fields. Book names are
 * read off whichever pager page is on screen. Most checks poll with waitFor because the tabs and
 * lists fill in asynchronously.
 */
package com.evbetor.app.ui.ranking;

import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {

    /**
     * Set in setUp and shared by the helpers and tests below.
     */
    private Activity ranking;
    private TabLayout tabs;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        Activity host = Screens.host();
        RankingActivity.RankingActivityLauncher.start(host);
        ranking = Screens.launchNext(host);
        tabs = ranking.findViewById(R.id.ranking_type_tab);
        pager = ranking.findViewById(R.id.ranking_type_pager);
    }

    /** The shown list of the pager's current page. */
    private RecyclerView currentList() {
        // ViewPager keeps off-screen pages as children too. The shown page is the child whose left
        // edge equals currentItem times the pager width, e.g. the child at left 640 for item 2 on
        // a 320-pixel pager.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page.findViewById(R.id.ranking_list_view);
            }
        }
        // Null until a child sits at that position.
        return null;
    }

    private String names() {
        RecyclerView list = currentList();
        StringBuilder names = new StringBuilder();
        // A null list yields an empty string, so startsWith checks keep polling. Each name is
        // followed by a comma, e.g. "A,B,".
        for (int row = 0; list != null && row < list.getChildCount(); row++) {
            TextView name = list.getChildAt(row).findViewById(R.id.ranking_item_book_name);
            // Rows without a name view are skipped.
            if (name != null) {
                names.append(name.getText()).append(',');
            }
        }
        return names.toString();
    }

    @Test
    public void tabsPerTypeAndEachListsItsBooksInOrder() throws Exception {
        // One tab per ranking type; three are expected, and the first and third titles are
        // checked.
        waitFor("type tabs", () -> tabs.getTabCount() == 3);
        assertEquals("点击榜", tabs.getTabAt(0).getText().toString());
        assertEquals("新书榜", tabs.getTabAt(2).getText().toString());
        waitFor("click ranking", () -> names().startsWith("青云志,星河彼岸,长安夜雨"));

        // Selecting the third tab must swap the shown list to that ranking's order.
        tabs.getTabAt(2).select();

        waitFor("new books ranking", () -> names().startsWith("星河彼岸,青云志,山海小记"));
    }

    @Test
    public void pullToRefreshReplacesTheListWithItsFirstPage() throws Exception {
        waitFor("click ranking", () -> names().startsWith("青云志,星河彼岸,长安夜雨"));
        int rows = currentList().getAdapter().getItemCount();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) currentList().getParent();
        // The drag runs from y = 10 down to 10 plus 200 dp in pixels, e.g. 10 to 210 at density
        // 1.0, with a midpoint move at 110.
        float down = 10;
        float up = down + 200 * ranking.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();

        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, down, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (down + up) / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, up, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, up, 0));
        // The release must start a refresh, and the refresh must then end.
        assertTrue(refresh.isRefreshing());
        waitFor("the refresh", () -> !refresh.isRefreshing());

        // An equal row count after the refresh means the list was replaced by the first page, not
        // appended to.
        assertEquals(rows, currentList().getAdapter().getItemCount());
        assertTrue(names(), names().startsWith("青云志,星河彼岸,长安夜雨"));
    }

    @Test
    public void tappedBookOpensItsDetail() throws Exception {
        waitFor("click ranking", () -> names().startsWith("青云志"));

        Screens.tapItem(currentList(), 0);

        // The tap's start request is read from the ranking activity. The first book is expected to
        // carry book_id 10001.
        Intent started = shadowOf(ranking).getNextStartedActivity();
        assertEquals("com.evbetor.app.ui.bookdetail.BookDetailActivity", started.getComponent().getClassName());
        assertEquals(10001, started.getIntExtra("book_id", 0));
    }
}
