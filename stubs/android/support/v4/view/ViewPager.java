// Stand-in for android.support.v4.view.ViewPager (support-core-ui): hands on to the framework's copy,
// com.android.internal.widget.ViewPager, and keeps the support list of page change listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> mAdapterChangeListeners = new ArrayList<>();
    private OnPageChangeListener mSingleListener;

    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public ViewPager(Context context) {
        super(context);
        init();
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPageChangeListener(new com.android.internal.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : snapshot()) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * The listeners added to the list are called before the one set through
     * setOnPageChangeListener, whereas the support ViewPager calls that single listener first.
     */
    private List<OnPageChangeListener> snapshot() {
        List<OnPageChangeListener> list = new ArrayList<>(mListeners);
        if (mSingleListener != null) {
            list.add(mSingleListener);
        }
        return list;
    }

    public void setAdapter(android.support.v4.view.PagerAdapter adapter) {
        setAdapter((com.android.internal.widget.PagerAdapter) adapter);
    }

    // Kotlin's "adapter = x" calls the setter typed like the getter, the framework's one, so the
    // adapter change listeners are told from here.
    @Override
    public void setAdapter(com.android.internal.widget.PagerAdapter adapter) {
        PagerAdapter old = (PagerAdapter) getAdapter();
        super.setAdapter(adapter);
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterChangeListeners)) {
            l.onAdapterChanged(this, old, (PagerAdapter) adapter);
        }
    }


    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mSingleListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterChangeListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterChangeListeners.remove(listener);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder,
                transformer == null ? null : transformer::transformPage);
    }
}
