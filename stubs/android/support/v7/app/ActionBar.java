// Stand-in for android.support.v7.app.ActionBar (appcompat-v7): the support action bar, handing on
// to the framework ActionBar, or straight to the Toolbar when the window keeps its own bar.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.Toolbar;

/**
 * Forwards to the framework ActionBar or updates a Toolbar, and is a concrete class, unlike the
 * abstract support ActionBar.
 */
public class ActionBar {
    public static final int DISPLAY_USE_LOGO = 0x1;
    public static final int DISPLAY_SHOW_HOME = 0x2;
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;

    private final android.app.ActionBar mBar;
    private final Toolbar mToolbar;
    private int mToolbarOptions = DISPLAY_SHOW_TITLE;

    ActionBar(android.app.ActionBar bar) {
        mBar = bar;
        mToolbar = null;
    }

    ActionBar(Activity activity, Toolbar toolbar) {
        mBar = null;
        mToolbar = toolbar;
        toolbar.setNavigationOnClickListener(v -> {
            MenuItem home = new PopupMenu(activity, toolbar).getMenu()
                    .add(Menu.NONE, android.R.id.home, 0, toolbar.getTitle());
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, home);
        });
    }

    public void setTitle(CharSequence title) {
        if (mBar != null) {
            mBar.setTitle(title);
        } else {
            mToolbar.setTitle(title);
        }
    }

    public void setTitle(int resId) {
        if (mBar != null) {
            mBar.setTitle(resId);
        } else {
            mToolbar.setTitle(resId);
        }
    }

    public CharSequence getTitle() {
        return mBar != null ? mBar.getTitle() : mToolbar.getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        if (mBar != null) {
            mBar.setSubtitle(subtitle);
        } else {
            mToolbar.setSubtitle(subtitle);
        }
    }

    public int getDisplayOptions() {
        return mBar != null ? mBar.getDisplayOptions() : mToolbarOptions;
    }

    public void setDisplayOptions(int options) {
        setDisplayOptions(options, -1);
    }

    public void setDisplayOptions(int options, int mask) {
        if (mBar != null) {
            mBar.setDisplayOptions(options, mask);
            return;
        }
        // In Toolbar mode only DISPLAY_HOME_AS_UP and DISPLAY_SHOW_TITLE change the Toolbar; the
        // other flags are only stored, though the support class applies them.
        mToolbarOptions = (mToolbarOptions & ~mask) | (options & mask);
        if ((mask & DISPLAY_HOME_AS_UP) != 0) {
            if ((options & DISPLAY_HOME_AS_UP) != 0) {
                if (mToolbar.getNavigationIcon() == null) {
                    android.content.res.TypedArray a = mToolbar.getContext()
                            .obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
                    mToolbar.setNavigationIcon(a.getDrawable(0));
                    a.recycle();
                }
            } else {
                mToolbar.setNavigationIcon(null);
            }
        }
        // Turning the title flag on again does not bring the title back, unlike the support class,
        // which restores the stored title.
        if ((mask & DISPLAY_SHOW_TITLE) != 0 && (options & DISPLAY_SHOW_TITLE) == 0) {
            mToolbar.setTitle(null);
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        setDisplayOptions(showHomeAsUp ? DISPLAY_HOME_AS_UP : 0, DISPLAY_HOME_AS_UP);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        setDisplayOptions(showHome ? DISPLAY_SHOW_HOME : 0, DISPLAY_SHOW_HOME);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        setDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        setDisplayOptions(showCustom ? DISPLAY_SHOW_CUSTOM : 0, DISPLAY_SHOW_CUSTOM);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        setDisplayOptions(useLogo ? DISPLAY_USE_LOGO : 0, DISPLAY_USE_LOGO);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (mBar != null) {
            mBar.setHomeButtonEnabled(enabled);
        }
    }

    public void setHomeAsUpIndicator(Drawable indicator) {
        if (mBar != null) {
            mBar.setHomeAsUpIndicator(indicator);
        } else {
            mToolbar.setNavigationIcon(indicator);
        }
    }

    public void setHomeAsUpIndicator(int resId) {
        if (mBar != null) {
            mBar.setHomeAsUpIndicator(resId);
        } else {
            mToolbar.setNavigationIcon(resId);
        }
    }

    public void setCustomView(View view) {
        if (mBar != null) {
            mBar.setCustomView(view);
        } else {
            // Adds each view beside earlier ones, and getCustomView still returns null in this
            // mode; the support class replaces the old view and returns the new one.
            mToolbar.addView(view);
        }
    }

    public View getCustomView() {
        return mBar != null ? mBar.getCustomView() : null;
    }

    public void setBackgroundDrawable(Drawable d) {
        if (mBar != null) {
            mBar.setBackgroundDrawable(d);
        } else {
            mToolbar.setBackground(d);
        }
    }

    public void setElevation(float elevation) {
        if (mBar != null) {
            mBar.setElevation(elevation);
        } else {
            mToolbar.setElevation(elevation);
        }
    }

    public void show() {
        if (mBar != null) {
            mBar.show();
        } else {
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mBar != null) {
            mBar.hide();
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return mBar != null ? mBar.isShowing() : mToolbar.getVisibility() == View.VISIBLE;
    }

    public int getHeight() {
        return mBar != null ? mBar.getHeight() : mToolbar.getHeight();
    }
}
