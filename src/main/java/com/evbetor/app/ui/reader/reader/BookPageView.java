/*
 * Shows a chapter's paginated text as three pooled bitmaps (the page shown, the page before it and
 * the page after it) and animates turns between them with the selected PageAnimation. Touches go
 * through the gesture detector: a scroll picks a direction and tracks the drag offsets, while a
 * tap or fling either starts a full turn or springs back with the OverScroller. computeScroll then
 * feeds the scroller position into the offsets for onDraw and, once the scroller finishes,
 * completes the turn. One int holds both the turn direction and the animation state in separate
 * bit fields. At a chapter's edge the callback is asked for the adjacent chapter, which arrives
 * through setNext or setPrevious and retries the turn.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.ui.reader.reader.animation.HorizontalPageAnimation;
import com.evbetor.app.ui.reader.reader.animation.PageAnimation;
import com.evbetor.app.ui.reader.reader.animation.ShadowPageAnimation;
import com.evbetor.app.ui.reader.reader.animation.VerticalPageAnimation;

/**
 * Also receives the cover renderer's readiness signal through onReady, which redraws the pages.
 */
public class BookPageView extends View implements CoverPage.CoverCallback {

    private ReaderEventListener readerEventListener;
    private MenuAreaListener menuAreaListener;

    private boolean loaded = false;
    /**
     * Must be set through setmCoverCreator before loadChapter, which registers this view on it.
     */
    private CoverPage coverCreator;//封面绘制器
    /**
     * Adjacent chapters, null until supplied; after a chapter switch the outgoing one is kept here
     * and the other reference may point to the same object as currentPage.
     */
    ChapterPager previousPage;
    ChapterPager currentPage;
    ChapterPager nextPage;

    private int viewHeight;//页高
    private int viewWidth;//页宽
    /**
     * The names are reversed from their contents: renderPages draws the page before the current
     * one into nextBitmap and the page after it into previousBitmap.
     */
    Bitmap previousBitmap, currentBitmap, nextBitmap;

    private PageAnimation pageAnimation;

    /**
     * Finger travel from the down point of the current gesture; reset to zero in onDown unless an
     * animation is running, so taps start turns from the resting position.
     */
    private int deltaX, deltaY;//翻页时X轴和Y轴方向的位移

    /**
     * Scroller duration in milliseconds for turns and spring-backs.
     */
    static int ANIMATION_DURATION = 500;
    // 当前模式的标志位
    private int flags = 0;
    /**
     * Mode values sit in bits 4 to 6 and state values in bits 8 to 10, so both fields share flags
     * without overlapping.
     */
    static int MODE_PREVIOUS = 0x00000010;//上一页
    static int MODE_NEXT = 0x00000020;//下一页
    static int MODE_IDLE = 0x00000040;//闲置
    static int MODE_MASK = 0x00000070; // 模式的掩码
    // 当前的状态
    static int STATE_DRAGGING = 0x00000400;//拖动事件
    static int STATE_ANIMATING = 0x00000100;//正在进行动画
    static int STATE_STATIC = 0x00000200;//静止状态
    static int STATE_MASK = 0x00000700;//状态掩码

    private int tapSlop;
    private int minFlingVelocity;

    ReaderListener pageCallback;
    private OverScroller scroller;
    /**
     * Current animation position handed to pageAnimation.drawPage; zeroed when an animation ends.
     */
    private float offsetX, offsetY;
    private Point center;//中心点

    private ReaderConfig pageStyle;
    /**
     * Passed into every page rendering call; setBattery re-renders with the new value.
     */
    private float battery;

    public BookPageView(Context context) {
        this(context, null);
    }

    public BookPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Clears the bits covered by mask and then sets the masked bits of the argument, so one field
     * changes and the other is kept. Example: flags 0x240 (static, idle) with setFlags(0x100,
     * 0x700) gives 0x040 then 0x140 (animating, idle).
     */
    private void setFlags(int flags, int mask) {
        this.flags = (this.flags & (~mask) | (flags & mask));
    }

    private void initView() {
        // tapSlop is not set here; it comes from onMeasure, so taps depend on a completed measure.
        scroller = new OverScroller(getContext(), new DecelerateInterpolator(1.25f));
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        previousPage = new ChapterPager();
        currentPage = new ChapterPager();
        nextPage = new ChapterPager();

        setFlags(STATE_STATIC, STATE_MASK);
        setFlags(MODE_IDLE, MODE_MASK);

        center = new Point();

        pageAnimation = new ShadowPageAnimation();
    }

    /**
     * Built in a field initializer, which runs after the View constructor and before initView, so
     * getContext() is available; the listener reads the view's fields at event time.
     */
    TouchGestureDetector gestureDetector = new TouchGestureDetector(getContext(), new TouchGestureDetector.GestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // While a turn or spring-back is running the flags are left alone so the running
            // animation is not cut off.
            if ((flags & STATE_MASK) == STATE_ANIMATING) {//动画进行中

            } else {
                deltaX = 0;
                deltaY = 0;
                setFlags(MODE_IDLE, MODE_MASK);
                setFlags(STATE_STATIC, STATE_MASK);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // A tap within tapSlop (a quarter of the width) of the center opens the menu. Example:
            // width 1080 gives center x 540 and slop 270, so a tap at x 700 on the center line is
            // 160 away and opens the menu.
            if (Math.sqrt((e.getX() - center.x) * (e.getX() - center.x) + (e.getY() - center.y) * (e.getY() - center.y)) < tapSlop) {
                if (menuAreaListener != null)
                    menuAreaListener.onMenuAreaClick();
                return true;
            }
            // Left half turns back and right half turns forward; a tap exactly on the middle line
            // does nothing, and taps during an animation are ignored.
            if (e.getX() < viewWidth / 2f && (flags & STATE_MASK) != STATE_ANIMATING) {//不是动画状态
                turnToPrevPage();//去到上一页
            } else if (e.getX() > viewWidth / 2f && (flags & STATE_MASK) != STATE_ANIMATING) {
                turnToNextPage();//下一页
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if ((flags & STATE_MASK) == STATE_ANIMATING)
                return true;
            deltaX = (int) (e2.getX() - e1.getX());
            deltaY = (int) (e2.getY() - e1.getY());
            // The direction is fixed by the first scroll event of a gesture while the mode is
            // still idle; later movement in the other direction does not change it.
            if ((flags & MODE_MASK) == MODE_IDLE) {
                boolean prev = deltaX > 0;
                if (pageAnimation instanceof VerticalPageAnimation)//垂直方向上的
                    prev = deltaY > 0;
                if (prev) setFlags(MODE_PREVIOUS, MODE_MASK);
                else setFlags(MODE_NEXT, MODE_MASK);
            }
            int direcrion = flags & MODE_MASK;
            if (direcrion == MODE_PREVIOUS) {
                // Returns before entering the dragging state when there is no page in that
                // direction or the book edge is reached; the boundary check notifies the listener
                // again on each such scroll event.
                if ((!currentPage.hasPrevPage() && (previousPage == null || !previousPage.hasPrevPage()))
                        || checkPrevChapterBoundary())
                    return true;
                // Clamps the incoming page so it sits no further left than one shadow width.
                offsetX = Math.max(deltaX, -pageAnimation.getShadowWidth());
                offsetY = Math.max(deltaY, -pageAnimation.getShadowWidth());
            }
            if (direcrion == MODE_NEXT) {
                if ((!currentPage.hasNextPage() && (nextPage == null || !nextPage.hasNextPage()))
                        || checkNextChapterBoundary())
                    return true;
                // The next turn starts at the full width and follows the finger leftward, capped
                // at the width. Example: width 1080 and a 300 px drag to the left gives offsetX
                // 780.
                offsetX = Math.min(deltaX + viewWidth, viewWidth);
                offsetY = Math.min(deltaY + viewHeight, viewHeight);
            }
            setFlags(STATE_DRAGGING, STATE_MASK);
            postInvalidate();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if ((flags & STATE_MASK) == STATE_ANIMATING)
                return true;
            deltaX = (int) (e2.getX() - e1.getX());
            deltaY = (int) (e2.getY() - e1.getY());

            if ((flags & MODE_MASK) == MODE_NEXT) {//下一页
                if (checkNextChapterBoundary())
                    return true;
                // Next turn completes when the page has travelled past half the width or the
                // leftward speed exceeds the system minimum fling velocity. Example: width 1080
                // with offsetX 780 does not pass 540, so only a fast fling turns.
                boolean flip = offsetX < (viewWidth / 2.0f) || -velocityX > minFlingVelocity;
                boolean animate = offsetX < viewWidth;
                if (pageAnimation instanceof VerticalPageAnimation) {
                    // Integer division: height 1920 gives a threshold of 1280.
                    flip = offsetY < (viewHeight / 3 * 2) || -velocityY > minFlingVelocity;
                    animate = offsetY > (viewHeight / 3 * 2);
                }
                if (flip) {//滑动，去到下一页
                    turnToNextPage();
                } else {
                    // if moved, animate back to start
                    if (animate && (flags & STATE_MASK) == STATE_DRAGGING) {
                        setFlags(STATE_ANIMATING, STATE_MASK);
                        setFlags(MODE_IDLE, MODE_MASK);
                        // Animates from the drag position back to the full width, where the next
                        // turn started.
                        scroller.startScroll(viewWidth + deltaX, viewHeight + deltaY
                                , -deltaX, -deltaY, ANIMATION_DURATION);
                        postInvalidate();
                    }
                }
            } else {
                if (checkPrevChapterBoundary())
                    return true;
                // Mirror of the next case: past half the width or a rightward fling past the
                // minimum velocity.
                boolean flip = offsetX > (viewWidth / 2.0f) || velocityX > minFlingVelocity;
                boolean animate = offsetX > -pageAnimation.getShadowWidth();
                if (pageAnimation instanceof VerticalPageAnimation) {
                    flip = offsetY > (viewHeight / 3) || velocityY > minFlingVelocity;
                    animate = offsetY > -pageAnimation.getShadowWidth();
                }
                if (flip) {//滑动，去到上一页
                    turnToPrevPage();
                } else {
                    // if moved, animate back to start
                    if (animate && (flags & STATE_MASK) == STATE_DRAGGING) {
                        setFlags(STATE_ANIMATING, STATE_MASK);
                        setFlags(MODE_IDLE, MODE_MASK);
                        // Animates from the drag position to one shadow width left of zero, where
                        // the previous page rests hidden.
                        scroller.startScroll(deltaX, deltaY
                                , -deltaX - pageAnimation.getShadowWidth(), -deltaY - pageAnimation.getShadowWidth()
                                , ANIMATION_DURATION);
                        postInvalidate();
                    }
                }
            }
            return true;
        }
    });

    private boolean isModePrevious() {
        return (flags & MODE_MASK) == MODE_PREVIOUS;
    }

    private boolean isModeNext() {
        return (flags & MODE_MASK) == MODE_NEXT;
    }

    //封面绘制准备就绪
    @Override
    public void onReady() {
        refreshPages();
    }

    /**
     * Requires the view to be measured, since pagination uses viewWidth and viewHeight. Drops any
     * adjacent chapters, finds the page holding position, reports progress, renders and finally
     * enables touch handling.
     */
    public void loadChapter(ChapterPager chapterPager, long position) {
        coverCreator.setCallback(this);
        currentPage = chapterPager;

        previousPage = null;
        nextPage = null;
        //加载页数
        currentPage.paginate(pageStyle, viewWidth, viewHeight);

        int currentPage = this.currentPage.getPageIndex(position);
        // Set the found page
        this.currentPage.setCurrentPage(currentPage);
        if (readerEventListener != null)
            readerEventListener.onPageProgress(this.currentPage.currentPage, this.currentPage.getPageCount() - 1, this.currentPage.chapterId);
        refreshPages();

        loaded = true;
    }

    public void setPageStyle(ReaderConfig config) {
        pageStyle = config;
    }

    /**
     * Re-paginates only when the layout changed; adjacent chapters are re-paginated only if they
     * were already laid out, then everything is redrawn.
     */
    public void applyPageStyle(ReaderConfig config, boolean isLayoutDirty) {
        pageStyle = config;
        if (isLayoutDirty) {
            if (currentPage != null)
                currentPage.paginate(config, viewWidth, viewHeight);
            if (previousPage != null && previousPage.isLaidOut())
                previousPage.paginate(config, viewWidth, viewHeight);
            if (nextPage != null && nextPage.isLaidOut())
                nextPage.paginate(config, viewWidth, viewHeight);
        }
        refreshPages();
    }

    //去到上一页
    public void turnToPrevPage() {
        // setCallback must have been called before any turn, since this check and the chapter
        // request below use pageCallback directly.
        if (checkPrevChapterBoundary())
            return;
        if (currentPage.hasPrevPage() || (previousPage != null && previousPage.hasPrevPage())) {
            setFlags(STATE_ANIMATING, STATE_MASK);
            setFlags(MODE_PREVIOUS, MODE_MASK);

            // Moves from the current drag offset to the full width and height. Example: a tap
            // leaves deltaX 0, so with width 1080 the scroll runs from 0 to 1080.
            scroller.startScroll(deltaX, deltaY
                    , viewWidth - deltaX, viewHeight - deltaY
                    , ANIMATION_DURATION);
            postInvalidate();
        } else {
            // No animation starts; the turn is retried once setPrevious delivers the chapter.
            pageCallback.onPreviousChapterNeeded(currentPage.chapterId);
        }
    }

    //去下一页
    public void turnToNextPage() {
        if (checkNextChapterBoundary())
            return;
        if (currentPage.hasNextPage() || (nextPage != null && nextPage.hasNextPage())) {
            setFlags(STATE_ANIMATING, STATE_MASK);
            setFlags(MODE_NEXT, MODE_MASK);
            // Moves from the dragged position to one shadow width past the left or top edge.
            // Example: width 1080 and deltaX -300 starts at 780 and ends at minus the shadow
            // width.
            scroller.startScroll(viewWidth + deltaX, viewHeight + deltaY
                    , -(viewWidth + deltaX) - pageAnimation.getShadowWidth(), -(viewHeight + deltaY) - pageAnimation.getShadowWidth()
                    , ANIMATION_DURATION);
            postInvalidate();
        } else {
            // Cleared so the condition above fails until setNext supplies the new chapter.
            nextPage = null;
            pageCallback.onNextChapterNeeded(currentPage.chapterId);
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing; each pass copies the scroller position into the offsets and posts
        // another frame until the scroller finishes.
        if ((flags & STATE_MASK) == STATE_ANIMATING) {
            if (scroller.computeScrollOffset()) {
                offsetX = scroller.getCurrX();
                offsetY = scroller.getCurrY();
            } else {
                // Only a real turn carries a direction; a spring-back runs in idle mode and just
                // resets.
                int dir = flags & MODE_MASK;
                if (dir == MODE_NEXT) {
                    finishNextFlip();
                } else if (dir == MODE_PREVIOUS) {
                    finishPreviousFlip();
                }
                setFlags(STATE_STATIC, STATE_MASK);
                setFlags(MODE_IDLE, MODE_MASK);
                offsetX = 0;
                offsetY = 0;
            }
            postInvalidate();
        }
    }

    /**
     * Progress is reported before the page index moves, then again after it.
     */
    private void finishPreviousFlip() {
        if (readerEventListener != null)
            if (currentPage.currentPage == currentPage.getPageCount() - 1)
                readerEventListener.onPageSelected(currentPage.getPageCount() - 1, currentPage.chapterId);
            else
                readerEventListener.onPageProgress(currentPage.currentPage, currentPage.getPageCount() - 1, currentPage.chapterId);
        //如果完成动画，更新当前的章节的滑动
        if (currentPage.hasPrevPage()) {
            // Within the chapter: rotate the bitmaps, step the index back and pre-render the new
            // page before into nextBitmap, taking the last page of the previous chapter when this
            // one has none left.
            finishPreviousAnim();
            currentPage.prevPage();
            //更新预加载页面
            if (currentPage.hasPrevPage())
                currentPage.drawPrevPage(coverCreator, nextBitmap, pageStyle, battery);

            else if (previousPage != null && previousPage.hasPrevPage())
                previousPage.drawPage(coverCreator, nextBitmap, previousPage.getPageCount() - 1, pageStyle, battery);
            if (readerEventListener != null) {
                readerEventListener.onPageProgress(currentPage.currentPage, currentPage.getPageCount() - 1, currentPage.chapterId);
            }
            return;
        } else if (previousPage != null && previousPage.hasPrevPage()) {
            // 移动的上一个页面
            nextPage = null;
            // Switching chapters: the old current chapter becomes the following one and the
            // previous chapter becomes current.
            nextPage = currentPage;
            currentPage = previousPage;

            if (pageCallback != null)
                pageCallback.onChapterSwitched(currentPage.chapterId);

            finishPreviousAnim();
            // previousPage still refers to the new current chapter here, so this index is its last
            // page.
            currentPage.drawPage(coverCreator, currentBitmap, previousPage.getPageCount() - 1, pageStyle, battery);
            //新预加载
            if (currentPage.hasPrevPage()) {
                currentPage.drawPrevPage(coverCreator, nextBitmap, pageStyle, battery);
            }

            if (readerEventListener != null)
                readerEventListener.onPageProgress(currentPage.currentPage, currentPage.getPageCount() - 1, currentPage.chapterId);
        }
    }

    /**
     * After a backward turn the old current page becomes the page after (previousBitmap), the page
     * before becomes current, the former page-after bitmap goes back to the pool and a fresh one
     * is taken for the new page before.
     */
    private void finishPreviousAnim() {
        BitmapPool.release(previousBitmap);
        previousBitmap = currentBitmap;
        currentBitmap = nextBitmap;
        nextBitmap = BitmapPool.acquire();
    }

    private void finishNextFlip() {
        // Within the chapter: rotate, advance the index and pre-render the new page after into
        // previousBitmap, or the first page of the next chapter when this one has none left.
        if (currentPage.hasNextPage()) { //移动过去的页面在当前页面当中
            finishNextAnim();
            currentPage.nextPage();
            if (currentPage.hasNextPage()) {
                currentPage.drawNextPage(coverCreator, previousBitmap, pageStyle, battery);
            } else if (nextPage != null && nextPage.hasNextPage()) {
                nextPage.drawPage(coverCreator, previousBitmap, 0, pageStyle, battery);
            }
            if (readerEventListener != null)
                readerEventListener.onPageProgress(currentPage.currentPage, currentPage.getPageCount() - 1, currentPage.chapterId);

            return;
        } else if (nextPage != null && nextPage.hasNextPage()) {
            // 移动是下一个页面
            previousPage = null;
            // Switching chapters: the outgoing chapter becomes previousPage and the loaded next
            // chapter becomes current; nextPage still points to it as well.
            previousPage = currentPage;
            currentPage = nextPage;

            if (pageCallback != null)
                pageCallback.onChapterSwitched(currentPage.chapterId);

            finishNextAnim();

            // The new chapter opens at its first page, drawn into the bitmap that onDraw shows.
            currentPage.drawPage(coverCreator, currentBitmap, 0, pageStyle, battery);

            if (currentPage.hasNextPage()) {
                currentPage.drawNextPage(coverCreator, previousBitmap, pageStyle, battery);
            }

            if (readerEventListener != null)
                readerEventListener.onPageSelected(currentPage.getPageCount() - 1, currentPage.chapterId);
        }

    }

    /**
     * Mirror of finishPreviousAnim: the page before is released, the old current becomes the page
     * before and the former page after becomes current.
     */
    private void finishNextAnim() {
        BitmapPool.release(nextBitmap);
        nextBitmap = currentBitmap;
        currentBitmap = previousBitmap;
        previousBitmap = BitmapPool.acquire();
    }

    private void renderPages() {
        // Skipped until the chapter has been paginated, so nothing is drawn before loadChapter.
        if (currentPage != null && currentPage.isLaidOut()) {//已经排版了
            currentPage.drawPrevPage(coverCreator, nextBitmap, pageStyle, battery);

            currentPage.drawPage(coverCreator, currentBitmap, currentPage.currentPage, pageStyle, battery);

            currentPage.drawNextPage(coverCreator, previousBitmap, pageStyle, battery);

            if (readerEventListener != null)
                readerEventListener.onPageProgress(currentPage.currentPage, currentPage.getPageCount() - 1, currentPage.chapterId);
        }
    }

    public void refreshPages() {
        renderPages();//界面刷新
        postInvalidate();
    }

    /**
     * True only in the first chapter with no earlier page; callers then stop, and the listener is
     * told the request was made.
     */
    public boolean checkPrevChapterBoundary() {
        boolean atBoundary = pageCallback.isFirstChapter(currentPage.chapterId)
                && !currentPage.hasPrevPage();

        if (atBoundary && readerEventListener != null)
            readerEventListener.onPrevChapterRequested();

        return atBoundary;
    }

    public boolean checkNextChapterBoundary() {
        boolean atBoundary = pageCallback.isLastChapter(currentPage.chapterId)
                && !currentPage.hasNextPage();

        if (atBoundary && readerEventListener != null)
            readerEventListener.onNextChapterRequested();

        return atBoundary;
    }

    public boolean isModeIdle() {
        return (flags & MODE_MASK) == MODE_IDLE;
    }

    public int getCurrentChapterId() {
        return currentPage == null ? 0 : currentPage.chapterId;
    }

    public CharSequence getCurrentChapterName() {
        return currentPage == null ? "" : currentPage.title;
    }

    public long getCurrentPosition() {
        // Returns -1 when no chapter is loaded or laid out.
        return currentPage != null && currentPage.isLaidOut() ? currentPage.getPageOffset(currentPage.currentPage) : -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the pooled bitmaps, so the bitmap fields must not be drawn after detaching.
        BitmapPool.clear();
        ReaderPrefs.recycleThemes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the page according to the state
        int state = flags & STATE_MASK;

        // While dragging or turning back, the current page is drawn with the page before
        // (nextBitmap); forward uses the page after (previousBitmap) with the current page.
        if (state == STATE_DRAGGING) {//拖动事件
            if (isModePrevious()) {//绘制上一页
                pageAnimation.drawPage(canvas, currentBitmap, nextBitmap, offsetX, offsetY, true);
            } else if (isModeNext()) {
                pageAnimation.drawPage(canvas, previousBitmap, currentBitmap, offsetX, offsetY, true);
            }
        }

        if (state == STATE_STATIC) { // Center
            // At rest only the current page is drawn, with no second bitmap.
            pageAnimation.drawPage(canvas, currentBitmap, null, offsetX, offsetY, false);
        }

        if (state == STATE_ANIMATING && isModePrevious()) { // Left to right
            pageAnimation.drawPage(canvas, currentBitmap, nextBitmap, offsetX, offsetY, true);
        }

        if (state == STATE_ANIMATING && isModeNext()) { // Right to left
            pageAnimation.drawPage(canvas, previousBitmap, currentBitmap, offsetX, offsetY, true);
        }

        //回弹动画
        if (state == STATE_ANIMATING && isModeIdle()) {
            // During a spring-back the mode is idle, so the drag sign picks which pair of pages to
            // draw, matching the choice made in onScroll.
            boolean prev = deltaX > 0;
            if (pageAnimation instanceof VerticalPageAnimation)//垂直方向上的
                prev = deltaY > 0;
            // User didn't fling the page. Spring it back to the starting position.
            if (prev)
                pageAnimation.drawPage(canvas, currentBitmap, nextBitmap, offsetX, offsetY, true);
            else
                pageAnimation.drawPage(canvas, previousBitmap, currentBitmap, offsetX, offsetY, true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        // Pool bitmaps are sized and taken only when the bounds changed to a nonzero size.
        if (changed && w > 0 && h > 0) { //大小发生变化
            BitmapPool.preallocate(w, h);
            nextBitmap = BitmapPool.acquire();
            currentBitmap = BitmapPool.acquire();
            previousBitmap = BitmapPool.acquire();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        center.set(viewWidth / 2, viewHeight / 2);
        // 中心菜单区域的点击半径
        tapSlop = viewWidth / 4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        BitmapPool.reallocate(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a chapter is loaded, touches are consumed without reaching the gesture detector.
        return !loaded || gestureDetector.onTouchEvent(event);
    }

    // ======================= Rendering & Animation Code =======================

    public void setAnimatorRender(FlipAnimation animation) {
        PageAnimation pageAnimation;
        // Any value not listed falls back to the overlay style; the change shows on the next draw.
        switch (animation) {
            case OVERLAY:
                pageAnimation = new ShadowPageAnimation();
                break;
            case TRANSLATION:
                pageAnimation = new HorizontalPageAnimation();
                break;
            case TRANSLATION_VERTICAL:
                pageAnimation = new VerticalPageAnimation();
                break;
            default:
                pageAnimation = new ShadowPageAnimation();
                break;
        }
        this.pageAnimation = pageAnimation;
    }

    public void setBattery(float pct) {
        battery = pct;
        refreshPages();
    }

    public void setCallback(ReaderListener callback) {
        pageCallback = callback;
    }

    public void setCurrentPage(int position) {
        // Expects a valid page index in the current chapter; the pages are redrawn around it.
        currentPage.currentPage = position;
        refreshPages();
    }

    public void setNext(ChapterPager nextPageCache) {
        nextPage = nextPageCache;
        // Paginates the delivered chapter, renders its first page into the page-after bitmap and
        // retries the forward turn that asked for it.
        nextPage.paginate(pageStyle, viewWidth, viewHeight);
        nextPage.drawPage(coverCreator, previousBitmap, 0, pageStyle, battery);
        turnToNextPage();
    }

    public void setOnMenuAreaClick(MenuAreaListener listener) {
        menuAreaListener = listener;
    }

    public void setPrevious(ChapterPager previousPageCache) {
        previousPage = previousPageCache;
        previousPage.paginate(pageStyle, viewWidth, viewHeight);
        // Starts the delivered chapter at its last page so a backward turn lands there.
        previousPage.setCurrentPage(previousPage.getPageCount() - 1);
        previousPage.drawPage(coverCreator, nextBitmap, previousPage.getPageCount() - 1, pageStyle, battery);
        turnToPrevPage();
    }

    public void setReaderEventListener(ReaderEventListener readerEventListener) {
        this.readerEventListener = readerEventListener;
    }

    public void setmCoverCreator(CoverPage pageCreator) {
        coverCreator = pageCreator;
    }

    public interface MenuAreaListener {
        void onMenuAreaClick();
    }

    public interface ReaderEventListener {
        void onPageProgress(int index, int total, int chapterId);

        void onPageSelected(int index, int chapterId);

        void onNextChapterRequested();

        void onPrevChapterRequested();
    }
}
