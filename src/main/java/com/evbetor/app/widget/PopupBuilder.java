/*
 * The Builder collects a layout and focus, outside-touch and animation settings, and build
 * inflates the layout into a new popup that wraps its content in both dimensions. The private
 * constructor makes build the only way to get one.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window of a layout, made with {@link Builder}.
 */
public class PopupBuilder extends PopupWindow {

    private PopupBuilder(View contentView, boolean focusable) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * -1 marks that no animation style was set, so the popup keeps its default animation.
         */
        private int animationStyle = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            return setContentView(layoutRes);
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupBuilder build() {
            // Inflating with no parent means the layout_ attributes on the layout's root are
            // ignored; the popup's own wrap-content size applies instead.
            View view = LayoutInflater.from(context).inflate(layoutRes, null, false);
            PopupBuilder popup = new PopupBuilder(view, focusable);
            // A background lets a touch outside the popup dismiss it.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches only dismiss the popup when this is true and the background above is
            // set.
            popup.setOutsideTouchable(outsideTouchable);
            // Only an explicitly set style replaces the default animation.
            if (animationStyle != -1) {
                popup.setAnimationStyle(animationStyle);
            }
            return popup;
        }
    }
}
