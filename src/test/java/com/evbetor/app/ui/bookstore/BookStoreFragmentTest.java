/*
 * Robolectric tests of the store tab of MainActivity against the stub server. setUp waits until
 * the recommends list has all its sections. The allText helper scrolls the list through every row
 * to collect text, which the navigator and section checks and the limited-free countdown check
 * match against. The find helper locates the banner and its image so a click can be checked for
 * the detail Intent.
 */
package com.evbetor.app.ui.bookstore;

import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.Screens;

import elritix.io.component.widget.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {

    private MainActivity main;
    /**
     * The store's recommends list, found once in setUp and read by every test.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        main = Screens.tab("store");
        list = main.findViewById(R.id.book_store_recommends);
        // header, navigator, then a title and a book section for each of the two recommends
        waitFor("store sections", () -> list.getAdapter().getItemCount() >= 8);
    }

    /** The text of every row, scrolling the list through to its end. */
    private String allText() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling the main looper after each scroll binds the newly shown row, so text(list)
            // includes it.
            shadowOf(Looper.getMainLooper()).idle();
            out.append(text(list));
        }
        return out.toString();
    }

    /**
     * Depth-first search that checks the view itself, then its children in order, and returns the
     * first match of the type, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storeShowsNavigatorAndRecommendSections() {
        String shown = allText();

        for (String expected : new String[]{"排行", "限免", "精选", "主编力荐", "青云志", "星河彼岸",
                "长安夜雨", "限时免费", "山海小记"}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
    }

    @Test
    public void limitedFreeSectionCountsDownToTheOffersEnd() {
        String shown = allText();

        // dd:hh:mm:ss of the 48 hours left, not "已结束"
        assertTrue(shown, shown.matches("(?s).*\\b0[12]:\\d\\d:\\d\\d:\\d\\d\\b.*"));
        assertTrue(shown, !shown.contains("已结束"));
    }

    @Test
    public void bookBannerOpensThatBooksDetail() throws Exception {
        BannerView banner = find(list, BannerView.class);
        // Banner images appear after the banner itself, so the first image is awaited before it is
        // clicked.
        waitFor("banner image", () -> find(banner, ImageView.class) != null);

        find(banner, ImageView.class).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.evbetor.app.ui.bookdetail.BookDetailActivity", started.getComponent().getClassName());
        // The click starts BookDetailActivity for book 10001, passed in the book_id extra.
        assertEquals(10001, started.getIntExtra("book_id", 0));
    }
}
