/*
 * Paginates a generated forty-paragraph chapter on a 320 by 470 page, using the reader config
 * loaded from the app's preferences. Page starts must rise strictly, and the last page must start
 * at the layout's last line. The last character must also fall on the last page. A cover adds
 * exactly one page in front, and prevPage and nextPage must stop at both ends.
 */
package com.evbetor.app.ui.reader.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evbetor.app.data.DataTestSupport;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterPagerTest {

    private static ChapterPager paginated(boolean cover) {
        Chapter chapter = new Chapter();
        chapter.chapterId = 1;
        chapter.title = "第一章";
        StringBuilder text = new StringBuilder();
        // Forty numbered paragraphs make the text run past two pages at this page size.
        for (int i = 0; i < 40; i++) {
            text.append("第").append(i).append("段，山路湿滑，他却走得很稳，这条路他走了整整十年。\n");
        }
        chapter.content = text.toString();
        ChapterPager pager = new ChapterPager();
        pager.setHasCover(cover);
        pager.setChapter(new Book(), chapter);
        pager.paginate(ReaderPrefs.loadConfig(DataTestSupport.app()).build(), 320, 470);
        return pager;
    }

    @Test
    public void everyLineLandsOnExactlyOnePageInOrder() {
        ChapterPager pager = paginated(false);

        assertTrue(pager.getPageCount() > 2);
        for (int i = 1; i < pager.getPageCount(); i++) {
            // Strictly rising starts mean no page repeats or skips back over a line.
            assertTrue(pager.pageStarts.get(i) > pager.pageStarts.get(i - 1));
        }
        assertEquals(pager.layout.getLineCount() - 1, (int) pager.pageStarts.get(pager.getPageCount() - 1));
        // The text's last character must map to the last page index.
        assertEquals(pager.getPageCount() - 1, pager.getPageIndex(pager.text.length() - 1));
    }

    @Test
    public void coverAddsALeadingPageAndPagingStopsAtTheEnds() {
        ChapterPager plain = paginated(false);
        ChapterPager pager = paginated(true);

        // The cover is the only difference between the two pagers, so it must add exactly one
        // page.
        assertEquals(plain.getPageCount() + 1, pager.getPageCount());
        // Paging starts on page 0, so there is nothing before it.
        assertFalse(pager.prevPage());
        for (int i = 1; i < pager.getPageCount(); i++) {
            assertTrue(pager.nextPage());
        }
        assertFalse(pager.nextPage());
        // From page 0, count-1 nextPage calls reach the last page. One more call returns false and
        // leaves currentPage there.
        assertEquals(pager.getPageCount() - 1, pager.currentPage);
    }
}
