/*
 * Linear layout that makes its Checkable children behave as a single-choice group. After
 * inflation, each child gets an id (generated if it has none) and this layout as its click
 * listener. Clicking a Checkable child checks it, unchecks the previous one and notifies the
 * listener. Only children present at inflation are wired this way.
 */
package elritix.io.component.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RadioGroupLayout extends LinearLayout implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroupLayout radioGroupLayout, int groupId);
    }

    /**
     * Id of the checked child, or -1 when nothing is checked.
     */
    private int checkedId = -1;

    private OnCheckedChangeListener checkedChangeListener;

    public RadioGroupLayout(Context context) {
        super(context);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Posted so that it runs after layout, when the checked child's left position is known. The
     * scroll view's x scroll is set to that left edge.
     */
    public void scrollToChecked(final HorizontalScrollView scrollView) {
        post(new Runnable() {
            @Override
            public void run() {
                View v = findViewById(checkedId);
                if (v != null) {
                    int[] windowPos = new int[2];
                    v.getLocationInWindow(windowPos);
                    int left = v.getLeft();
                    scrollView.setScrollX(left);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view instanceof Checkable) {
            // The listener is called even when the clicked child was already checked, because
            // setChecked returns early but this call continues.
            setChecked(view.getId());

            if (checkedChangeListener != null)
                checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            // Children without an id get one so that findViewById(checkedId) can reach them.
            // Before API 17, the hash code serves as the id.
            if (v.getId() == View.NO_ID) {

                int id;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    id = View.generateViewId();
                } else {
                    id = v.hashCode();
                }
                v.setId(id);
            }
            v.setOnClickListener(this);
        }
    }

    /**
     * Ignores an id that is already checked or that does not resolve to a Checkable. findViewById
     * searches every descendant, not only direct children.
     */
    public void setChecked(int id) {
        if (id == checkedId)
            return;

        View v = findViewById(id);
        if (v != null && v instanceof Checkable) {
            ((Checkable) v).setChecked(true);

            // Unchecks the previously checked view before the new id is stored.
            if (checkedId != -1)
                ((Checkable) findViewById(checkedId)).setChecked(false);

            checkedId = id;
        }

    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }
}
