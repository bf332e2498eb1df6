package com.evbetor.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evbetor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusLayoutTest {

    @Test
    public void eachStatusShowsOnlyItsView() {
        Context context = ApplicationProvider.getApplicationContext();
        StatusLayout layout = new StatusLayout(context);
        TextView content = new TextView(context);
        layout.addView(content);

        layout.setStatus(0);
        layout.setLoadingHint("加载章节内容");
        View loading = layout.findViewById(R.id.status_loading_hint);
        assertTrue(loading.isShown());
        assertEquals("加载章节内容", ((TextView) loading).getText().toString());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        layout.setStatus(1);
        assertEquals(View.VISIBLE, layout.getEmptyView().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(false, loading.isShown());

        layout.setStatus(3);
        assertEquals(3, layout.getStatus());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.getEmptyView().getVisibility());

        // Unknown codes leave the layout as it is.
        layout.setStatus(7);
        assertEquals(3, layout.getStatus());
    }
}
