/*
 * Runs a full cold start against the test data server and expects the launcher chain to end on
 * MainActivity. That screen must show the expected title and hold the fragment tagged recommend.
 */
package com.evbetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.evbetor.app.data.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesTheRecommendTabFilledFromTheServer() throws Exception {
        // Started before launching, so the start screens' first requests reach it.
        DataTestSupport.startServer();

        Activity screen = AppStart.toMainScreen("青云志");

        assertEquals("MainActivity", screen.getClass().getSimpleName());
        assertNotNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("recommend"));
        String text = AppStart.visibleText(screen.getWindow().getDecorView(), new StringBuilder()).toString();
        // The collected text is the assertion message, so a failure shows what the screen did
        // show.
        assertTrue(text, text.contains("青云志"));
    }
}
