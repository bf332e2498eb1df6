/*
 * Shows an ExitConfirmDialog and a ConfirmDialog on a started activity and clicks one button in
 * each. Both clicks go to one shared list through the confirm listeners. The test checks that each
 * dialog closes after its click and that the positive button reports 1 and the negative button
 * reports 0.
 */
package com.evbetor.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evbetor.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsReportConfirmOrCancelAndClose() {
        // A set-up activity gives the dialogs a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> choices = new ArrayList<>();

        ExitConfirmDialog exit = new ExitConfirmDialog(activity);
        exit.setOnConfirmListener((dialog, which) -> choices.add(which));
        exit.show();
        exit.findViewById(R.id.confirm_positive_kit).performClick();
        // A click must close the dialog as well as report it.
        assertFalse(exit.isShowing());

        ConfirmDialog addToShelf = new ConfirmDialog(activity);
        addToShelf.setOnConfirmListener((dialog, which) -> choices.add(which));
        addToShelf.show();
        addToShelf.findViewById(R.id.confirm_negative_kit).performClick();
        assertFalse(addToShelf.isShowing());

        // Exactly one report per click, in click order.
        assertEquals(2, choices.size());
        assertEquals(1, (int) choices.get(0));
        assertEquals(0, (int) choices.get(1));
    }
}
