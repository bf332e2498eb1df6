/*
 * Opens the end page for book 10001 and checks that it shows the book's title, a status text and
 * another book by the same author. The wait is on the other book's title. Once that title shows,
 * the remaining checks run against one snapshot of the screen text.
 */
package com.evbetor.app.ui.reader.endpage;

import static com.evbetor.app.ui.Screens.host;
import static com.evbetor.app.ui.Screens.launchNext;
import static com.evbetor.app.ui.Screens.text;
import static com.evbetor.app.ui.Screens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evbetor.app.data.DataTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndPageActivityTest {

    @Test
    public void showsTheBookAndTheAuthorsOtherBooks() throws Exception {
        DataTestSupport.startServer();
        Activity host = host();

        EndPageActivity.start(host, 10001);
        Activity screen = launchNext(host);

        waitFor("the author's other book", () -> text(screen).contains("长安夜雨"));
        String shown = text(screen);
        assertTrue(shown, shown.contains("青云志"));
        assertTrue(shown, shown.contains("未完待续"));
    }
}
