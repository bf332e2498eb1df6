/*
 * Adds three status views (loading, empty, error) next to the children declared in XML, and
 * setStatus switches between them by visibility alone. Each switch shows either the one matching
 * status view or all the other children. A child counts as content when it is none of the three
 * status views, so views added later count too. Nothing changes visibility until setStatus is
 * first called, so the XML children keep their own visibility until then, even though the stored
 * status starts as content.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evbetor.app.R;

/**
 * Shows one of loading, empty, error or its own content (the children given in XML). The empty
 * and error layouts can be chosen with status_emptyLayout and status_errorLayout.
 */
public class StatusLayout extends FrameLayout {

    public static final int STATUS_LOADING = 0;
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CONTENT = 3;

    private final View loadingView;
    private final TextView loadingHint;
    private final View emptyView;
    private final View errorView;
    private int status = STATUS_CONTENT;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusLayout);
        // The kit layouts are used when the attribute is absent.
        int emptyLayout = a.getResourceId(R.styleable.StatusLayout_status_emptyLayout, R.layout.status_empty_kit);
        int errorLayout = a.getResourceId(R.styleable.StatusLayout_status_errorLayout, R.layout.status_error_kit);
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so that addStatusView can hide the view before it joins
        // the layout.
        loadingView = inflater.inflate(R.layout.status_loading_kit, this, false);
        loadingHint = (TextView) loadingView.findViewById(R.id.status_loading_hint);
        emptyView = inflater.inflate(emptyLayout, this, false);
        errorView = inflater.inflate(errorLayout, this, false);
        addStatusView(loadingView);
        addStatusView(emptyView);
        addStatusView(errorView);
    }

    private void addStatusView(View view) {
        // Hidden before it is added, so no status view shows until setStatus asks for it.
        view.setVisibility(GONE);
        addView(view);
    }

    private boolean isStatusView(View view) {
        return view == loadingView || view == emptyView || view == errorView;
    }

    /**
     * 0 loading, 1 empty, 2 error, 3 content; anything else is ignored.
     */
    public void setStatus(int status) {
        // An out-of-range value leaves both the stored status and every visibility unchanged;
        // setStatus(4), for example, does nothing.
        if (status < STATUS_LOADING || status > STATUS_CONTENT) {
            return;
        }
        this.status = status;
        loadingView.setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
        emptyView.setVisibility(status == STATUS_EMPTY ? VISIBLE : GONE);
        errorView.setVisibility(status == STATUS_ERROR ? VISIBLE : GONE);
        // Every child that is not a status view is shown only for STATUS_CONTENT and hidden for
        // the other three statuses.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isStatusView(child)) {
                child.setVisibility(status == STATUS_CONTENT ? VISIBLE : GONE);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public void setLoadingHint(CharSequence hint) {
        loadingHint.setText(hint);
    }

    public void setLoadingBackground(Drawable background) {
        loadingView.setBackground(background);
    }

    public View getEmptyView() {
        return emptyView;
    }
}
