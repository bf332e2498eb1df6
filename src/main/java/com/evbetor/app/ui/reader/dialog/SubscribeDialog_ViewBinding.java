/*
 * Binds each of SubscribeDialog's annotated view fields to its view in the dialog window, and
 * clears them again on unbind. findRequiredViewAsType fails with the quoted field name when an id
 * is missing or points to a view of the wrong type. unbind works once; a second call throws
 * because target is already null.
 */
package com.evbetor.app.ui.reader.dialog;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.StatusLayout;

public class SubscribeDialog_ViewBinding implements Unbinder {
    private SubscribeDialog target;

    /**
     * Looks views up from the window's decor view, so the content view must already be set, as
     * onCreate does before binding.
     */
    public SubscribeDialog_ViewBinding(SubscribeDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public SubscribeDialog_ViewBinding(SubscribeDialog target, View source) {
        this.target = target;

        // Each lookup carries the field's name in its description, so a failure reports which
        // field could not be bound.
        target.mButton = Utils.findRequiredViewAsType(source, R.id.subscribe_submit, "field \'mButton\'", Button.class);
        target.mCheckBox =
                Utils.findRequiredViewAsType(source, R.id.subscribe_checkbox, "field \'mCheckBox\'", AppCompatCheckBox.class);
        target.mAbstract = Utils.findRequiredViewAsType(source, R.id.subscribe_summary, "field \'mAbstract\'", TextView.class);
        target.mBatchButton =
                Utils.findRequiredViewAsType(source, R.id.subscribe_batch_button, "field \'mBatchButton\'", TextView.class);
        target.mHint = Utils.findRequiredViewAsType(source, R.id.subscribe_hint, "field \'mHint\'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.subscribe_title, "field \'mTitle\'", TextView.class);
        target.mDisplayPrice =
                Utils.findRequiredViewAsType(source, R.id.subscribe_display_price, "field \'mDisplayPrice\'", TextView.class);
        target.mDisplaySurplus =
                Utils.findRequiredViewAsType(source, R.id.subscribe_display_surplus, "field \'mDisplaySurplus\'",
                        TextView.class);
        target.mStatusLayout =
                Utils.findRequiredViewAsType(source, R.id.subscribe_status, "field \'mStatusLayout\'", StatusLayout.class);
    }

    @Override
    public void unbind() {
        SubscribeDialog target = this.target;
        // target also serves as the bound flag; nulling it before clearing the fields makes any
        // repeat call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping every view reference leaves the dialog object holding no views after unbind.
        target.mButton = null;
        target.mCheckBox = null;
        target.mAbstract = null;
        target.mBatchButton = null;
        target.mHint = null;
        target.mTitle = null;
        target.mDisplayPrice = null;
        target.mDisplaySurplus = null;
        target.mStatusLayout = null;
    }
}
