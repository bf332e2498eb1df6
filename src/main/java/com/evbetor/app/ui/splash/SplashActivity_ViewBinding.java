/*
 * Binds SplashActivity's two views by id and forwards their clicks to onClickImage and
 * onClickChronometer through debouncing listeners, so a burst of taps within one frame is handled
 * once. unbind reverses this: it nulls the activity's view fields and removes both listeners.
 */
package com.evbetor.app.ui.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evbetor.app.R;

public class SplashActivity_ViewBinding implements Unbinder {

    private SplashActivity target;

    private View subjectImageView;
    private View chronometerView;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // The activity's decor view is the search root, so both ids must be found inside its
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent, and the given description names the field
        // and method in the error.
        View view =
                Utils.findRequiredView(source, R.id.splash_subject_image,
                        "field 'mSplashImage' and method 'onClickImage'");
        target.mSplashImage =
                Utils.castView(view, R.id.splash_subject_image, "field 'mSplashImage'", ImageView.class);
        subjectImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickImage(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.splash_chronometer,
                "field 'mChronometerTextView' and method 'onClickChronometer'");
        target.mChronometerTextView =
                Utils.castView(view, R.id.splash_chronometer, "field 'mChronometerTextView'", TextView.class);
        chronometerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickChronometer(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws, because the target has already been set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSplashImage = null;
        target.mChronometerTextView = null;

        subjectImageView.setOnClickListener(null);
        subjectImageView = null;
        chronometerView.setOnClickListener(null);
        chronometerView = null;
    }
}
