// Stand-in for android.support.v4.view.PagerAdapter (support-core-ui): the framework copy's pager
// adapter (com.android.internal.widget.PagerAdapter) under the support name.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;
}
