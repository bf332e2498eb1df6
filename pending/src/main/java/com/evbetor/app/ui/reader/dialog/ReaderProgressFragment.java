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

/**
 * Bottom-sheet prompt asking whether to jump to the last read chapter. The listener is optional.
 */
public class ReaderProgressFragment extends android.support.design.widget.e {

    @BindView
    TextView mProgressHint;
    @BindView
    View mNegativeButton;
    @BindView
    View mPositiveButton;

    private OnJumpListener listener;

    public static ReaderProgressFragment newInstance(String chapterTitle) {
        ReaderProgressFragment fragment = new ReaderProgressFragment();
        Bundle args = new Bundle();
        // The key says "chapter_id", but it holds the chapter title, and a(View, Bundle) reads it
        // back under the same key.
        args.putString("chapter_id", chapterTitle);
        fragment.g(args);
        return fragment;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reader_progress, container, false);
        ButterKnife.a(this, view);
        return view;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        mNegativeButton.setOnClickListener(v -> {
            MobclickAgent.onEvent(k(), "read_progress_dialog_cancel");
            ReaderProgressFragment.this.a();
        });
        mPositiveButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onJump();
            }
            MobclickAgent.onEvent(k(), "read_progress_dialog_jump");
            ReaderProgressFragment.this.a();
        });

        String chapter = i().getString("chapter_id", "");
        SpannableString spannableString = new SpannableString(String.format("检测到您上次读到%s, 是否跳转继续阅读?", chapter));
        // The colour span covers the title inside the formatted text. It starts after the
        // 8-character prefix "检测到您上次读到" and stops before the 11-character suffix ", 是否跳转继续阅读?".
        // Changing either text means changing these offsets.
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
