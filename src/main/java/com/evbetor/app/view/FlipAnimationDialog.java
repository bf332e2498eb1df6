/*
 * Shows the flip-animation names from a string array as a single-choice list with the current
 * animation pre-checked, and forwards the tapped row to a listener set afterwards.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;

/**
 * Picks a page-flip animation. Items follow FlipAnimation.values(), so the listener's position is
 * the ordinal of the chosen one; the dialog closes on a pick.
 */
public class FlipAnimationDialog extends Dialog {

    private final ListView listView;
    /**
     * Null until set; a tap then only closes the dialog.
     */
    private DialogInterface.OnClickListener onItemClickListener;

    public FlipAnimationDialog(Context context, FlipAnimation selected) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flip_animation_kit);
        listView = (ListView) findViewById(R.id.flip_animation_list_kit);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The string array must hold the names in the same order and count as
        // FlipAnimation.values(), or positions and ordinals no longer match.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                context.getResources().getStringArray(R.array.flip_animation_kit)));
        // selected must not be null; its ordinal picks the row that starts checked, so ordinal 2
        // checks the third row.
        listView.setItemChecked(selected.ordinal(), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the listener runs, so the listener already sees it
            // closed.
            dismiss();
            if (onItemClickListener != null) {
                onItemClickListener.onClick(this, position);
            }
        });
    }

    public void setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.onItemClickListener = listener;
    }
}
