/*
 * Single host for the sign-in flow: start opens it from any context, onCreate adds the first
 * fragment only on a fresh start, and the home button walks back through the fragment back stack
 * before closing the activity.
 */
package com.evbetor.app.ui.authorization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

/**
 * Hosts the sign-in screens: SocialSignInFragment first (QQ, WeChat, phone), AuthorizationFragment
 * on top of it for the phone sign-in and sign-up. The fragments finish this activity on success.
 */
public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as {@link #start(Context)}; the web pages' bridge calls it by this name. */
    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_act);
        // Binds mToolbar, which setSupportActionBar needs next.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // After recreation the fragment manager restores the fragments itself, so adding again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SocialSignInFragment(), SocialSignInFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the newest back-stack entry first, so home goes back one screen; only with nothing
        // stacked does it close the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
        return true;
    }
}
