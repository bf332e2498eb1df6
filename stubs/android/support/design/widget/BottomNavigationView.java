// Stand-in for android.support.design.widget.BottomNavigationView (design): a row of menu items
// (from app:menu or inflateMenu), icon over title, one of them checked; a tap tells the listener.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends FrameLayout {
    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public interface OnNavigationItemReselectedListener {
        void onNavigationItemReselected(MenuItem item);
    }

    private final Menu mMenu;
    private final LinearLayout mItems;
    private OnNavigationItemSelectedListener mSelectedListener;
    private OnNavigationItemReselectedListener mReselectedListener;
    private ColorStateList mItemTextColor;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMenu = new PopupMenu(context, this).getMenu();
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.HORIZONTAL);
        addView(mItems, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Checked and unchecked colors are fixed in this stub; the design library derives its
        // default from the theme's colorPrimary and textColorSecondary, and it also reads
        // app:itemTextColor and app:itemIconTint, which are ignored here.
        mItemTextColor = new ColorStateList(new int[][] {{android.R.attr.state_checked}, {}},
                new int[] {0xFF3F51B5, 0x8A000000});
        int menuRes = attrs == null ? 0
                : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "menu", 0);
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    public Menu getMenu() {
        return mMenu;
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, mMenu);
        if (mMenu.size() > 0) {
            boolean anyChecked = false;
            for (int i = 0; i < mMenu.size(); i++) {
                anyChecked |= mMenu.getItem(i).isChecked();
            }
            if (!anyChecked) {
                mMenu.getItem(0).setCheckable(true).setChecked(true);
            }
        }
        buildItemViews();
    }

    private void buildItemViews() {
        mItems.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Any number of items is shown, each with its title; the design library rejects menus of
        // more than five items and, with more than three, switches to shifting mode, which shows
        // only the checked title.
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(item.getTitle());
            view.setTextColor(mItemTextColor);
            // Icons stay untinted until setItemIconTintList is called, whereas the design library
            // tints them with its default color list.
            view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            view.setMinHeight((int) (56 * density));
            view.setVisibility(item.isVisible() ? VISIBLE : GONE);
            view.setOnClickListener(v -> onItemClicked(item));
            mItems.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateChecked();
    }

    private void updateChecked() {
        for (int i = 0; i < mMenu.size() && i < mItems.getChildCount(); i++) {
            boolean checked = mMenu.getItem(i).isChecked();
            mItems.getChildAt(i).setActivated(checked);
            mItems.getChildAt(i).setSelected(checked);
            ((TextView) mItems.getChildAt(i)).setTextColor(
                    mItemTextColor.getColorForState(checked ? new int[] {android.R.attr.state_checked} : new int[0],
                            mItemTextColor.getDefaultColor()));
        }
    }

    private void onItemClicked(MenuItem item) {
        if (item.getItemId() == getSelectedItemId() && mReselectedListener != null) {
            mReselectedListener.onNavigationItemReselected(item);
            return;
        }
        if (mSelectedListener == null || mSelectedListener.onNavigationItemSelected(item)) {
            check(item);
        }
    }

    private void check(MenuItem target) {
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            item.setCheckable(true).setChecked(item == target);
        }
        updateChecked();
    }

    public int getSelectedItemId() {
        for (int i = 0; i < mMenu.size(); i++) {
            if (mMenu.getItem(i).isChecked()) {
                return mMenu.getItem(i).getItemId();
            }
        }
        return 0;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = mMenu.findItem(itemId);
        if (item != null) {
            onItemClicked(item);
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setOnNavigationItemReselectedListener(OnNavigationItemReselectedListener listener) {
        mReselectedListener = listener;
    }

    public void setItemTextColor(ColorStateList textColor) {
        mItemTextColor = textColor;
        updateChecked();
    }

    public void setItemIconTintList(ColorStateList tint) {
        for (int i = 0; i < mMenu.size(); i++) {
            if (mMenu.getItem(i).getIcon() != null) {
                mMenu.getItem(i).getIcon().setTintList(tint);
            }
        }
    }
}
