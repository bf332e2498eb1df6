/*
 * One history row: it inflates its layout into itself and shows a keyword text with a delete
 * button.
 */
package com.evbetor.app.ui.search.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbetor.app.R;

public class SearchHistoryView extends LinearLayout {

    private TextView keywordView;
    private View deleteButton;
    private View.OnClickListener deleteListener;
    public SearchHistoryView(Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and button
        // wiring happen in one place.
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_search_history, this);

        keywordView = findViewById(R.id.search_history_keyword);
        deleteButton = findViewById(R.id.search_history_delete);
        // The button's listener is set once and forwards to whatever deleteListener holds at click
        // time. This lets the listener be set or replaced later, and a click before one is set
        // does nothing.
        deleteButton.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onClick(v);
            }
        });
    }

    public void setKeyword(String keyword) {
        keywordView.setText(keyword);
    }

    public void setOnDeleteClickListener(OnClickListener listener) {
        this.deleteListener = listener;
    }
}
