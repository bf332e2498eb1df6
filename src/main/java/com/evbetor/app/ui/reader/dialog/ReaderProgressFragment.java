/*
 * Bottom sheet that asks whether to jump to the chapter last read. newInstance stores the chapter
 * title in the arguments, and onViewCreated builds the prompt with the title highlighted. The
 * positive button calls the OnJumpListener, then logs an analytics event and dismisses; the
 * negative one only logs and dismisses.
 */
package com.evbetor.app.ui.reader.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

public class ReaderProgressFragment extends android.support.design.widget.BottomSheetDialogFragment {

    @BindView(R.id.reader_progress_hint)
    TextView mProgressHint;
    @BindView(R.id.reader_progress_negative)
    View mNegativeButton;
    @BindView(R.id.reader_progress_positive)
    View mPositiveButton;

    /**
     * Set only through setListener and not kept in arguments; a null listener just skips the jump.
     */
    private OnJumpListener listener;

    public static ReaderProgressFragment newInstance(String chapterTitle) {
        ReaderProgressFragment fragment = new ReaderProgressFragment();
        Bundle args = new Bundle();
        // The key says "chapter_id", but it holds the chapter title, and onViewCreated reads it
        // back under the same key.
        args.putString("chapter_id", chapterTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reader_progress, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNegativeButton.setOnClickListener(v -> {
            MobclickAgent.onEvent(getContext(), "read_progress_dialog_cancel");
            ReaderProgressFragment.this.dismiss();
        });
        mPositiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onJump();
            }
            MobclickAgent.onEvent(getContext(), "read_progress_dialog_jump");
            ReaderProgressFragment.this.dismiss();
        });

        // A missing argument falls back to an empty title.
        String chapter = getArguments().getString("chapter_id", "");
        SpannableString spannableString = new SpannableString(String.format("检测到您上次读到%s, 是否跳转继续阅读?", chapter));
        // The span covers exactly the title, because the fixed text before %s is 8 characters and
        // the text after it is 11; for a 5-character title the 24-character string is colored from
        // index 8 up to 13. The color is a raw ARGB int.
        spannableString.setSpan(new ForegroundColorSpan(-12656), 8, spannableString.length() - 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mProgressHint.setText(spannableString);
    }

    public void setListener(OnJumpListener listener) {
        this.listener = listener;
    }

    public interface OnJumpListener {
        void onJump();
    }
}
