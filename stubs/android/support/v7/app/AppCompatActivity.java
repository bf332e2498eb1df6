// Stand-in for android.support.v7.app.AppCompatActivity (appcompat-v7): a FragmentActivity whose
// support action bar is the framework action bar (a Toolbar set with setSupportActionBar, or the
// window's own).
package android.support.v7.app;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar mSupportActionBar;

    public ActionBar getSupportActionBar() {
        if (mSupportActionBar == null && getActionBar() != null) {
            mSupportActionBar = new ActionBar(getActionBar());
        }
        return mSupportActionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        if (toolbar == null) {
            setActionBar(null);
            mSupportActionBar = null;
            return;
        }
        try {
            setActionBar(toolbar);
            mSupportActionBar = new ActionBar(getActionBar());
        } catch (IllegalStateException windowHasActionBar) {
            mSupportActionBar = new ActionBar(this, toolbar);
        }
    }

    public boolean supportRequestWindowFeature(int featureId) {
        return requestWindowFeature(featureId);
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        ActionBar ab = getSupportActionBar();
        if (featureId == Window.FEATURE_OPTIONS_PANEL && item.getItemId() == android.R.id.home
                && ab != null && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            return onSupportNavigateUp();
        }
        return false;
    }

    public boolean onSupportNavigateUp() {
        Intent upIntent = getSupportParentActivityIntent();
        if (upIntent != null) {
            if (supportShouldUpRecreateTask(upIntent)) {
                // Only the parent intent is started here; the library first builds a
                // TaskStackBuilder of the parent chain and starts that.
                startActivity(upIntent);
                finishAffinity();
            } else {
                supportNavigateUpTo(upIntent);
            }
            return true;
        }
        return false;
    }

    public Intent getSupportParentActivityIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    public boolean supportShouldUpRecreateTask(Intent targetIntent) {
        return NavUtils.shouldUpRecreateTask(this, targetIntent);
    }

    public void supportNavigateUpTo(Intent upIntent) {
        NavUtils.navigateUpTo(this, upIntent);
    }
}
