/*
 * Placeholder frame that inflates an image, a ContentLoadingProgressBar and a message view, then
 * switches between a loading spinner and an image-plus-message state. setStatus is the single
 * entry point. LOADING shows only the progress bar, while EMPTY and ERROR share one layout and
 * differ only in the image and text passed in. Inflation from XML starts the view in LOADING.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetor.app.R;

public class EmptyView extends FrameLayout {

    private ImageView                  imageView;
    private ContentLoadingProgressBar loadingBar;
    private TextView                   messageView;
    /**
     * Null until the first setStatus, so the first call always applies.
     */
    private Status status;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_layout_empty_view, this);
        imageView = (ImageView) findViewById(R.id.empty_view_image);
        loadingBar = (ContentLoadingProgressBar) findViewById(R.id.empty_view_loading);
        messageView = (TextView) findViewById(R.id.empty_view_text);
    }

    public void setStatus(Status status, int imageId, String message) {
        // The same status returns early even with a new image or message, so replacing one error
        // message with another needs a different status in between.
        if (this.status == status) {
            return;
        }
        this.status = status;
        switch (status) {
            case LOADING:
                imageView.setVisibility(GONE);
                // ContentLoadingProgressBar's show and hide apply its built-in delays, so a quick
                // load may never display the spinner.
                loadingBar.show();
                messageView.setVisibility(GONE);
                break;
            case EMPTY:
            case ERROR:
                imageView.setVisibility(VISIBLE);
                loadingBar.hide();
                imageView.setImageResource(imageId);
                messageView.setVisibility(VISIBLE);
                messageView.setText(message);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only for XML inflation; instances created in code stay blank until setStatus is
        // called.
        setStatus(Status.LOADING, 0, "");
    }

    public enum Status {
        LOADING, ERROR, EMPTY
    }
}
