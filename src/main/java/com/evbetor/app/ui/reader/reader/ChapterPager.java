/*
 * Splits one chapter's text into screen-sized pages and draws any page onto a bitmap. setChapter
 * stores the raw text, and paginate converts it to traditional or simplified script, lays it out
 * with a StaticLayout and records the last line of each page in pageStarts. drawPage then renders
 * one page's lines by hand, with a header, a footer, a battery icon and, on the first text page,
 * the chapter title. An optional cover page takes index 0 and is drawn by CoverPage, and every
 * later index is shifted by one. paginate must run before drawPage or the page queries, because
 * they read the layout, lines and charWidth that it builds.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;

import com.luhuiguo.chinese.ChineseUtils;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.graphics.BatteryIcon;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.DisplayUtils;
import com.evbetor.app.util.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChapterPager {
    /**
     * Built as a side effect of availableHeight with a title during paginate; drawPage reuses it
     * on the first text page, so it reflects the config of the last pagination.
     */
    StaticLayout titleLayout;
    /**
     * Chapter body plus any note; paginate replaces it with the converted copy and resets its
     * spans to a single first-line indent.
     */
    SpannableStringBuilder text;
    CharSequence title;
    int chapterId;
    int pageHeight;
    int pageWidth;
    StaticLayout layout;
    /**
     * One entry per layout line. startIndex is the line's first character and endIndex is the
     * count of visible characters from there, not an end offset. isCached marks a line that
     * receives the first-line indent, and isVisible marks a line followed by an indented line, or
     * the last line; drawPage leaves those lines unjustified.
     */
    LineInfo[] lines;
    BatteryIcon batteryIcon = new BatteryIcon();
    /**
     * Width of "永" at body text size, used as the unit for indents, title truncation and width
     * rounding; it must be non-zero before alignedWidth runs, or the modulo throws.
     */
    int charWidth;
    /**
     * Each entry is the inclusive index of the last layout line on a page, in page order; with a
     * cover, an extra 0 sits at the front.
     */
    List<Integer> pageStarts = new ArrayList<>();
    /**
     * Index into pageStarts, so 0 is the cover when hasCover is set.
     */
    int currentPage = 0;
    private Book book;
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG
    );
    private boolean hasCover;
    private boolean isLaidOut;

    /**
     * Line pitch used both to paginate and to draw: glyph height times 1.25 plus the configured
     * spacing. For example, ascent -30 and descent 8 give 38 * 1.25 = 47.5, and spacing 6 makes
     * 53.5.
     */
    private float lineHeight(ReaderConfig config, TextPaint textPaint) {
        return Math.abs(textPaint.ascent() - textPaint.descent()) * 1.25f + config
                .getLineSpacing();
    }

    private int fontHeight(Paint paint) {
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Full glyph height; ascent is negative, so descent minus ascent is the sum of both parts.
        return Math.abs(metricsInt.descent - metricsInt.ascent);
    }

    /**
     * Content width rounded down to a whole number of charWidth. For example, 1080 minus 48 and 48
     * of padding is 984, and with charWidth 50 that gives 950.
     */
    private int alignedWidth(ReaderConfig config, int originWidth) {
        int width = originWidth - config.getPaddingLeft() - config.getPaddingRight();
        return width - width % charWidth;
    }

    /**
     * Height left for body lines. Padding is subtracted, then two header font heights (the top
     * running title and the bottom page and time line) plus the padding once more. With hasTitle
     * it also builds titleLayout at the stored pageWidth and subtracts its height, four top
     * paddings and one more title font height.
     */
    private int availableHeight(ReaderConfig config, int bitmapHeight, boolean hasTitle) {

        int height = bitmapHeight - config.getPaddingTop() - config.getPaddingBottom();

        TextPaint headerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        headerPaint.setTextSize(config.getHeaderTextSize());

        height -= fontHeight(headerPaint) * 2 + config.getPaddingTop() + config
                .getPaddingBottom();

        if (hasTitle) {
            TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setTextSize(config.getLargeTextSize());
            titleLayout = new StaticLayout(title, titlePaint, alignedWidth(config, pageWidth),
                    Layout.Alignment.ALIGN_NORMAL, 1.25f, 0f, false);
            height -= titleLayout.getHeight()
                    + config.getPaddingTop() * 4
                    + fontHeight(titlePaint);
        }
        return height;

    }

    /**
     * Must run before getPageIndex in paginate, because the inserted 0 shifts every page index by
     * one.
     */
    private void addCoverOffset() {
        if (hasCover) {
            pageStarts.add(0, 0);
        }
    }

    /**
     * Drops the old layout so paginate starts fresh; paginate reads getPageOffset before this,
     * since that call needs the old layout.
     */
    private void clearLayout() {
        layout = null;
        lines = null;
        pageStarts.clear();
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPageOffset(int currentPage) {
        if (currentPage <= 0) {
            return 0;
        } else if (currentPage >= pageStarts.size() - 1) {
            return text.length() - 1;
        } else {
            return layout.getLineStart(pageStarts.get(currentPage));
        }
    }

    /**
     * Returns the page containing the character offset. It scans from the back for the first page
     * end lying before the offset's line, so a line equal to a page end still counts as that page.
     * After paginate the result counts the cover page.
     */
    public int getPageIndex(long absolutePosition) {
        int lineStart = layout.getLineForOffset((int) absolutePosition);
        for (int i = pageStarts.size() - 1; i >= 0; i--) {
            if (pageStarts.get(i) < lineStart) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Only stores data; the layout, pages and isLaidOut stay as they were, so paginate must follow
     * before drawing.
     */
    public void setChapter(Book book, Chapter chapter) {
        this.book = book;
        title = chapter.title;
        chapterId = chapter.chapterId;
        text = new SpannableStringBuilder(StringUtils.formatParagraphs((CharSequence) chapter.content));
        if (chapter.note != null && !TextUtils.isEmpty(chapter.note.trim())) {
            // The note follows the body after a separator line, so it is paginated and drawn as
            // ordinary text.
            text.append("\n------- 作者的话 -------\n").append(chapter.note);
        }
    }

    /**
     * Renders one page into the given bitmap. With a cover, index 0 hands off to CoverPage and
     * returns before the timing log. Other pages draw the theme background, header and footer,
     * then the lines from one past the previous page's end through this page's end.
     */
    public void drawPage(final CoverPage coverPage, final Bitmap bitmap, int indexToDraw,
            ReaderConfig config, float percentage) {
        long current = System.nanoTime();
        indexToDraw = indexToDraw < 0 ? 0 : indexToDraw;
        // Out-of-range indexes are clamped to the first or last page rather than rejected.
        indexToDraw = indexToDraw > pageStarts.size() - 1 ? pageStarts.size() - 1 : indexToDraw;
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.WHITE);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        if (indexToDraw == 0 && hasCover()) {
            coverPage.drawCover(canvas, paint);
            return;
        } else {
            Drawable background = config.getTheme().generatorDrawable();
            background.setBounds(0, 0, pageWidth, pageHeight);
            background.draw(canvas);

            int startLine = !hasCover && indexToDraw == 0 || hasCover && indexToDraw == 1
                    ? 0 : pageStarts.get(indexToDraw - 1) + 1;
            int endLine = pageStarts.get(indexToDraw);

            paint.setTextSize(config.getHeaderTextSize());
            paint.setColor(config.getHeaderTextColor());

            float startY = config.getPaddingTop();
            float startX = config.getPaddingLeft();


            // Every text page except the first shows the chapter title in the header, since the
            // first shows the large title instead. It is cut to as many characters as fit at "永"
            // width.
            if (!hasCover && indexToDraw != 0 || hasCover && indexToDraw != 1) {
                int width = alignedWidth(config, pageWidth);
                int count = (int) (width / paint.measureText("永"));
                canvas.drawText(title, 0, Math.min(count, title.length()),
                        startX,
                        startY + Math.abs(paint.ascent()),
                        paint);
            }
            // The body starts below the header row even when no header text was drawn, so every
            // page shares the same top.
            startY += fontHeight(paint) + config.getPaddingTop();
            // The page number is the index plus one, so with a cover the first text page shows 2.
            canvas.drawText(String.format("第%s页", indexToDraw + 1), startX,
                    pageHeight - config.getPaddingBottom() - paint.descent(),
                    paint);

            canvas.save();
            int iconWidth = DisplayUtils.applyDimension(1, 20);
            int iconHeight = DisplayUtils.applyDimension(1, 8);
            int left = pageWidth - config.getPaddingRight() - iconWidth;
            int top =
                    pageHeight - config.getPaddingBottom() - iconHeight - (int) paint.descent();
            int right = pageWidth - config.getPaddingRight();
            int bottom = pageHeight - config.getPaddingBottom() - (int) paint.descent();
            batteryIcon.setBounds(left, top, right, bottom);
            batteryIcon.setColor(config.getHeaderTextColor());
            // percentage is a fraction, so 0.57 becomes 57.
            batteryIcon.setPercent((int) (percentage * 100));
            batteryIcon.draw(canvas);
            canvas.restore();

            String time = DateUtils2.currentTime();
            float timeWidth = paint.measureText(time);
            // The time sits left of the battery icon, with half an icon width as the gap.
            canvas.drawText(time,
                    pageWidth - config.getPaddingRight() - iconWidth * 1.5f - timeWidth,
                    pageHeight - config.getPaddingBottom() - paint.descent(), paint);

            // Same first-text-page test as for startLine.
            if (indexToDraw == 0 || indexToDraw == 1 && hasCover()) {

                // draw title
                paint.setTextSize(config.getLargeTextSize());
                paint.setColor(config.getTextColor());
                paint.setStrokeWidth(DisplayUtils.applyDimension(1, 1));


                startY += fontHeight(paint) - config.getPaddingTop() / 2;

                canvas.save();
                canvas.translate(startX, startY);
                // The title paint comes from availableHeight without a color, so the color is set
                // here on each draw.
                titleLayout.getPaint().setColor(config.getTextColor());
                titleLayout.draw(canvas);
                canvas.restore();

                //draw line
                startY = startY + titleLayout.getHeight() + config.getPaddingTop();
                canvas.drawLine(startX, startY, pageWidth - config.getPaddingRight(), startY,
                        paint);

                // update startY
                startY += config.getPaddingTop();
            }
            paint.setTextSize(config.getTextSize());
            paint.setColor(config.getTextColor());
            float lineHeight = lineHeight(config, paint);
            // The first baseline sits one ascent below the top of the body area.
            float y = startY + -paint.ascent();
            int pureWidth = alignedWidth(config, pageWidth);
            for (int i = startLine; i <= endLine; i++) {

                float x = startX;
                int originWidth = pureWidth;

                // Paragraph first lines get the paragraph spacing above and a manual two-character
                // indent, because drawText ignores the LeadingMarginSpan that shaped the layout.
                // paginate adds the same spacing, so the two must change together.
                if (lines[i].isCached) {
                    y += config.getParagraphSpacing();//段落间距
                    x += charWidth * 2;
                    originWidth -= charWidth * 2;
                }
                //step0:计算首行缩进
                int start = lines[i].startIndex;
                //TODO 水平居中根据lines[i+1]是否存在
                float width =
                        paint.measureText(text, start, start + lines[i].endIndex);
                float charPadding = originWidth - width;
                // Lines inside a paragraph are justified by sharing the leftover width between the
                // character gaps and drawing each character separately. For example, originWidth
                // 300, a text width of 290 and 11 characters add 1 pixel after each character.
                if (lines[i].isVisible == false && width < originWidth) {
                    //计算左偏移
                    float[] charWidthArray = new float[lines[i].endIndex];
                    int count = paint.getTextWidths(text, start,
                            start + lines[i].endIndex, charWidthArray);
                    float charPaddingSum = charPadding / (count - 1);
                    for (int j = 0; j < count; j++) {
                        canvas.drawText(text, start + j, start + j + 1, x, y, paint);
                        x += charWidthArray[j] + charPaddingSum;
                    }
                } else {
                    canvas.drawText(text, start, start + lines[i].endIndex, x, y, paint);
                }

                y += lineHeight;
            }
        }

        Logger.d((Object) String
                        .format("TimeTrace: Draw one page within %s ms",
                                (System.nanoTime() - current) / 1000000));
    }

    /**
     * Draws the neighbouring page without moving currentPage; prevPage must be called to commit
     * the move.
     */
    public boolean drawPrevPage(final CoverPage coverPage, Bitmap bitmap, ReaderConfig config, float batteryProgress) {
        if (hasPrevPage()) {
            drawPage(coverPage, bitmap, (currentPage - 1), config, batteryProgress);
            return true;
        }
        return false;
    }

    public void paginate(ReaderConfig config, int pageWidth, int pageHeight) {

        // Empty text leaves any earlier pagination and isLaidOut untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        long current = System.nanoTime();
        int index = 0;
        // On re-pagination the reading position is saved as a character offset before the old
        // layout is dropped, and it is mapped back to a page at the end.
        if (layout != null) {
            System.out.println("current page:" + currentPage);
            index = getPageOffset(currentPage);
            System.out.println("position:" + index);
            clearLayout();
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        int lineCount = layout != null ? layout.getLineCount() : 0;
        // Conversion runs on the current text each time, so a later call converts text that an
        // earlier call already converted.
        text = config.isTraditional() ? new SpannableStringBuilder(ChineseUtils.toTraditional(text.toString()))
                : new SpannableStringBuilder(ChineseUtils.toSimplified(text.toString()));
        this.pageWidth = pageWidth;
        paint.setTextSize(config.getTextSize());
        // charWidth must be set here, before alignedWidth is used below.
        charWidth = (int) paint.measureText("永");
        text.clearSpans();
        // Indents the first line of each paragraph by two characters, so the layout wraps those
        // lines narrower; drawPage mirrors this indent.
        text.setSpan(new LeadingMarginSpan.Standard(charWidth * 2, 0), 0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //记录textPadding,lineVisibleEnd, lineStart, 布局下面会用到
        //从中可以获得对齐方式,可见最后一个字符的位置, 当前行第一个字符的位置
        layout = new StaticLayout(text, paint, alignedWidth(config, pageWidth),
                Layout.Alignment.ALIGN_NORMAL, 1.25f, config.getLineSpacing(), false);

        lineCount = layout.getLineCount();
        lines = new LineInfo[lineCount];
        for (int i = 0; i < lineCount; i++) {
            LineInfo line = new LineInfo();
            line.startIndex = layout.getLineStart(i);
            line.endIndex = layout.getLineVisibleEnd(i) - line.startIndex;
            // The paragraph left margin is positive only on lines the first-line span indents.
            line.isCached = layout.getParagraphLeft(i) > 0;
            lines[i] = line;
        }
        // A line followed by an indented line ends its paragraph.
        for (int i = 0; i < lineCount - 1; i++) {
            if (lines[i + 1].isCached) {
                lines[i].isVisible = true;
            }
        }
        lines[lineCount - 1].isVisible = true;

        this.pageHeight = pageHeight;
        int bitmapHeight = availableHeight(config, pageHeight, true);
        int bitmapHeightWithoutTitle = availableHeight(config, pageHeight, false);
        float lineHeight = lineHeight(config, paint);
        int pageHeightSum = 0;
        int spaceHeight = config.getParagraphSpacing();//段落间距
        // 按行累加高度分页, 首页需留出章节标题的位置
        for (int i = 0; i < lineCount; ) {

            // The first page uses the height left after the title. Once the sum goes over the
            // limit, the last line added is stepped back, the line before it is recorded as the
            // page end, and the stepped-back line is counted again as the next page's first.
            if (pageHeightSum > (pageStarts.isEmpty() ? bitmapHeight : bitmapHeightWithoutTitle)) {
                pageStarts.add(--i - 1);
                pageHeightSum = 0;
            } else {

                if (lines[i].isCached) {//段落首行前加段间距
                    pageHeightSum += spaceHeight;
                }
                pageHeightSum += lineHeight;
                i++;
            }
        }

        // Lines left after the last full page form a final page that ends on the last line.
        if (pageHeightSum != 0) {
            pageStarts.add(lineCount - 1);
        }

        addCoverOffset();
        // Maps the saved offset back to a page, now counting the cover.
        currentPage = getPageIndex(index);
        System.out.println("after current page:" + currentPage);
        isLaidOut = true;
        Logger.d("TimeTrace: measure Text use %dms",
                (System.nanoTime() - current) / 1000000);
    }

    public void setHasCover(boolean hasCover) {
        this.hasCover = hasCover;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean hasCover() {
        return hasCover;
    }

    public boolean drawNextPage(final CoverPage coverPage, Bitmap bitmap, ReaderConfig config, float p) {
        if (hasNextPage()) {
            drawPage(coverPage, bitmap, (currentPage + 1), config, p);
            return true;
        }
        return false;
    }

    public boolean isLaidOut() {
        return isLaidOut;
    }

    public int getPageCount() {
        return pageStarts.size();
    }

    public boolean hasNextPage() {
        return currentPage < pageStarts.size() - 1;
    }

    public boolean hasPrevPage() {
        return currentPage > 0;
    }

    /**
     * At the end, this pins currentPage to the last page and reports false.
     */
    public boolean nextPage() {
        if (hasNextPage()) {
            currentPage++;
            return true;
        } else {
            currentPage = pageStarts.size() - 1;
            return false;
        }

    }

    /**
     * At the start, this pins currentPage to 0 and reports false.
     */
    public boolean prevPage() {
        if (hasPrevPage()) {
            currentPage--;
            return true;
        } else {
            currentPage = 0;
            return false;
        }

    }
}
