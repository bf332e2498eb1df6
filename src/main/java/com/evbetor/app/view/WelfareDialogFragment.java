/*
 * Carries the premium amount in its arguments bundle and builds a titleless dialog whose message
 * formats that number into a string resource, with one button that closes it.
 */
package com.evbetor.app.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Tells a new user the premium (coins) the app has given them.
 */
public class WelfareDialogFragment extends DialogFragment {

    private static final String ARG_PREMIUM = "premium";

    /**
     * The amount goes into the arguments because the framework recreates fragments through the
     * empty constructor and restores only that bundle.
     */
    public static DialogFragment newInstance(int premium) {
        Bundle args = new Bundle();
        args.putInt(ARG_PREMIUM, premium);
        WelfareDialogFragment fragment = new WelfareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments show 0.
        int premium = getArguments() == null ? 0 : getArguments().getInt(ARG_PREMIUM);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_welfare_kit);
        ((TextView) dialog.findViewById(R.id.welfare_message_kit))
                .setText(getString(R.string.welfare_message_kit, premium));
        // dismiss() of the fragment, not of the dialog, so the fragment is removed together with
        // its dialog.
        dialog.findViewById(R.id.welfare_ok_kit).setOnClickListener(view -> dismiss());
        return dialog;
    }
}
