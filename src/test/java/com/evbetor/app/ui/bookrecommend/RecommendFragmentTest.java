/*
 * Robolectric tests of the recommend tab of MainActivity against the stub server. One test checks
 * that the boutique list pages until it reports no more data. Another checks that choosing a
 * ranking type moves the pager to that type's page with its own book order. A third checks that
 * the ranking fragment lists its types after its view is destroyed and made again. The order
 * helper reads a pager page's book names so that waits can compare order prefixes.
 */
package com.evbetor.app.ui.bookrecommend;

import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    /**
     * A new main screen on the recommend tab, built by setUp for each test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        main = Screens.tab("recommend");
    }

    @Test
    public void boutiqueListsPicksAndLoadsMoreUntilTheEnd() throws Exception {
        RecyclerView list = main.findViewById(R.id.boutique_list);
        waitForText(list, "少年问道", "星河归途");

        // load-more runs when the footer row shows; the next offset has nothing left
        waitFor("end of list", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return text(list).contains("没有更多数据");
        });
        // Four books plus the footer row.
        assertEquals(4 + 1, list.getAdapter().getItemCount());
        StringBuilder titles = new StringBuilder();
        // text(list) holds only bound rows, so each of the first four positions is scrolled to and
        // the main looper idled before its text is added.
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(i);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            titles.append(text(list));
        }
        assertTrue(titles.toString(), titles.toString().contains("画里山海"));
    }

    @Test
    public void rankingPageListsTheSelectedTypesBooksInOrder() throws Exception {
        RecyclerView types = main.findViewById(R.id.ranking_type_list);
        ViewPager pager = main.findViewById(R.id.ranking_details_viewpager);
        waitForText(types, "点击榜", "推荐榜", "新书榜");
        // The pager may have no pages yet, so its child count is checked before page 0's order is
        // read.
        waitFor("click ranking", () -> pager.getChildCount() > 0 && order(pager, 0).startsWith("青云志,星河彼岸,长安夜雨"));

        // Tapping type 1 must switch the pager to page 1, whose list has a different order.
        Screens.tapItem(types, 1);

        assertEquals(1, pager.getCurrentItem());
        waitFor("vote ranking", () -> order(pager, 1).startsWith("星河彼岸,青云志,长安夜雨"));
    }

    @Test
    public void rankingPageWhoseViewWentBeforeItsTypesCameListsThemOnReturn() throws Exception {
        // the page's view is destroyed before its first type list is shown, then made again, as a
        // tab left and reopened at once does
        android.support.v4.app.Fragment ranking = com.evbetor.app.ui.bookrecommend.ranking.RecommendRankingFragment.newInstance();
        // commitNow applies each transaction at once, so add, detach and attach finish in that
        // order inside the test.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ranking).commitNow();
        main.getSupportFragmentManager().beginTransaction().detach(ranking).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(ranking).commitNow();

        // The list is taken from the fragment's current view, since the view made by add was
        // destroyed by detach.
        waitForText(ranking.getView().findViewById(R.id.ranking_type_list), "点击榜", "推荐榜", "新书榜");
    }

    /** The book names of the pager's page {@code position}, in list order. */
    private static String order(ViewPager pager, int position) {
        // A page is found by its left edge: page n sits at n times the pager width, so page 1 of a
        // 1080-wide pager is at 1080.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * pager.getWidth()) {
                RecyclerView list = page.findViewById(R.id.ranking_details_list);
                StringBuilder names = new StringBuilder();
                // A page whose list is missing yields no names.
                for (int row = 0; list != null && row < list.getChildCount(); row++) {
                    View name = list.getChildAt(row).findViewById(R.id.ranking_item_book_name);
                    if (name != null) {
                        names.append(((android.widget.TextView) name).getText()).append(',');
                    }
                }
                // Each name is followed by a comma, so callers compare prefixes such as "A,B,C".
                return names.toString();
            }
        }
        // With no page at that offset the result is empty, which fails the callers' startsWith
        // check, so their waits keep polling.
        return "";
    }
}
