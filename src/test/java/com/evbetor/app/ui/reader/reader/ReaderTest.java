/*
 * Exercises the reader end to end, with Robolectric's native graphics so bitmaps and text are
 * really drawn. Tests open ReaderActivity at a book and chapter and wait until the page view
 * reports that chapter. They then tap the page, press controller buttons, or inspect the loaded
 * pages. turn taps at a fraction of the page width and draws a frame on every poll until its
 * condition holds. Some tests read private fields of BookPageView and CoverPage by reflection to
 * reach the page config and the cover's load state.
 */
package com.evbetor.app.ui.reader.reader;

import static com.evbetor.app.ui.Screens.detail;
import static com.evbetor.app.ui.Screens.frame;
import static com.evbetor.app.ui.Screens.host;
import static com.evbetor.app.ui.Screens.launch;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.login;
import static com.evbetor.app.ui.Screens.tap;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import com.evbetor.app.R;
import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.reader.ReaderActivity;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    private static BookPageView pages(Activity reader) {
        return reader.findViewById(R.id.reader_page_view);
    }

    private static Activity openAt(int bookId, int chapterId) throws Exception {
        Activity host = host();
        ReaderActivity.start(host, bookId, chapterId);
        return launchNext(host);
    }

    /** Taps the page at {@code x} (a fraction of its width) and draws frames until the turn is done. */
    private static void turn(Activity reader, float x, String what, BooleanSupplier done) throws Exception {
        BookPageView view = pages(reader);
        // x is a fraction of the width: 0.9 taps near the right edge to page forward, and 0.1 taps
        // near the left to page back. y is the vertical middle.
        tap(view, view.getWidth() * x, view.getHeight() / 2f);
        waitFor(what, () -> {
            frame(reader);
            return done.getAsBoolean();
        });
    }

    @Test
    public void readButtonShowsTheFirstChapterAndATapTurnsThePage() throws Exception {
        DataTestSupport.startServer();
        BookDetailActivity detail = detail(10001);
        waitFor("the book", () -> ((TextView) detail.findViewById(R.id.book_detail_title)).getText().length() > 0);

        detail.findViewById(R.id.book_detail_read).performClick();
        Activity reader = launchNext(detail);
        BookPageView view = pages(reader);
        // Chapter 100101 is the book's first chapter; the wait covers its asynchronous load.
        waitFor("the first chapter", () -> view.getCurrentChapterId() == 100101);

        assertTrue(view.currentPage.text.toString().contains("清晨的雾气还没有散去，林远已经背着柴刀上了后山。"));
        // The first page is index 0, and the indicator shows currentPage plus one, so index 1
        // reads as page 2.
        assertEquals(0, view.currentPage.currentPage);
        TextView indicator = reader.findViewById(R.id.reader_controller_indicator);
        assertEquals("第一章 山村少年 第1页", indicator.getText().toString());

        turn(reader, 0.9f, "the turn", () -> view.currentPage.currentPage == 1);
        assertEquals("第一章 山村少年 第2页", indicator.getText().toString());
    }

    @Test
    public void pagingBackIntoThePreviousChapterLandsOnItsLastPage() throws Exception {
        DataTestSupport.startServer();
        Activity reader = openAt(10001, 100102);
        BookPageView view = pages(reader);
        waitFor("the second chapter", () -> view.getCurrentChapterId() == 100102);

        // Opened at the start of chapter 100102, a left tap must cross back into chapter 100101.
        turn(reader, 0.1f, "the first chapter", () -> view.getCurrentChapterId() == 100101);

        // Entering backwards must land on the last page. The progress bar's position and maximum
        // both equal that last index, e.g. 4 and 4 for a five-page chapter.
        int last = view.currentPage.getPageCount() - 1;
        assertEquals(last, view.currentPage.currentPage);
        TextView indicator = reader.findViewById(R.id.reader_controller_indicator);
        assertEquals("第一章 山村少年 第" + (last + 1) + "页", indicator.getText().toString());
        SeekBar progress = reader.findViewById(R.id.reader_controller_progress);
        assertEquals(last, progress.getProgress());
        assertEquals(last, progress.getMax());
    }

    @Test
    public void largerTextKeepsTheReaderOnItsPageAfterTheCover() throws Exception {
        DataTestSupport.startServer();
        Activity reader = openAt(10001, 100101);
        BookPageView view = pages(reader);
        waitFor("the first chapter", () -> view.getCurrentChapterId() == 100101);
        // Index 1 is the first text page because the chapter opens with its cover at index 0.
        turn(reader, 0.9f, "the first text page", () -> view.currentPage.currentPage == 1);

        // A centre tap shows the controller, whose font button opens the format menu.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        reader.findViewById(R.id.reader_controller_font).performClick();
        reader.findViewById(R.id.format_menu_font_larger).performClick();

        // After the text is laid out again at the larger size, the reader must still be on index 1
        // and not be sent back to the cover.
        assertEquals(1, view.currentPage.currentPage);
        assertTrue(view.currentPage.hasCover());
    }

    @Test
    public void coverImageThatArrivesAfterTheCoverPageIsDrawnRedrawsIt() throws Exception {
        DataTestSupport.startServer();
        Activity reader = openAt(10001, 100101);
        BookPageView view = pages(reader);
        waitFor("the cover page", () -> view.getCurrentChapterId() == 100101);
        assertEquals(0, view.currentPage.currentPage);
        // coverCreator is private, so reflection fetches the CoverPage that the view draws the
        // cover with.
        Field coverField = BookPageView.class.getDeclaredField("coverCreator");
        coverField.setAccessible(true);
        CoverPage cover = (CoverPage) coverField.get(view);
        // pendingLoad is cleared when the loaded image asks the page view to redraw
        Field pendingLoad = CoverPage.class.getDeclaredField("pendingLoad");
        pendingLoad.setAccessible(true);

        // Each poll draws a frame. getBoolean's checked exception is rethrown as a test failure.
        waitFor("the redraw with the cover image", () -> {
            frame(reader);
            try {
                return !pendingLoad.getBoolean(cover);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aFullPageKeepsItsTextAboveTheFooter() throws Exception {
        DataTestSupport.startServer();
        Activity reader = openAt(10001, 100102);
        BookPageView view = pages(reader);
        waitFor("the second chapter", () -> view.getCurrentChapterId() == 100102);
        // pageStyle is the config the view paginates with. Reusing it with the view's size gives
        // pages laid out as on screen.
        Field style = BookPageView.class.getDeclaredField("pageStyle");
        style.setAccessible(true);
        ReaderConfig config = (ReaderConfig) style.get(view);
        Chapter chapter = new Chapter();
        chapter.chapterId = 100102;
        chapter.title = "第二章 灰袍道人";
        // Thirty copies of one long line fill more than two pages.
        chapter.content = String.join("\n", Collections.nCopies(30, "山路湿滑，他却走得很稳，这条路他走了整整十年。山顶的老松下坐着一个灰袍道人，正望着远处的云海出神。"));
        ChapterPager pager = new ChapterPager();
        pager.setChapter(null, chapter);
        pager.paginate(config, view.getWidth(), view.getHeight());
        assertTrue(pager.getPageCount() > 2);
        // blank holds only the background: white, then the theme drawable. Pixels where no text or
        // footer falls must match it exactly.
        Bitmap blank = Bitmap.createBitmap(pager.pageWidth, pager.pageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blank);
        canvas.drawColor(Color.WHITE);
        Drawable background = config.getTheme().generatorDrawable();
        background.setBounds(0, 0, pager.pageWidth, pager.pageHeight);
        background.draw(canvas);
        Paint header = new Paint(Paint.ANTI_ALIAS_FLAG);
        header.setTextSize(config.getHeaderTextSize());
        Paint.FontMetricsInt metrics = header.getFontMetricsInt();
        // The footer row's top is the page height minus the bottom padding minus the header font's
        // height, descent minus ascent. For example, height 800, padding 20, ascent -30 and
        // descent 8 give 800 - 20 - 38 = 742.
        int footerTop = pager.pageHeight - config.getPaddingBottom() - (metrics.descent - metrics.ascent);

        // the title page and a full text page leave the padding above the footer row blank
        for (int index = 0; index < 2; index++) {
            Bitmap page = Bitmap.createBitmap(pager.pageWidth, pager.pageHeight, Bitmap.Config.ARGB_8888);
            pager.drawPage(null, page, index, config, 1f);
            // The band checked is one bottom padding high, just above the footer top: rows 722 to
            // 741 in that example. Pages 0 and 1 must match blank pixel for pixel there.
            for (int y = footerTop - config.getPaddingBottom(); y < footerTop; y++) {
                for (int x = 0; x < pager.pageWidth; x++) {
                    assertEquals("page " + index + " at " + x + "," + y, blank.getPixel(x, y), page.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void nextChapterThatIsPaidAsksToSubscribeThenShowsIt() throws Exception {
        DataTestSupport.startServer();
        // The subscribe flow runs for a logged-in user.
        login("13800000001", "123456");
        Activity reader = openAt(10001, 100103);
        BookPageView view = pages(reader);
        waitFor("the third chapter", () -> view.getCurrentChapterId() == 100103);

        reader.findViewById(R.id.reader_controller_next).performClick();
        // Pressing next on chapter 100103 must bring up SubscribeDialog before chapter 100104
        // shows.
        waitFor("the subscribe dialog", () -> ShadowDialog.getLatestDialog() instanceof SubscribeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView submit = dialog.findViewById(R.id.subscribe_submit);
        // The click is made only once the submit button shows the confirm label.
        waitFor("the balance", () -> submit.getText().toString().equals("确认订阅"));
        submit.performClick();

        // After subscribing, the reader must move on to chapter 100104 and show its text.
        waitFor("the bought chapter", () -> view.getCurrentChapterId() == 100104);
        assertTrue(view.currentPage.text.toString().contains("青云山门前排着长长的队伍"));
    }

    @Test
    public void traditionalSettingConvertsTheText() throws Exception {
        DataTestSupport.startServer();
        Activity reader = openAt(10002, 100201);
        BookPageView view = pages(reader);
        waitFor("the chapter", () -> view.getCurrentChapterId() == 100201);
        // The simplified text is captured before the setting is switched.
        String simplified = view.currentPage.text.toString();

        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
        // A centre tap must show the controller before its font button is used.
        assertTrue(reader.findViewById(R.id.reader_controller).isShown());
        reader.findViewById(R.id.reader_controller_font).performClick();
        reader.findViewById(R.id.format_menu_font_SOrT).performClick();

        String traditional = view.currentPage.text.toString();
        // The test expects one character for one character, so the length must not change.
        assertEquals(simplified.length(), traditional.length());
        assertTrue(traditional, traditional.contains("倒計時歸零"));
    }
}
