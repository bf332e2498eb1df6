/*
 * Adds a content view to a StatusLayout and switches it through the loading, empty and content
 * codes. Each code must make its own view visible and hide the others. The loading hint text is
 * read back from its view, and an unknown code must leave the current status unchanged.
 */
package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evbetor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusLayoutTest {

    @Test
    public void eachStatusShowsOnlyItsView() {
        Context context = RuntimeEnvironment.getApplication();
        StatusLayout layout = new StatusLayout(context);
        TextView content = new TextView(context);
        // The added child is the view that status 3 shows.
        layout.addView(content);

        // Code 0 selects the loading view.
        layout.setStatus(0);
        layout.setLoadingHint("加载章节内容");
        TextView hint = (TextView) layout.findViewById(R.id.status_loading_hint);
        // The loading view is found as the parent of the hint.
        View loading = (View) hint.getParent();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals("加载章节内容", hint.getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        // Code 1 shows the empty view and hides the loading view again.
        layout.setStatus(1);
        assertEquals(View.VISIBLE, layout.getEmptyView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // Code 3 shows the content view.
        layout.setStatus(3);
        assertEquals(3, layout.getStatus());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        // Unknown codes leave the layout as it is.
        layout.setStatus(7);
        // The unknown code 7 is ignored, so the status is still 3.
        assertEquals(3, layout.getStatus());
    }
}
