/*
 * Tests four kit widgets and behaviours, each built in code and laid out by hand with no inflated
 * layout. The ExpandableTextView must wrap on its first measure. A BannerView given items while
 * playing must move its marked dot on. A GradientTextView must get its shader on its first size.
 * FloatAnchorBehavior and BelowAnchorBehavior must place their children from the header's
 * translated bottom edge, and repeated dependency changes must not move them further. Timed
 * behaviour is driven by idling the main looper.
 */
package elritix.io.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import elritix.io.component.view.BelowAnchorBehavior;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The kit's views and behaviours, each laid out alone. */
@RunWith(RobolectricTestRunner.class)
public class KitViewsTest {

    /**
     * A height of 0 means unspecified; any other value is exact.
     */
    private static void measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, height == 0
                        ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
    }

    @Test
    public void expandableTextWrapsAtTheWidthItIsGivenOnItsFirstMeasure() {
        Context context = RuntimeEnvironment.getApplication();
        ExpandableTextView view = new ExpandableTextView(context, null);
        view.setPadding(16, 0, 16, 0);
        view.setText("一句话");

        // This is the view's first measure, with no earlier width to wrap at.
        measure(view, 500, 0);

        // the view's default 16px text, one line in the 468px between the paddings
        TextPaint paint = new TextPaint();
        paint.setTextSize(16);
        // The expected height comes from a StaticLayout 468 px wide, 500 minus the two 16 px
        // paddings, with a 1.5 line-spacing multiplier.
        int oneLine = new StaticLayout("一句话", paint, 468, Layout.Alignment.ALIGN_NORMAL, 1.5f, 0, false).getHeight();
        assertEquals(oneLine, view.getMeasuredHeight());
    }

    /**
     * Uses the same string as both click data and image url.
     */
    private static BannerView.BannerItem<String> banner(String image) {
        return new BannerView.BannerItem<String>() {
            @Override
            public String getClickData() {
                return image;
            }

            @Override
            public String getImageUrl() {
                return image;
            }
        };
    }

    @Test
    public void aShownBannerGivenNewItemsPlaysOnToTheNextOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        BannerView view = new BannerView(activity);
        activity.setContentView(view);
        // Lets the banner attach and start before the items arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // items set while the banner is shown and playing, as a rebound header sets them
        view.setData(Arrays.asList(banner("first.png"), banner("second.png")));
        // The second child holds the indicator dots.
        LinearLayout dots = (LinearLayout) view.getChildAt(1);
        // Keeps the drawable of the first dot, which marks the current item.
        Drawable marked = ((ImageView) dots.getChildAt(0)).getDrawable();
        // Six seconds of looper time are enough for the banner to advance at least once.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);

        // The second dot now holds the same marked drawable instance.
        assertSame(marked, ((ImageView) dots.getChildAt(1)).getDrawable());
    }

    @Test
    public void gradientTextMadeInCodeTakesItsGradientOnItsFirstSize() {
        // Built in code, so no attributes come from XML.
        GradientTextView view = new GradientTextView(RuntimeEnvironment.getApplication());
        view.setText("限免");

        measure(view, 100, 20);
        view.layout(0, 0, 100, 20);

        // A shader on the paint shows the gradient was made during this first size.
        assertNotNull(view.getPaint().getShader());
    }

    @Test
    public void anchoredChildrenStayInPlaceWhenTheirDependencyChangesAgain() {
        Context context = RuntimeEnvironment.getApplication();
        CoordinatorLayout parent = new CoordinatorLayout(context);
        View header = new View(context);
        View floating = new View(context);
        View below = new View(context);
        parent.addView(header);
        parent.addView(floating);
        parent.addView(below);
        measure(header, 100, 200);
        // The header spans 100 to 300 and is shifted up by 30, so its shown bottom edge is at 270.
        header.layout(0, 100, 100, 300);
        header.setTranslationY(-30);
        measure(floating, 40, 40);
        floating.layout(0, 0, 40, 40);
        below.layout(0, 0, 100, 50);
        FloatAnchorBehavior floatBehavior = new FloatAnchorBehavior();
        BelowAnchorBehavior belowBehavior = new BelowAnchorBehavior();

        // The dependency change is applied twice, so any offset that adds up across calls would
        // show in the positions.
        for (int change = 0; change < 2; change++) {
            floatBehavior.onDependentViewChanged(parent, floating, header);
            belowBehavior.onDependentViewChanged(parent, below, header);
        }

        // the floating child centred on the header's shown bottom edge, 100 - 30 + 200 = 270
        assertEquals(270 - 20, floating.getTop());
        // The below child's top sits on the shown bottom edge.
        assertEquals(270, below.getTop());
    }
}
