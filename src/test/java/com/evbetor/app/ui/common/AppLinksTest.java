/*
 * Starts each link the way the app does: a clicked push message, a tapped store entry or banner,
 * or a web view's URL override. open() then takes the next started intent from the application's
 * shadow, resolves it through the package manager and launches the resolved activity, so a link
 * passes only if a manifest filter accepts it. Each test starts a new server in server(), and its
 * base URL in base builds the expected page addresses. The checks on each screen (book title,
 * loaded URL, selected tab, chapter) wait for data to arrive.
 */
package com.evbetor.app.ui.common;

import static com.evbetor.app.data.DataTestSupport.app;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static com.evbetor.app.ui.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.Screens;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.lottery.LotteryActivity;
import com.evbetor.app.ui.ranking.RankingActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.thirdparty.push.PushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import elritix.io.component.widget.BannerView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own links (push notifications, the store's banners and navigation entries, a web
 * page's links), each started as the code builds it, resolved through the package manager's
 * intent filters and opened on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinksTest {

    /**
     * Paths are appended without a leading slash, as in base + "feedback".
     */
    private String base;

    @Before
    public void server() throws Exception {
        base = DataTestSupport.startServer().baseUrl();
    }

    /** The activity the last started intent resolves to, launched as Android would launch it. */
    private static <T extends Activity> T open() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each open() consumes one start.
        // Calling it again with nothing new started fails with "nothing started".
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing started", started);
        // MATCH_DEFAULT_ONLY keeps only activities whose filters carry the DEFAULT category, which
        // is what startActivity requires of implicit intents.
        ResolveInfo info = app().getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertNotNull("no activity takes " + started, info);
        // a running singleTask or singleTop screen would only get onNewIntent
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE, info.activityInfo.launchMode);
        // The copy keeps the intent's action, data and extras and only pins the resolved class, so
        // the screen receives exactly what the link carried.
        return Screens.launch(new Intent(started).setClassName(app(), info.activityInfo.name));
    }

    /** A push notification of the route, clicked. */
    private static void push(String route, String key, String value) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(route);
        Map<String, String> extra = new HashMap<>();
        // With no key the extras map is left empty rather than null.
        if (key != null) {
            extra.put(key, value);
        }
        message.setExtra(extra);
        // Calling the receiver directly stands for the push SDK reporting a notification tap.
        new PushReceiver().onNotificationMessageClicked(app(), message);
    }

    private static void assertBook(Activity screen, String title) throws InterruptedException {
        assertTrue(screen instanceof BookDetailActivity);
        TextView shown = screen.findViewById(R.id.book_detail_title);
        // The title is set only after the book has loaded, hence the wait.
        waitFor(title, () -> shown.getText().toString().equals(title));
    }

    private static void assertPage(Activity screen, String url) throws InterruptedException {
        assertTrue(screen instanceof SearchableWebActivity);
        waitFor("the page", () -> screen.findViewById(R.id.web_view) != null);
        WebView web = screen.findViewById(R.id.web_view);
        // The URL is compared as a whole string, query included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Taps the navigator's entry, again while the store still settles and drops the tap. */
    private static void tapEntry(RecyclerView navigator, int position) throws InterruptedException {
        // The tap is repeated on each poll until an intent is queued. peekNextStartedActivity
        // leaves that intent in place for open() to consume.
        waitFor("entry " + position + " starts a screen", () -> {
            Screens.tapItem(navigator, position);
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
    }

    private static int selectedTab(Activity main) {
        return ((BottomNavigationBar) main.findViewById(R.id.main_home_navigation_2)).getCurrentSelectedPosition();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and pre-order: the view itself is returned when it matches,
        // and null comes back when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pushNotificationsOpenTheirRoutesScreens() throws Exception {
        // A running MainActivity is kept so the bookshelf push can be shown to start a separate
        // instance.
        MainActivity running = Screens.tab("store");

        push("book", "book_id", "10001");
        assertBook(open(), "青云志");
        push("reader", "book_id", "10002");
        Activity reader = open();
        assertTrue(reader instanceof ReaderActivity);
        BookPageView pages = reader.findViewById(R.id.reader_page_view);
        waitFor("the book's first chapter", () -> pages.getCurrentChapterId() == 100201);
        push("lottery", null, null);
        assertTrue(open() instanceof LotteryActivity);
        push("home/bookshelf", null, null);
        Activity shelf = open();
        // open() asserts the standard launch mode, so the bookshelf push creates a new
        // MainActivity rather than reusing the running one.
        assertTrue(shelf != running);
        assertEquals(0, selectedTab(shelf));
        push("link", "url", base + "feedback");
        assertPage(open(), base + "feedback");
    }

    @Test
    public void storeNavigationEntriesAndLinkBannerOpenTheirScreens() throws Exception {
        MainActivity main = Screens.tab("store");
        RecyclerView list = main.findViewById(R.id.book_store_recommends);
        // Exactly five entries are waited for, matching the positions 0 to 4 tapped below.
        waitFor("the navigator", () -> list.findViewById(R.id.book_store_navigator) != null
                && ((RecyclerView) list.findViewById(R.id.book_store_navigator)).getChildCount() == 5);
        RecyclerView navigator = list.findViewById(R.id.book_store_navigator);

        tapEntry(navigator, 0);
        assertTrue(open() instanceof RankingActivity);
        tapEntry(navigator, 1);
        assertBook(open(), "山海小记");
        tapEntry(navigator, 2);
        // Entry 2 opens the main screen with its second tab (index 1) selected.
        assertEquals(1, selectedTab(open()));
        tapEntry(navigator, 3);
        assertTrue(open() instanceof LotteryActivity);
        tapEntry(navigator, 4);
        assertPage(open(), base + "feedback");

        // BannerView holds a RecyclerView, which is found inside it.
        RecyclerView banners = find(find(list, BannerView.class), RecyclerView.class);
        waitFor("the banners", () -> banners.getChildCount() > 0);
        // The first attached child's adapter position need not be 0, so the next banner is
        // addressed relative to it.
        int first = banners.getChildAdapterPosition(banners.getChildAt(0));
        banners.scrollToPosition(first + 1);
        // Idling the main looper applies the scroll and lays out the next banner before it is
        // looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        banners.getLayoutManager().findViewByPosition(first + 1).performClick();
        assertPage(open(), base + "events/new-reader");
    }

    @Test
    public void webPageLinksOpenTheirScreens() throws Exception {
        push("link", "url", base + "feedback");
        Activity page = open();
        assertPage(page, base + "feedback");
        WebView web = page.findViewById(R.id.web_view);

        // A true result means the web view does not load the app's own scheme itself; the app
        // opens the book instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "evbetor://Navigator/book/10003"));
        assertBook(open(), "长安夜雨");
        // A web book page on another host still maps to the book's detail screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/book/10002.html");
        assertBook(open(), "星河彼岸");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "pay/index/v3");
        assertPage(open(), base + "pay/index/v3");
        // The auth=1 query sends the link to the login screen instead of a page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "feedback?auth=1");
        assertTrue(open() instanceof LoginActivity);
    }

    @Test
    public void webPageLinksWithoutHostOrWithoutAnAppLeaveThePageAsItIs() throws Exception {
        push("link", "url", base + "feedback");
        Activity page = open();
        WebView web = page.findViewById(R.id.web_view);

        // A phone link has no host; it goes to the system's dialler.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // No installed app takes a store link here, as on a device without one.
        shadowOf(app()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertPage(page, base + "feedback");
    }
}
