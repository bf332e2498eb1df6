// Stand-in for android.support.design.widget.TabLayout (design): a scrollable row of tabs (text,
// icon or a custom view) with one selected, an underline under it; setupWithViewPager makes one tab
// per page title and keeps tab and page in step.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a horizontally scrolling strip of tab views with one selected tab, and draws an
 * underline beneath it in onDraw. Tab selection flows through selectTab, which updates the views'
 * selected state and notifies listeners in reverse order of registration. setupWithViewPager links
 * the two controls: a page change selects the matching tab, a tab selection sets the pager's
 * current item, and adapter changes rebuild the tabs from the page titles. In this stub the
 * underline jumps straight to the selected tab rather than animating or following the pager while
 * it scrolls, as the library's does.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        public static final int INVALID_POSITION = -1;

        TabLayout mParent;
        TextView mView;
        private CharSequence mText;
        private Drawable mIcon;
        private View mCustomView;
        private Object mTag;
        private int mPosition = INVALID_POSITION;

        Tab() {
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            update();
            return this;
        }

        public Tab setCustomView(int resId) {
            return setCustomView(android.view.LayoutInflater.from(mParent.getContext()).inflate(resId, mParent.mStrip, false));
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public Tab setIcon(Drawable icon) {
            mIcon = icon;
            update();
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(mParent.getContext().getDrawable(resId));
        }

        public int getPosition() {
            return mPosition;
        }

        public CharSequence getText() {
            return mText;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            update();
            return this;
        }

        public Tab setText(int resId) {
            return setText(mParent.getResources().getText(resId));
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent != null && mParent.getSelectedTabPosition() == mPosition;
        }

        void update() {
            if (mParent != null) {
                mParent.updateTabView(this);
            }
        }
    }

    final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private Tab mSelectedTab;
    private ColorStateList mTabTextColors;
    private int mMode = MODE_FIXED;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private DataSetObserver mPagerAdapterObserver;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private OnTabSelectedListener mViewPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mStrip, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(0xFFFF4081);
        mTabTextColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {0xFF000000, 0x8A000000});
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.mParent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        view.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        view.setMinHeight((int) (48 * density));
        view.setTextColor(mTabTextColors);
        view.setOnClickListener(v -> tab.select());
        tab.mView = view;
        mTabs.add(position, tab);
        for (int i = position; i < mTabs.size(); i++) {
            mTabs.get(i).mPosition = i;
        }
        LinearLayout.LayoutParams lp = mMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mStrip.addView(view, position, lp);
        updateTabView(tab);
        if (setSelected) {
            tab.select();
        }
    }

    void updateTabView(Tab tab) {
        if (tab.mView == null) {
            return;
        }
        int index = mStrip.indexOfChild(tab.mView);
        if (tab.getCustomView() != null && index >= 0) {
            View custom = tab.getCustomView();
            if (custom.getParent() instanceof ViewGroup && custom.getParent() != mStrip) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (custom.getParent() == null) {
                tab.mView.setVisibility(GONE);
                mStrip.addView(custom, index + 1, tab.mView.getLayoutParams());
                custom.setOnClickListener(v -> tab.select());
            }
        }
        tab.mView.setText(tab.getText());
        tab.mView.setCompoundDrawablesWithIntrinsicBounds(null, tab.getIcon(), null, null);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    @Deprecated
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.clear();
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    public void clearOnTabSelectedListeners() {
        mListeners.clear();
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void removeAllTabs() {
        mStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = Tab.INVALID_POSITION;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(mode == MODE_FIXED
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public int getTabMode() {
        return mMode;
    }

    /**
     * The gravity argument is ignored in this stub, unlike the library, where it chooses between
     * filling the width and centring the tabs.
     */
    public void setTabGravity(int gravity) {
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * The height argument is ignored in this stub: the underline keeps the height set in the
     * constructor. In the library this call changes the indicator height.
     */
    public void setSelectedTabIndicatorHeight(int height) {
        invalidate();
    }

    public void setTabTextColors(ColorStateList textColor) {
        mTabTextColors = textColor;
        for (Tab tab : mTabs) {
            tab.mView.setTextColor(textColor);
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, normalColor}));
    }

    public ColorStateList getTabTextColors() {
        return mTabTextColors;
    }

    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    mListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
            if (t.getCustomView() != null) {
                t.getCustomView().setSelected(t == tab);
            }
        }
        mSelectedTab = tab;
        invalidate();
        if (current != null) {
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            View view = tab.getCustomView() != null ? tab.getCustomView() : tab.mView;
            post(() -> smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0));
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onTabSelected(tab);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectedTab != null) {
            View view = mSelectedTab.getCustomView() != null ? mSelectedTab.getCustomView() : mSelectedTab.mView;
            canvas.drawRect(view.getLeft(), getHeight() - mIndicatorHeight, view.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
            if (mPagerAdapter != null && mPagerAdapterObserver != null) {
                mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
            }
        }
        if (mViewPagerTabListener != null) {
            removeOnTabSelectedListener(mViewPagerTabListener);
            mViewPagerTabListener = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            mPagerAdapter = null;
            return;
        }
        // Only onPageSelected is handled, so in this stub the underline does not follow the
        // pager's scroll offset. The library moves the indicator while the user drags between
        // pages.
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (getSelectedTabPosition() != position && position < getTabCount()) {
                    getTabAt(position).select();
                }
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(mViewPagerTabListener);
        mPagerAdapter = (PagerAdapter) viewPager.getAdapter();
        if (autoRefresh) {
            mPagerAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    populateFromPagerAdapter();
                }

                @Override
                public void onInvalidated() {
                    populateFromPagerAdapter();
                }
            };
            if (mPagerAdapter != null) {
                mPagerAdapter.registerDataSetObserver(mPagerAdapterObserver);
            }
        }
        if (autoRefresh) {
            viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
                if (mViewPager == pager) {
                    if (mPagerAdapter != null && mPagerAdapterObserver != null) {
                        mPagerAdapter.unregisterDataSetObserver(mPagerAdapterObserver);
                    }
                    mPagerAdapter = newAdapter;
                    if (newAdapter != null && mPagerAdapterObserver != null) {
                        newAdapter.registerDataSetObserver(mPagerAdapterObserver);
                    }
                    populateFromPagerAdapter();
                }
            });
        }
        populateFromPagerAdapter();
    }

    /**
     * Listeners are set aside while the tabs are rebuilt, so in this stub no listener hears the
     * selection of the pager's current page. In the library, selecting that tab during
     * repopulation does reach the listeners.
     */
    void populateFromPagerAdapter() {
        List<OnTabSelectedListener> saved = new ArrayList<>(mListeners);
        mListeners.clear();
        removeAllTabs();
        if (mPagerAdapter != null) {
            int count = mPagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                addTab(newTab().setText(mPagerAdapter.getPageTitle(i)), false);
            }
            if (mViewPager != null && count > 0) {
                int current = mViewPager.getCurrentItem();
                if (current < count) {
                    getTabAt(current).select();
                }
            }
        }
        mListeners.addAll(saved);
    }
}
