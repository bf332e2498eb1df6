/*
 * Checks where each PageAnimation draws the two page bitmaps. It passes a Canvas whose drawBitmap
 * only records which bitmap went where, in drawing order. All bitmaps are 100 by 200 and the point
 * passed is (30, 80), so each expected offset follows from those numbers.
 */
package com.evbetor.app.ui.reader.reader.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageAnimationTest {

    private final Bitmap under = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
    private final Bitmap over = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);

    /** Where each page was drawn: "under@x,y" / "over@x,y", in drawing order. */
    private List<String> draw(PageAnimation animation, boolean moving) {
        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Any bitmap other than under is logged as over.
                drawn.add((bitmap == under ? "under" : "over") + "@" + (int) left + "," + (int) top);
            }
        };
        animation.drawPage(canvas, under, over, 30, 80, moving);
        return drawn;
    }

    @Test
    public void overlayKeepsThePageBelowStillAndSlidesTheMovingPageToTheEdge() {
        // The moving page sits at 30 - 100 = -70, so its right edge is at x 30, while the page
        // beneath stays at the origin.
        assertEquals(List.of("under@0,0", "over@-70,0"), draw(new ShadowPageAnimation(), true));
    }

    @Test
    public void horizontalMovesBothPagesAlongX() {
        // Horizontal draws over at -70 and under at x 30, right where the moving page ends.
        assertEquals(List.of("over@-70,0", "under@30,0"), draw(new HorizontalPageAnimation(), true));
    }

    @Test
    public void verticalMovesBothPagesAlongY() {
        // Vertical uses y 80 instead: over at 80 - 200 = -120 and under at 80.
        assertEquals(List.of("over@0,-120", "under@0,80"), draw(new VerticalPageAnimation(), true));
    }

    @Test
    public void aStillPageIsDrawnAlone() {
        // With moving false, only under is drawn, at the origin.
        assertEquals(List.of("under@0,0"), draw(new HorizontalPageAnimation(), false));
    }
}
