// Stand-in for android.support.constraint.Group (constraint-layout): an invisible helper in a
// ConstraintLayout whose visibility is given to the views named in app:constraint_referenced_ids.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class Group extends View {
    private int[] mIds = new int[0];
    private String mReferenceNames;

    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Group(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            mReferenceNames = attrs.getAttributeValue(ConstraintLayout.APP_NS, "constraint_referenced_ids");
        }
    }

    public int[] getReferencedIds() {
        resolveNames();
        return mIds.clone();
    }

    public void setReferencedIds(int[] ids) {
        mReferenceNames = null;
        mIds = ids.clone();
        updateReferenced(getParent());
    }

    private void resolveNames() {
        if (mReferenceNames == null) {
            return;
        }
        String[] names = mReferenceNames.split(",");
        int[] ids = new int[names.length];
        int n = 0;
        for (String name : names) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            if (id != 0) {
                ids[n++] = id;
            }
        }
        mIds = java.util.Arrays.copyOf(ids, n);
        mReferenceNames = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateReferenced(getParent());
    }

    void updateReferenced(ViewParent parent) {
        if (!(parent instanceof View)) {
            return;
        }
        resolveNames();
        View container = (View) parent;
        for (int id : mIds) {
            View view = container.findViewById(id);
            if (view != null && view != this) {
                view.setVisibility(getVisibility());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateReferenced(getParent());
    }
}
